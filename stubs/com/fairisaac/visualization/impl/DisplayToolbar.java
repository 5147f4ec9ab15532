/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.impl;

/** The toolbar of a display; holds its state. */
public class DisplayToolbar
{
    private final DisplayToolbarState toolbarState = new DisplayToolbarState();

    public DisplayToolbarState getToolbarState()
    {
        return toolbarState;
    }
}
