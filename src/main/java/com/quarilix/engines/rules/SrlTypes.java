package com.quarilix.engines.rules;

public class SrlTypes {
    public static final String LIST = "list";

    public static final String RANGE = "range";

    public static final String RANGE_EXCLUSIVE = "range_exclusive";
}
