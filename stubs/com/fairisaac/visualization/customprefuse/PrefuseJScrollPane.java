/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.customprefuse;

import javax.swing.JScrollPane;

/** The scroll pane a display sits in. */
public class PrefuseJScrollPane extends JScrollPane
{
    public PrefuseJScrollPane(FIDisplay display)
    {
        super(display);
    }
}
