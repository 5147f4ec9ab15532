/*
 * Picks the items a moving total is built from. It walks the event array from its end, gathers up
 * to sampleSize non-null items and returns them oldest first, ignoring the previous total.
 */
package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.perf.NdPerformanceItemAccumulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Totals over the latest runs only, as many as the sample size.
 */
public class NdMovingPerformanceItemAccumulator extends NdPerformanceItemAccumulator {
    /**
     * A size of zero or less makes every selection empty.
     */
    private int sampleSize;

    public NdMovingPerformanceItemAccumulator(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    protected List<NdPerformanceItem> selectItems(NdPerformanceItem previous, NdPerformanceItem[] events) {
        List<NdPerformanceItem> result = new ArrayList<NdPerformanceItem>();
        // Walking backwards takes the newest events first, and nulls are skipped without counting,
        // so events [a, null, b, c] with sampleSize 2 give [b, c].
        for (int i = events.length - 1; i >= 0 && result.size() < sampleSize; i--) {
            if (events[i] != null)
                result.add(events[i]);
        }
        // Restores oldest-first order after the backward walk.
        Collections.reverse(result);
        return result;
    }
}
