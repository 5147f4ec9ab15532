/*
 * Shows a performance report panel that always displays the listener's overall performance event
 * in place of the event it receives, under a title that carries the listener's event count.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;

public class RulesPerformanceOverall extends PerformanceReportPanel
{

    public RulesPerformanceOverall(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
        setDockId("workspace.performanceoverallwin");
        setPanelTitle(NdStrings.get("RulesPerformanceOverall"));
    }

    @Override
    protected NdScriptContextPerformanceEvent filterEvent(NdScriptContextPerformanceEvent rawEvent)
    {
        // Whatever raw event arrives, the aggregate overall event is shown in its place.
        return getPerformanceListener().getOverallEvent();
    }

    @Override
    protected String getReportTitle()
    {
        // The title carries the number of events the listener holds.
        return NdStrings.format("RulesPerformanceOverallReport", new Integer(getPerformanceListener().getEventCount()));
    }

}
