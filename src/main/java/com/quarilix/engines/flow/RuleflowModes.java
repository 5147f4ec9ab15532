package com.quarilix.engines.flow;

public class RuleflowModes {
    public static Object combineOptions(long a0, com.quarilix.engines.rules.NdExecutionModeOptions a1) {
        return null;
    }
}
