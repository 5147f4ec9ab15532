package com.quarilix.engines.rules;

/**
 * The type a flow variable has when none is set.
 */
public final class RuleValues {
    public static final String DEFAULT_TYPE = "string";

    private RuleValues() {
    }
}
