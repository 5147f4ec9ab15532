package com.quarilix.ui.util;

import java.awt.Color;

/**
 * This image filter filters an image to give it transparency the way you
 * want it to be.
 */
public class NdTransparentImageFilter extends NdRGBImageFilter {
    /**
     * Transparent image filter that scales the alpha of every pixel by the
     * given percentage, 100 keeps the alpha and 0 makes the pixel completely
     * transparent (anything in between means semi-transparent)
     */
    public NdTransparentImageFilter(int alphaPercent) {
        // Accepts 0 to 100 inclusive; anything else throws IllegalArgumentException.
        if ((alphaPercent <= 100) && (alphaPercent >= 0)) {
            this.alphaPercent = alphaPercent;
        } else {
            throw new IllegalArgumentException(NdStrings.getString("InvalidPercentage"));
        }
    }

    /**
     * Transparent image filter that makes the pixels of the given key color
     * completely transparent.
     */
    public NdTransparentImageFilter(Color keyColor) {
        // The 50 percent is never used, because a non-null key color takes the other branch in
        // filterRGB.
        this(50);

        this.keyColor = keyColor;
    }

    /**
     * Method that is called everytime a pixel is to be filtered, the result
     * pixel can be anything, for example if we want to make a white background
     * transparent then the result of a white pixel will be 0.
     */
    public synchronized int filterRGB(int x, int y, int pixel) {
        int result = 0;

        // nothing is to be done if the pixel is already transparent
        if ((pixel & ~0xffffff) == 0) {
            result = pixel;
        } else {
            // pixels of the key color lose their alpha, others stay as they are
            if (keyColor != null) {
                // Compares the full ARGB value, so the key color's alpha must match the pixel's;
                // opaque colors carry alpha 0xFF.
                if (pixel == keyColor.getRGB()) {
                    result = pixel & 0xffffff;
                } else {
                    result = pixel;
                }
            } else {
                // get the pixels transparency alpha percent
                int pixelAlphaPercent = ((pixel >> 24) & 0x000000FF) * alphaPercent / 100;

                // eliminate the previous alpha for this pixel and return
                // a pixel with the new calculated alpha percentage
                result = (pixel & 0xffffff) | (pixelAlphaPercent << 24);
            }
        }

        return result;
    }

    private int alphaPercent = 50;
    private Color keyColor = null;
}
