/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.api;

/** The display's shared constants. */
public final class DisplayConstants
{
    private DisplayConstants()
    {
    }

    /** Sets up the shared constants before any display is made; the list display has none. */
    public static void initiateLists()
    {
    }
}
