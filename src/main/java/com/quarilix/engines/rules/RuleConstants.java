package com.quarilix.engines.rules;

/**
 * Type names and content values of functions.
 */
public final class RuleConstants {
    public static final String VOID_TYPE = "void";
    public static final String NO_VALUE = "none";

    private RuleConstants() {
    }
}
