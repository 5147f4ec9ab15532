/*
 * Plain stand-in for the maker's tree-browser component (a renderer of decision trees); it
 * can't be had. It shows the tree in a Swing JTree so the project's tree views run. Written
 * from the callers.
 */
package com.fairisaac.planet.treebrowser;

import java.util.EventObject;

/** The browser's focus moved to another node. */
public class FocusNodeChangedEvent extends EventObject
{
    private final PlanetTreeNode focusNode;

    public FocusNodeChangedEvent(Object source, PlanetTreeNode focusNode)
    {
        super(source);
        this.focusNode = focusNode;
    }

    public PlanetTreeNode getFocusNode()
    {
        return focusNode;
    }
}
