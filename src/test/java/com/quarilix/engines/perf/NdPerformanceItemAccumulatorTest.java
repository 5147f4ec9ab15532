/*
 * Tests how performance trees from separate runs are merged. The helper run builds one event whose
 * execution path root holds a function item f with a single instance, and the helper f digs that
 * item out again two levels down. The overall accumulator totals runs and keeps minimum and
 * maximum timings. The moving accumulator keeps only the latest runs of its sample size. The base
 * accumulator keeps items with different names as separate children.
 */
package com.quarilix.engines.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarilix.engines.rules.perf.NdMovingPerformanceItemAccumulator;
import com.quarilix.engines.rules.perf.NdNamedItemPerformanceItem;
import com.quarilix.engines.rules.perf.NdOverallPerformanceItemAccumulator;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;

import org.junit.Test;

public class NdPerformanceItemAccumulatorTest {

    /** One run in which function f ran once for the given time. */
    private static NdScriptContextPerformanceEvent run(long time) {
        NdScriptContextPerformanceEvent event = new NdScriptContextPerformanceEvent("session", "Session", null);
        NdPerformanceItem f = new NdNamedItemPerformanceItem("f", "Function f");
        f.addInstance(time, time);
        event.getExecutionPathRoot().addChildPerformanceItem(f);
        return event;
    }

    /**
     * Follows the shape that run builds, the event's first child and then its first child, and
     * assumes exactly that shape.
     */
    private static NdPerformanceItem f(NdPerformanceItem event) {
        return event.getChildPerformanceItems()[0].getChildPerformanceItems()[0];
    }

    @Test
    public void overallTotalsTheRunsAndKeepsTheirExtremes() {
        NdOverallPerformanceItemAccumulator acc = new NdOverallPerformanceItemAccumulator();
        NdScriptContextPerformanceEvent first = run(30);
        NdPerformanceItem total = acc.mergeTrees(null, new NdPerformanceItem[] { first });
        // The expected figures are two instances, total 40, minimum 10 and maximum 30. These equal
        // the runs in this second array (30 and 10), not those runs added on top of the earlier
        // total of 30.
        total = acc.mergeTrees(total, new NdPerformanceItem[] { first, run(10) });

        NdPerformanceItem f = f(total);
        assertEquals(2, f.getNumInstances());
        assertEquals(40, f.getTiming());
        assertEquals(10, f.getMinTiming());
        assertEquals(30, f.getMaxTiming());
        // the merged items are copies: the first run is unchanged
        assertEquals(1, f(first).getNumInstances());
    }

    @Test
    public void movingKeepsOnlyTheLatestRunsOfItsSample() {
        NdMovingPerformanceItemAccumulator acc = new NdMovingPerformanceItemAccumulator(2);
        // The sample size is 2, so only the last two runs, 5 and 7, count, giving two instances
        // and a total of 12. The leading null entry and the run of 100 are left out.
        NdPerformanceItem[] history = { null, run(100), run(5), run(7) };
        NdPerformanceItem merged = acc.mergeTrees(null, history);

        assertEquals(2, f(merged).getNumInstances());
        assertEquals(12, f(merged).getTiming());
        // For this history, the moving accumulator returns null for the dynamic summaries.
        assertNull(acc.mergeDynamicPerformanceSummaries(null, history));
    }

    @Test
    public void differentItemsStaySeparateWhenMerged() {
        NdScriptContextPerformanceEvent a = run(1);
        NdScriptContextPerformanceEvent b = new NdScriptContextPerformanceEvent("session", "Session", null);
        NdPerformanceItem g = new NdNamedItemPerformanceItem("g", "Function g");
        g.addInstance(2, 2);
        b.getExecutionPathRoot().addChildPerformanceItem(g);

        // f from a and g from b differ by name, so the merged root gets two children rather than
        // one combined item.
        NdPerformanceItem merged = new NdPerformanceItemAccumulator().mergeTrees(null, new NdPerformanceItem[] { a, b });
        assertEquals(2, merged.getChildPerformanceItems()[0].getChildPerformanceItems().length);
    }
}
