package com.quarilix.engines.rules;

/**
 * The condition a new condition node group starts with.
 */
public final class ConditionDefaults {
    public static final String DEFAULT_CONDITION = "true";

    private ConditionDefaults() {
    }
}
