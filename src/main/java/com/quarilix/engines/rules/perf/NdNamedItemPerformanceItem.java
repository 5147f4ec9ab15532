package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;

/**
 * A named item that ran: a function, ruleset or event handler.
 */
public class NdNamedItemPerformanceItem extends NdPerformanceItem {

    public NdNamedItemPerformanceItem(Object source, String genericDesc) {
        super(source, genericDesc);
    }
}
