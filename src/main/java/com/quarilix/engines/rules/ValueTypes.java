package com.quarilix.engines.rules;

/**
 * The value types of a decision group binding.
 */
public final class ValueTypes {
    public static final String CHARACTER = "character";
    public static final String STRING = "string";
    public static final String TEXT = "text";
    public static final String MEMO = "memo";
    public static final String ANY = "any";

    private ValueTypes() {
    }
}
