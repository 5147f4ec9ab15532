package com.quarilix.engines.rules;

public class RuleConstants {
    public static final String NO_VALUE = "no_value";

    public static final String VOID_TYPE = "void_type";
}
