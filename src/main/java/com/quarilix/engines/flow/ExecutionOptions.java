package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdExecutionModeOptions;

/**
 * The flow options a project runs its ruleflows with. Bit 4 says ruleflows are used at all.
 */
public final class ExecutionOptions {
    public static final long USE_RULEFLOWS = 4L;

    private ExecutionOptions() {
    }

    /**
     * The project's flow options together with what its execution modes add: a project whose
     * rulesets run as ruleflows uses ruleflows.
     */
    public static long combine(long flowOptions, NdExecutionModeOptions modes) {
        long result = flowOptions;
        if (modes != null && "ruleflow".equalsIgnoreCase(modes.getRuleSetDefaultExecutionMode()))
            result |= USE_RULEFLOWS;
        return result;
    }
}
