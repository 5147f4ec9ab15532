package com.quarilix.engines.rules;

/**
 * Labels of values in rule text.
 */
public final class SrlConstants {
    public static final String NO_LABEL = "none";
    public static final String STRING_TYPE = "string";

    private SrlConstants() {
    }
}
