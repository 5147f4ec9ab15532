package com.quarilix.devtools.dnd;

/**
 * As the name would suggest this class is an Adaptor for classes that
 * require drag and drop support. Any implementation specific class must extend
 * this class in order to support drag and drop facility.
 *
 */
public class NdDragAdaptor implements NdDragListener
{
	/**
	 * Always false here; subclasses that support dragging override this.
	 */
	protected boolean isDragSupported() throws NdDragNotSupportedException
	{
		return false;
	}
}
