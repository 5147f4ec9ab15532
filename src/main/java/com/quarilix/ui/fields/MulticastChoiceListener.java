/*
 * Chains choice-field listeners into a binary tree so one reference can fan events out to any
 * number of them. of joins two listeners, returning the other when either is null, so a lone
 * listener stays unwrapped. remove walks the tree by identity and rebuilds only the branches it
 * changes, and writeListener flattens the tree into key and listener pairs.
 */
package com.quarilix.ui.fields;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// An NdChoiceFieldListener that multicasts its events to two sub-listeners.
//
/////////////////////////////////////////////////////////////////////////

class MulticastChoiceListener implements NdChoiceFieldListener
{
	public static final String cvsRevision =
		"$Revision$";

	private NdChoiceFieldListener		   first;
	private NdChoiceFieldListener		   second;

	///////////////////////////////////////////////////////////////////////
	//
	// Initialization and Termination
	//
	///////////////////////////////////////////////////////////////////////

	private MulticastChoiceListener(NdChoiceFieldListener a,
			NdChoiceFieldListener b)
	{
		first = a;
		second = b;
	}

	public static NdChoiceFieldListener of(NdChoiceFieldListener a,
			NdChoiceFieldListener b)
	{
		if (a == null)
			return b;
		
		if (b == null)
			return a;
		
		return new MulticastChoiceListener(a, b);
	}

	protected static NdChoiceFieldListener excluding(NdChoiceFieldListener l,
			NdChoiceFieldListener oldl)
	{
		if (l == oldl || l == null)
			return null;
		
		if (l instanceof MulticastChoiceListener)
			return ((MulticastChoiceListener) l).without(oldl);
		
		return (l);
	}

	public static NdChoiceFieldListener remove(NdChoiceFieldListener l,
			NdChoiceFieldListener oldl)
	{
		return excluding(l, oldl);
	}

	private NdChoiceFieldListener without(NdChoiceFieldListener oldl)
	{
		// A direct child match returns the sibling, so of(A, A) minus A leaves one A.
		if (oldl == first)
			return second;
		
		if (oldl == second)
			return first;
		
		// Otherwise both branches are searched: removing B from of(of(A, B), C) gives a = A and b
		// = C, so a new node of(A, C) is built.
		NdChoiceFieldListener a = excluding(first, oldl);
		NdChoiceFieldListener b = excluding(second, oldl);
		
		if (a == first && b == second)
			return this;
		
		return of(a, b);
	}
	
	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////

	public void choiceValueChanged(NdChoiceFieldEvent e)
	{
		// Both children are non-null by construction; first runs before second, and an exception
		// from first stops second from being called.
		first.choiceValueChanged(e);
		second.choiceValueChanged(e);
	}

	protected void writeChildren(ObjectOutputStream os, String keyRef)
			throws IOException
	{
		// Nested nodes are not written themselves; each serializable leaf becomes a keyRef then
		// listener pair, and other leaves are skipped.
		if (first instanceof MulticastChoiceListener)
			((MulticastChoiceListener) first).writeChildren(os, keyRef);
		else if (first instanceof Serializable) {
			os.writeObject(keyRef);
			os.writeObject(first);
		}

		if (second instanceof MulticastChoiceListener)
			((MulticastChoiceListener) second).writeChildren(os, keyRef);
		else if (second instanceof Serializable) {
			os.writeObject(keyRef);
			os.writeObject(second);
		}
	}

	protected static void writeListener(ObjectOutputStream os, String keyRef, EventListener l)
			throws IOException
	{
		if (l == null)
			return;

		if (l instanceof MulticastChoiceListener)
			((MulticastChoiceListener) l).writeChildren(os, keyRef);
		else if (l instanceof Serializable) {
			os.writeObject(keyRef);
			os.writeObject(l);
		}
	}
}
