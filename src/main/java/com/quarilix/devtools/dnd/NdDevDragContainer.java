package com.quarilix.devtools.dnd;

/**
 * Contains methods to handle dragging
 */
public interface NdDevDragContainer
{

	/**@returns true if a drag sequence has been started*/
	boolean hasDragStarted();

	/**
	 * Indicate whether the drag is starting or not
	 */
	void setDragStarted(boolean start);
	
	/**
	 * Returns the drop target that can accept the selection
	 */
	NdDevDropContainer getAllowedDropTraget();
}
