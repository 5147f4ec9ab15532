package com.quarilix.engines.rules;

public class ConditionDefaults {
    public static final java.lang.String DEFAULT_CONDITION = null;
}
