package com.quarilix.engines.rules.perf;

import com.quarilix.engines.rules.NdClass;

/**
 * The objects of a class that were created or deleted.
 */
public class NdObjectPerformanceItem extends NdClassPerformanceItem {

    public NdObjectPerformanceItem(NdClass ndClass, String genericDesc, String specificDesc) {
        super(ndClass, genericDesc, specificDesc);
    }
}
