package com.quarilix.engines.rules;

public class CellTypeNames {
    public static final String enumerationType = "enumerationtype";

    public static final String exclusiveRangeType = "exclusiverangetype";

    public static final String rangeType = "rangetype";
}
