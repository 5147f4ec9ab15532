package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdExecutionModeOptions;

/**
 * The flow options of a project; see ExecutionOptions.
 */
public final class FlowModeHelper {

    private FlowModeHelper() {
    }

    public static long computeFlags(long flowOptions, NdExecutionModeOptions modes) {
        return ExecutionOptions.combine(flowOptions, modes);
    }
}
