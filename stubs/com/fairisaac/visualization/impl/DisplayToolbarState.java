/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.impl;

/** What the display's toolbar shows as chosen. */
public class DisplayToolbarState
{
    private int toolMode;
    private boolean selectionPreference = true;
    private boolean highlightingOn;
    private String oldHighlightMode;

    public int getToolMode()
    {
        return toolMode;
    }

    public void setToolMode(int toolMode)
    {
        this.toolMode = toolMode;
    }

    public boolean isSelectionPreference()
    {
        return selectionPreference;
    }

    public void setSelectionPreference(boolean selectionPreference)
    {
        this.selectionPreference = selectionPreference;
    }

    public boolean isHighlightingOn()
    {
        return highlightingOn;
    }

    public void setHighlightingOn(boolean highlightingOn)
    {
        this.highlightingOn = highlightingOn;
    }

    public String getOldHighlightMode()
    {
        return oldHighlightMode;
    }

    public void setOldHighlightMode(String oldHighlightMode)
    {
        this.oldHighlightMode = oldHighlightMode;
    }
}
