package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;

/**
 * The root of the performance tree of one session run.
 */
public class NdSessionPerformanceItem extends NdPerformanceItem {

    public NdSessionPerformanceItem(Object source, String genericDesc) {
        super(source, genericDesc);
    }
}
