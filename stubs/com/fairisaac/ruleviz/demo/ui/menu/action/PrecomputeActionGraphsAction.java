/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import com.fairisaac.ruleviz.demo.Application;

public class PrecomputeActionGraphsAction extends StrategyAction
{
    public PrecomputeActionGraphsAction(Application application)
    {
        super(application, "Precompute Action Graphs");
    }
}
