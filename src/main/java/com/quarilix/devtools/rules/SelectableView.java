package com.quarilix.devtools.rules;

/**
 * Interface for views that have a selected element.
 *
 */
public interface SelectableView {

/** Returns true if the element is selectable. */
default boolean isSelectable() { return isVisible(); }

/** Returns true if the element is visible. */
boolean isVisible();

/** Returns true if the view is showing on the screen. */
boolean isShowing();

/** Returns the selected element. */
Object getSelectedNode();

/**
 * Gets the resource of this view.
 */
NdDevResource getResource();

}
