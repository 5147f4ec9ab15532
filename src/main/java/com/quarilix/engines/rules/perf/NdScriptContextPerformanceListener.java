package com.quarilix.engines.rules.perf;

/**
 * Told of the performance record of each script context run.
 */
public interface NdScriptContextPerformanceListener {
    void onScriptContextPerformanceEvent(NdScriptContextPerformanceEvent event);
}
