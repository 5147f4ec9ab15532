package com.quarilix.engines.rules;

/**
 * Data types of decision graph keys.
 */
public final class RuleDataTypes {
    public static final String TRIAD = "triad";

    private RuleDataTypes() {
    }
}
