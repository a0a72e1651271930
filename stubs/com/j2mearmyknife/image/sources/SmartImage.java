/*
 * Stand-in for J2ME Army Knife's SmartImage, which no package registry serves:
 * an image kept as ARGB pixels, with only what Impossible Dash calls.
 */
package com.j2mearmyknife.image.sources;

import com.j2mearmyknife.interfaces.AbstractImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SmartImage implements AbstractImage {

    private int iWidth;
    private int iHeight;
    private int[] iPixels;

    // a transparent image
    public SmartImage(int w, int h) {
        iWidth = w;
        iHeight = h;
        iPixels = new int[w * h];
    }

    public SmartImage(Image image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(iPixels, 0, iWidth, 0, 0, iWidth, iHeight);
    }

    public int getWidth() {
        return iWidth;
    }

    public int getHeight() {
        return iHeight;
    }

    public int[] getPixels() {
        return iPixels;
    }

    public void drawOnGraphics(Graphics g, int x, int y, int anchor, boolean processAlpha) {
        g.drawImage(Image.createRGBImage(iPixels, iWidth, iHeight, processAlpha), x, y, anchor);
    }
}
