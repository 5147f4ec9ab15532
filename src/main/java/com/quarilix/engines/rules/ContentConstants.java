package com.quarilix.engines.rules;

/**
 * The type a new wizard variable starts with.
 */
public final class ContentConstants {
    public static final String WIZARD_CONTENT = "string";

    private ContentConstants() {
    }
}
