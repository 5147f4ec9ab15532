/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The names of the views and highlight settings the display offers. */
public final class DisplayConstants
{
    private static List<String> viewTypes = Collections.emptyList();
    private static List<String> highlightHows = Collections.emptyList();

    private DisplayConstants()
    {
    }

    /** Fills the lists; called once before any display is made. */
    public static void initiateLists()
    {
        List<String> views = new ArrayList<String>();
        Collections.addAll(views, "Tree", "OODG", "EDAG", "ActionGraph");
        viewTypes = Collections.unmodifiableList(views);
        List<String> hows = new ArrayList<String>();
        Collections.addAll(hows, "None", "Color", "Fade Away", "Invisible");
        highlightHows = Collections.unmodifiableList(hows);
    }

    public static List<String> getViewTypes()
    {
        return viewTypes;
    }

    public static List<String> getHighlightHows()
    {
        return highlightHows;
    }
}
