/*
 * Builds an all-time total from at most two items: the previous total, when there is one, and the
 * newest event, when the array's last slot is non-null.
 */
package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.perf.NdPerformanceItemAccumulator;

import java.util.ArrayList;
import java.util.List;

/**
 * Totals over every run: the previous total and the newest run.
 */
public class NdOverallPerformanceItemAccumulator extends NdPerformanceItemAccumulator {

    @Override
    protected List<NdPerformanceItem> selectItems(NdPerformanceItem previous, NdPerformanceItem[] events) {
        List<NdPerformanceItem> result = new ArrayList<NdPerformanceItem>();
        if (previous != null)
            result.add(previous);
        // An empty array or a null last slot adds nothing, so the previous total is returned
        // alone.
        if (events.length > 0 && events[events.length - 1] != null)
            result.add(events[events.length - 1]);
        return result;
    }
}
