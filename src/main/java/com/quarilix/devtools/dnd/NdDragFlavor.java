/*
 * Data flavor for the given class, named "NdDragFlavor".
 */
package com.quarilix.devtools.dnd;

import java.awt.datatransfer.DataFlavor;

public class NdDragFlavor extends DataFlavor
{
	public NdDragFlavor(Class cls)
	{
		super(cls, "NdDragFlavor");
	}
}
