/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.customprefuse;

/** The mouse tools of a display. */
public final class GraphControls
{
    public enum MODE
    {
        SELECTION,
        PANNING,
        QUICKEDIT,
        HIGHLIGHT
    }

    private GraphControls()
    {
    }
}
