package com.quarilix.engines.rules;

/**
 * The return type text of a functional that returns nothing.
 */
public final class RuleTypeNames {
    public static final String NO_RETURN_TYPE = "void";

    private RuleTypeNames() {
    }
}
