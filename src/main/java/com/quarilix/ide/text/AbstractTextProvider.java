package com.quarilix.ide.text;

/**
 * Supplies the measures that text contents are laid out with.
 */
public abstract class AbstractTextProvider implements TextPadder {
    public abstract String padPixels(int pixels);
}
