package com.quarilix.template.metaphor.util.text;

/**
 * A key of a text attribute set (as the Swing style constants are): equal only to itself, shown
 * by its name.
 */
public class TextAttributeKey {

    private final String name;

    public TextAttributeKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
