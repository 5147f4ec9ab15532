/*
 * Plain stand-in for the maker's tree-browser component (a renderer of decision trees); it
 * can't be had. It shows the tree in a Swing JTree so the project's tree views run. Written
 * from the callers.
 */
package com.fairisaac.planet.treebrowser;

/** A node the browser shows. */
public interface PlanetTreeNode
{
    PlanetTreeNode[] getChildren();

    /** The label of the branch that leads into the node, or null. */
    String getBranchLabel();

    String getToolTipText();
}
