package com.quarilix.engines.rules;

/**
 * The kinds of a decision graph variable.
 */
public final class RuleTypes {
    public static final String NUMERICAL = "numerical";
    public static final String NUMERICAL_RANGE = "numerical range";
    public static final String CATEGORICAL = "categorical";
    public static final String CUSTOM = "custom";

    private RuleTypes() {
    }
}
