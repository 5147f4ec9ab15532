/*
 * Plain stand-in for the maker's tree-browser component (a renderer of decision trees); it
 * can't be had. It shows the tree in a Swing JTree so the project's tree views run. Written
 * from the callers.
 */
package com.fairisaac.planet.treebrowser;

import java.util.EventObject;

/** A click on a node of the browser. */
public class NodeClickedEvent extends EventObject
{
    private final PlanetTreeNode clickedNode;
    private final int clickCount;

    public NodeClickedEvent(Object source, PlanetTreeNode clickedNode, int clickCount)
    {
        super(source);
        this.clickedNode = clickedNode;
        this.clickCount = clickCount;
    }

    public PlanetTreeNode getClickedNode()
    {
        return clickedNode;
    }

    public int getClickCount()
    {
        return clickCount;
    }
}
