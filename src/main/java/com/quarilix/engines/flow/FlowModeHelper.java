package com.quarilix.engines.flow;

public class FlowModeHelper {
    public static Object computeFlags(long a0, com.quarilix.engines.rules.NdExecutionModeOptions a1) {
        return null;
    }
}
