/*
 * Stand-in for J2ME Army Knife's ImageTransformationRotate, which no package registry serves:
 * turns a SmartImage's pixels about its centre, with only what Impossible Dash calls.
 */
package com.j2mearmyknife.image.transformations;

import com.j2mearmyknife.image.sources.SmartImage;
import com.j2mearmyknife.interfaces.AbstractImage;

public class ImageTransformationRotate {

    private int iAngle;

    public void setAngle(int degrees) {
        iAngle = degrees;
    }

    // a new image as large as the turned one, each of its pixels taken from the source
    public AbstractImage process(AbstractImage image) {
        SmartImage src = (SmartImage) image;
        int w = src.getWidth();
        int h = src.getHeight();
        double rad = Math.toRadians(iAngle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        int nw = (int) (Math.abs(w * cos) + Math.abs(h * sin) + 0.5);
        int nh = (int) (Math.abs(w * sin) + Math.abs(h * cos) + 0.5);
        SmartImage dst = new SmartImage(nw, nh);
        int[] in = src.getPixels();
        int[] out = dst.getPixels();
        for (int y = 0; y < nh; y++) {
            double dy = y + 0.5 - nh / 2.0;
            for (int x = 0; x < nw; x++) {
                double dx = x + 0.5 - nw / 2.0;
                int sx = (int) Math.floor(dx * cos + dy * sin + w / 2.0);
                int sy = (int) Math.floor(dy * cos - dx * sin + h / 2.0);
                if (sx >= 0 && sx < w && sy >= 0 && sy < h) {
                    out[y * nw + x] = in[sy * w + sx];
                }
            }
        }
        return dst;
    }
}
