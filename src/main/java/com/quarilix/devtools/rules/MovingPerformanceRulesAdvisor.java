/*
 * Performance report panel for moving-window statistics: it docks under its own id and title and
 * reports the listener's moving-window aggregate in place of each incoming event.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;

public class MovingPerformanceRulesAdvisor extends PerformanceReportPanel {
    public MovingPerformanceRulesAdvisor(final NdAdvisorBuilderContext context) {
        super(context);
        setDockId("workspace.performancemovingwin");
        setPanelTitle(NdStrings.get("RulesPerformanceMoving"));
    }

    @Override
    protected NdScriptContextPerformanceEvent filterEvent(NdScriptContextPerformanceEvent event) {
        // The passed event is ignored; the report always shows the listener's current
        // moving-window event.
        return getPerformanceListener().getMovingWindowEvent();
    }

    @Override
    protected String getReportTitle() {
        // The count in the title is the smaller of window size and events seen, so a window of 50
        // after 12 events shows 12.
        return NdStrings.format("RulesPerformanceMovingReport",
                new Integer(Math.min(getPerformanceListener().getWindowSize(),
                    getPerformanceListener().getEventCount())));
    }
}
