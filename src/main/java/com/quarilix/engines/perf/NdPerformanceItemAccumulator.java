package com.quarilix.engines.perf;

import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the performance trees of several runs into one. This base merges every event it is
 * given; the subclasses choose which events take part.
 */
public class NdPerformanceItemAccumulator {

    /**
     * The items to merge: previous is the last merged result (or null), events the history of
     * runs, newest last, where slots that have left the history are null.
     */
    protected List<NdPerformanceItem> selectItems(NdPerformanceItem previous, NdPerformanceItem[] events) {
        List<NdPerformanceItem> result = new ArrayList<NdPerformanceItem>();
        for (NdPerformanceItem event : events) {
            if (event != null)
                result.add(event);
        }
        return result;
    }

    public NdPerformanceItem mergeTrees(NdPerformanceItem previous, NdPerformanceItem[] events) {
        NdPerformanceItem result = null;
        for (NdPerformanceItem item : selectItems(previous, events)) {
            if (result == null)
                result = item.copy();
            else
                result.merge(item);
        }
        return result;
    }

    public NdPerformanceDynamicSummary mergeDynamicPerformanceSummaries(NdPerformanceItem previous, NdPerformanceItem[] events) {
        NdPerformanceDynamicSummary result = null;
        for (NdPerformanceItem item : selectItems(previous, events)) {
            NdPerformanceDynamicSummary summary = item instanceof NdScriptContextPerformanceEvent
                    ? ((NdScriptContextPerformanceEvent) item).getPerformanceDynamicSummary() : null;
            if (summary == null)
                continue;
            if (result == null)
                result = summary.copy();
            else
                result.add(summary);
        }
        return result;
    }
}
