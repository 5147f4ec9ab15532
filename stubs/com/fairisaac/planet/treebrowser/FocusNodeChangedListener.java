/*
 * Plain stand-in for the maker's tree-browser component (a renderer of decision trees); it
 * can't be had. It shows the tree in a Swing JTree so the project's tree views run. Written
 * from the callers.
 */
package com.fairisaac.planet.treebrowser;

public interface FocusNodeChangedListener extends java.util.EventListener
{
    void focusNodeChanged(FocusNodeChangedEvent event);
}
