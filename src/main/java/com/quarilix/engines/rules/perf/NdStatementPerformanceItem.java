package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;

/**
 * One statement of a rule or function, its source a NdSourcePosition.
 */
public class NdStatementPerformanceItem extends NdPerformanceItem {

    public NdStatementPerformanceItem(Object source, String genericDesc) {
        super(source, genericDesc);
    }
}
