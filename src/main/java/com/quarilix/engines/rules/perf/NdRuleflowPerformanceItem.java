/*
 * Marks a ruleflow run, passing its source and generic description unchanged to the base item.
 */
package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;

/**
 * A ruleflow that ran.
 */
public class NdRuleflowPerformanceItem extends NdPerformanceItem {

    public NdRuleflowPerformanceItem(Object source, String genericDesc) {
        super(source, genericDesc);
    }
}
