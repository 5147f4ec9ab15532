package com.quarilix.engines.flow;

public class ExecutionOptions {
    public static Object combine(long a0, com.quarilix.engines.rules.NdExecutionModeOptions a1) {
        return null;
    }
}
