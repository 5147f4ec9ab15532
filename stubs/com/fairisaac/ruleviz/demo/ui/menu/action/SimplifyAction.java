/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import com.fairisaac.ruleviz.demo.Application;

/**
 * Simplifying a graph (merging its equivalent nodes) is analytics that would outgrow its callers;
 * the stand-in leaves the graph as it is and reports the run as cancelled, so nothing is marked
 * changed.
 */
public class SimplifyAction extends StrategyAction
{
    public SimplifyAction(Application application)
    {
        super(application, "Simplify Strategy");
    }

    public boolean isSimplifyCanceled()
    {
        return true;
    }
}
