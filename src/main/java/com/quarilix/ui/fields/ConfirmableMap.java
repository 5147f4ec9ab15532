/*
 * A Hashtable with typed wrappers that cast keys and values to NdConfirmable and hand out
 * enumerations wrapped in ConfirmableEnumerator; the wrappers are synchronized like the table
 * itself.
 */
package com.quarilix.ui.fields;

import java.util.Hashtable;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// A Confirmable version of Hashtable.
//
/////////////////////////////////////////////////////////////////////////

public class ConfirmableMap extends Hashtable
{
	public static final String cvsRevision =
		"$Revision$";

	public ConfirmableMap(int nKeys, float loadFactor)
			throws IllegalArgumentException
	{
		// Hashtable throws IllegalArgumentException for a negative capacity or a load factor that
		// is not positive.
		super(nKeys, loadFactor);
	}

	public ConfirmableMap(int nKeys)
	{
		super(nKeys);
	}

	public ConfirmableMap()
	{
		super();
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Capabilities
	//
	///////////////////////////////////////////////////////////////////////

	public synchronized ConfirmableEnumerator keyEnumeration()
	{
		return new ConfirmableEnumerator(keys());
	}

	public synchronized ConfirmableEnumerator valueEnumeration()
	{
		return new ConfirmableEnumerator(elements());
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////

	public synchronized boolean containsConfirmable(NdConfirmable key)
	{
		return contains(key);
	}

	public synchronized NdConfirmable getConfirmable(NdConfirmable key)
	{
		// Returns null for a missing key; a value stored through the raw put that is not an
		// NdConfirmable fails the cast.
		return (NdConfirmable) get(key);
	}

	public synchronized NdConfirmable putConfirmable(NdConfirmable key,
			NdConfirmable value)
	{
		// Returns the value previously mapped to the key, or null; Hashtable rejects a null key or
		// value with NullPointerException.
		return (NdConfirmable) put(key, value);
	}

	public synchronized NdConfirmable removeConfirmable(NdConfirmable key)
	{
		return (NdConfirmable) remove(key);
	}
}
