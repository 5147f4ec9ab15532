package com.quarilix.engines.rules;

public class RuleTypeNames {
    public static final String NO_RETURN_TYPE = "no_return_type";
}
