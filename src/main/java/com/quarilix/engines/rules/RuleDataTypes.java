package com.quarilix.engines.rules;

public class RuleDataTypes {
    public static final int TRIAD = 1;
}
