/*
 * A Vector whose synchronized wrapper methods take and return FieldFormatSettings, casting each
 * element read back; index and search rules are those of Vector.
 */
package com.quarilix.ui.fields;

import java.util.NoSuchElementException;
import java.util.Vector;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// A typed Vector of FieldFormatSettings.
//
/////////////////////////////////////////////////////////////////////////

public class PartVector2 extends Vector
{
	public static final String cvsRevision =
		"$Revision$";

	///////////////////////////////////////////////////////////////////////
	//
	// Hidden constructors
	//
	///////////////////////////////////////////////////////////////////////

	private PartVector2(Vector v)
	{
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Initialization and Termination
	//
	///////////////////////////////////////////////////////////////////////

	public PartVector2()
	{
	}

	public PartVector2(int initialCap)
	{
		super(initialCap);
	}

	/**
	 * A capacity increment of zero or less makes the Vector double its capacity when it grows.
	 */
	public PartVector2(int initialCap, int capInc)
	{
		super(initialCap, capInc);
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////

	public synchronized void copyParts(FieldFormatSettings[] parts)
	{
		// The array must hold at least size() elements, or copyInto throws.
		copyInto(parts);
	}

	public synchronized FieldFormatSettingsEnumerator partEnumeration()
	{
		return new FieldFormatSettingsEnumerator(elements());
	}

	public synchronized boolean containsPart(FieldFormatSettings part)
	{
		return contains(part);
	}

	public synchronized int indexOfPart(FieldFormatSettings part)
	{
		return indexOf(part);
	}

	public synchronized int indexOfPartFrom(FieldFormatSettings part, int index)
	{
		// Searches forward from index using equals; in [A, B, A], indexOfPartFrom(A, 1) is 2 and
		// lastIndexOfPartFrom(A, 1) is 0.
		return indexOf(part, index);
	}

	public synchronized int lastIndexOfPart(FieldFormatSettings part)
	{
		return lastIndexOf(part);
	}

	public synchronized int lastIndexOfPartFrom(FieldFormatSettings part, int index)
	{
		// Searches backward from index, inclusive; an index at or past size() throws
		// IndexOutOfBoundsException.
		return lastIndexOf(part, index);
	}

	public synchronized FieldFormatSettings partAt(int index)
			throws ArrayIndexOutOfBoundsException
	{
		// An element added through the raw Vector methods that is not a FieldFormatSettings fails
		// this cast.
		return (FieldFormatSettings) elementAt(index);
	}

	public synchronized FieldFormatSettings firstPart()
			throws NoSuchElementException
	{
		// Throws NoSuchElementException when the vector is empty, as lastPart does.
		return (FieldFormatSettings) firstElement();
	}

	public synchronized FieldFormatSettings lastPart()
			throws NoSuchElementException
	{
		return (FieldFormatSettings) lastElement();
	}

	public synchronized void setPartAt(FieldFormatSettings part, int index)
			throws ArrayIndexOutOfBoundsException
	{
		// The part comes before the index, matching setElementAt, and the index must already
		// exist.
		setElementAt(part, index);
	}

	public synchronized void removePartAt(int index)
			throws ArrayIndexOutOfBoundsException
	{
		removeElementAt(index);
	}

	public synchronized void insertPartAt(FieldFormatSettings part, int index)
			throws ArrayIndexOutOfBoundsException
	{
		// The index may equal size(), which appends.
		insertElementAt(part, index);
	}

	public synchronized void addPart(FieldFormatSettings part)
	{
		addElement(part);
	}

	public synchronized boolean removePart(FieldFormatSettings part)
	{
		// Removes only the first equal element and returns false when none matches.
		return removeElement(part);
	}
}
