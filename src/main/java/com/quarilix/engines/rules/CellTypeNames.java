package com.quarilix.engines.rules;

/**
 * The types of the cell groups of a decision metaphor.
 */
public final class CellTypeNames {
    public static final String rangeType = "range";
    public static final String exclusiveRangeType = "exclusive range";
    public static final String enumerationType = "enumeration";

    private CellTypeNames() {
    }
}
