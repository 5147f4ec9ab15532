package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceDynamicSummary;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.perf.NdPerformanceStaticSummary;
import com.quarilix.engines.perf.NdPerformanceTrackerConfig;

/**
 * The performance record of one script context run. Its first child holds the execution path,
 * its second the objects, properties and methods used, grouped by class.
 */
public class NdScriptContextPerformanceEvent extends NdSessionPerformanceItem {
    private final NdPerformanceTrackerConfig config;
    private NdPerformanceStaticSummary staticSummary;
    private NdPerformanceDynamicSummary dynamicSummary;

    public NdScriptContextPerformanceEvent(Object source, String genericDesc, NdPerformanceTrackerConfig config) {
        super(source, genericDesc);
        this.config = config;
        // Known by what they hold, not by the session that ran, so that the runs of every session
        // (each compile makes one) merge into the same two roots.
        addChildPerformanceItem(new NdPerformanceItem(null, "Execution path"));
        addChildPerformanceItem(new NdPerformanceItem(null, "Objects"));
    }

    public NdPerformanceItem getExecutionPathRoot() {
        return getChildPerformanceItems()[0];
    }

    public NdPerformanceItem getObjectRoot() {
        return getChildPerformanceItems()[1];
    }

    public NdPerformanceTrackerConfig getConfig() {
        return config;
    }

    public NdPerformanceStaticSummary getPerformanceStaticSummary() {
        return staticSummary;
    }

    public void setPerformanceStaticSummary(NdPerformanceStaticSummary staticSummary) {
        this.staticSummary = staticSummary;
    }

    public NdPerformanceDynamicSummary getPerformanceDynamicSummary() {
        return dynamicSummary;
    }

    public void setPerformanceDynamicSummary(NdPerformanceDynamicSummary dynamicSummary) {
        this.dynamicSummary = dynamicSummary;
    }
}
