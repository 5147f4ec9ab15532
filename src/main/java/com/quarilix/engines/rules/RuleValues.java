package com.quarilix.engines.rules;

public class RuleValues {
    public static final int DEFAULT_TYPE = 1;
}
