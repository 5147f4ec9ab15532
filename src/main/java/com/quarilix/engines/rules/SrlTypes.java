package com.quarilix.engines.rules;

/**
 * The types of a decision group binding.
 */
public final class SrlTypes {
    public static final String RANGE = "range";
    public static final String RANGE_EXCLUSIVE = "exclusive range";
    public static final String LIST = "list";

    private SrlTypes() {
    }
}
