/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui;

import java.util.ArrayList;
import java.util.List;

import prefuse.visual.NodeItem;

/** The selection a view's context menu acts on; the list display has no selectable items. */
public class ContextMenuHandler
{
    private final List<NodeItem> selection = new ArrayList<NodeItem>();

    public List<NodeItem> getSelection()
    {
        return selection;
    }
}
