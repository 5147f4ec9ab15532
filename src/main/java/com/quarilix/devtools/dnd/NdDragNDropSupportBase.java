package com.quarilix.devtools.dnd;

import java.awt.Component;

/**
 * A simple interface implemented for Java classes to support
 * Drag N Drop Support on various platforms.
 */
public interface NdDragNDropSupportBase
{
	/**
	 * This method initializes whatever is required to support the DND on
	 * the passed component
	 */
	public NdDragListener initializeDragListener( Component component );

	/**
	 * Remove the passed in listener from the listeners currently attached.
	 * Will be invoked when the listener's are to be/need 
	 * to disabled for a component
	 */
	public void removeDragListener( NdDragListener listener );
}
