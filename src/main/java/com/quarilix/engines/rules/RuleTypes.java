package com.quarilix.engines.rules;

public class RuleTypes {
    public static final String CATEGORICAL = "categorical";

    public static final String CUSTOM = "custom";

    public static final String NUMERICAL = "numerical";

    public static final String NUMERICAL_RANGE = "numerical_range";
}
