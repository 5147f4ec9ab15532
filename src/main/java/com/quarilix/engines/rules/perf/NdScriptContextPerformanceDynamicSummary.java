package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceDynamicSummary;

/**
 * The counters of a script context run.
 */
public class NdScriptContextPerformanceDynamicSummary extends NdPerformanceDynamicSummary {
}
