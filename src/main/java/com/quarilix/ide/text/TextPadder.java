package com.quarilix.ide.text;

/**
 * Pads texts: gives the white space that fills a number of pixels.
 */
public interface TextPadder {
    public String padPixels(int pixels);
}
