package com.quarilix.engines.rules.perf;

import com.quarilix.engines.rules.NdClass;

/**
 * Calls of one method of a class.
 */
public class NdMethodPerformanceItem extends NdClassPerformanceItem {

    public NdMethodPerformanceItem(NdClass ndClass, String genericDesc, String specificDesc) {
        super(ndClass, genericDesc, specificDesc);
    }
}
