/*
 * Walks an Enumeration of PartState records, casting each element; call hasMore before nextPart,
 * which throws NoSuchElementException once exhausted and ClassCastException on any other element
 * type.
 */
package com.quarilix.ui.fields;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// A cursor over the part states of a field collection.
//
/////////////////////////////////////////////////////////////////////////

class PartCursor
{
	public static final String cvsRevision =
		"$Revision$";

	private Enumeration enumeration;

	PartCursor(Enumeration e)
	{
		enumeration = e;
	}

	public PartState nextPart()
			throws NoSuchElementException
	{
		return (PartState) enumeration.nextElement();
	}

	public boolean hasMore()
	{
		return enumeration.hasMoreElements();
	}
}
