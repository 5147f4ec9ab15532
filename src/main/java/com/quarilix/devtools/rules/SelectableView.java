package com.quarilix.devtools.rules;

/**
 * Interface for views that have a selected element.
 *
 */
public interface SelectableView {

/** Returns true if the element is selectable. */
boolean isSelectable();

/** Returns true if the element is visible. */
boolean isVisible();

/** Returns the selected element. */
Object getSelectedNode();

/**
 * Gets the resource of this view.
 */
NdDevResource getResource();

}
