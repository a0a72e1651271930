/*
 * Stand-in for J2ME Army Knife's AbstractImage, which no package registry serves:
 * only what Impossible Dash calls, written for this game.
 */
package com.j2mearmyknife.interfaces;

import javax.microedition.lcdui.Graphics;

public interface AbstractImage {

    void drawOnGraphics(Graphics g, int x, int y, int anchor, boolean processAlpha);
}
