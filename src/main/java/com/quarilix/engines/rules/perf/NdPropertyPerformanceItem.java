package com.quarilix.engines.rules.perf;

import com.quarilix.engines.rules.NdClass;

/**
 * Reads and writes of one property of a class.
 */
public class NdPropertyPerformanceItem extends NdClassPerformanceItem {

    public NdPropertyPerformanceItem(NdClass ndClass, String genericDesc, String specificDesc) {
        super(ndClass, genericDesc, specificDesc);
    }
}
