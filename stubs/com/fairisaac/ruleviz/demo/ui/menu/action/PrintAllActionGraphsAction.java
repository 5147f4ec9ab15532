/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import com.fairisaac.ruleviz.demo.Application;

/** Exports the graph of every action to images; enabled while the graph uses an action. */
public class PrintAllActionGraphsAction extends StrategyAction
{
    public PrintAllActionGraphsAction(Application application)
    {
        super(application, "Export Action Graphs to Images...");
    }

    public void checkAndSetEnabled()
    {
        setEnabled(getApplication().getActiveSwitcher() != null
            && !getApplication().getActiveSwitcher().getUsedActions().isEmpty());
    }
}
