/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui;

import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;

/** Holds what the switchers of an application share: the workspace, the first view and the preferences. */
public class SwitchersManager
{
    private final Application application;
    private DecisionGraphWorkspace workspace;
    private String initialDisplayView = "Tree";
    private UIPreferences preferences = new UIPreferences();
    private boolean useInternalToolBar;
    private boolean showDialogs;
    private boolean useSelector;

    public SwitchersManager(Application application)
    {
        this.application = application;
    }

    public Application getApplication()
    {
        return application;
    }

    public DecisionGraphWorkspace getWorkspace()
    {
        return workspace;
    }

    public void setWorkspace(DecisionGraphWorkspace workspace)
    {
        this.workspace = workspace;
    }

    /** "Tree", "OODG", "EDAG", or a graph name and a view as "name:OODG". */
    public String getInitialDisplayView()
    {
        return initialDisplayView;
    }

    public void setInitialDisplayView(String view)
    {
        initialDisplayView = view;
    }

    public UIPreferences getPreferences()
    {
        return preferences;
    }

    public void setPreferences(UIPreferences preferences)
    {
        this.preferences = preferences;
    }

    public void setUseInternalToolBar(boolean value)
    {
        useInternalToolBar = value;
    }

    public void setShowDialogs(boolean value)
    {
        showDialogs = value;
    }

    public void setUseSelector(boolean value)
    {
        useSelector = value;
    }

    /** Lets go of the workspace. */
    public void dispose()
    {
        workspace = null;
    }
}
