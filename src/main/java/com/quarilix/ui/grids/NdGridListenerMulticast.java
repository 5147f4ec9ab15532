/*
 * Joins grid listeners into a binary tree so any number of them can sit behind one NdGridListener
 * reference. combine returns the other argument when either is null, so a lone listener is never
 * wrapped; remove walks the tree by reference identity and rebuilds only the branches that
 * changed. onGridEvent hands each event to first and then second, so listeners combined earlier
 * hear it earlier. writeListener flattens the tree into pairs of the serializeAs tag followed by a
 * leaf listener.
 */
package com.quarilix.ui.grids;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Chains together two <em>EventListeners</em> into one multicast listener
 *
 */
public class NdGridListenerMulticast
		implements NdGridListener
{

	///////////////////////////////////////////////////////////////////////
	// Public class constants
	///////////////////////////////////////////////////////////////////////

	public static final String REVISION = "$Revision$";

	///////////////////////////////////////////////////////////////////////
	// Private instance variables
	///////////////////////////////////////////////////////////////////////

	private NdGridListener first;
	private NdGridListener second;

	///////////////////////////////////////////////////////////////////////
	// Construction
	///////////////////////////////////////////////////////////////////////

	private NdGridListenerMulticast(NdGridListener first, NdGridListener second)
	{
		this.first = first;
		this.second = second;
	}

	public static NdGridListener combine(NdGridListener a, NdGridListener b)
	{
		if (a == null)
		{
			return b;
		}
		else if (b == null)
		{
			return a;
		}
		else
		{
			return new NdGridListenerMulticast(a, b);
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Removal
	///////////////////////////////////////////////////////////////////////

	private NdGridListener removeFromChain(NdGridListener listener)
	{
		// Matching is by reference, and a call drops only one occurrence: if the same listener was
		// combined twice, the other copy stays in the chain.
		if (listener == first)
		{
			return second;
		}
		else if (listener == second)
		{
			return first;
		}
		else
		{
			NdGridListener f = removeFrom(first, listener);
			NdGridListener s = removeFrom(second, listener);
			// Neither branch changed, so this node is kept as is; otherwise combine builds a new
			// node, or collapses to the remaining branch when one side became null.
			if (f == first && s == second)
			{
				return this;
			}
			else
			{
				return combine(f, s);
			}
		}
	}

	protected static NdGridListener removeFrom(NdGridListener a, NdGridListener oldl)
	{
		// Removing the whole listener, or removing from null, gives null, which stands for no
		// listeners left.
		if (a == oldl || a == null)
		{
			return null;
		}
		if (a instanceof NdGridListenerMulticast)
		{
			return ((NdGridListenerMulticast) a).removeFromChain(oldl);
		}
		return a;
	}

	public static NdGridListener remove(NdGridListener a, NdGridListener oldl)
	{
		return removeFrom(a, oldl);
	}

	// From interface NdGridListener

	@Override
	public void onGridEvent(NdGridEvent e)
	{
		// An exception thrown by first stops the event before it reaches second.
		first.onGridEvent(e);
		second.onGridEvent(e);
	}

	// Serialization support.

	protected void writeChildren(ObjectOutputStream oos, String serializeAs)
			throws IOException
	{
		// Nested multicasts recurse so that only leaf listeners are written, each after its own
		// serializeAs tag; leaves that are not Serializable are skipped without any output.
		if (first instanceof NdGridListenerMulticast)
		{
			((NdGridListenerMulticast) first).writeChildren(oos, serializeAs);
		}
		else if (first instanceof Serializable)
		{
			oos.writeObject(serializeAs);
			oos.writeObject(first);
		}
		if (second instanceof NdGridListenerMulticast)
		{
			((NdGridListenerMulticast) second).writeChildren(oos, serializeAs);
		}
		else if (second instanceof Serializable)
		{
			oos.writeObject(serializeAs);
			oos.writeObject(second);
		}
	}

	protected static void writeListener(ObjectOutputStream oos, String serializeAs, EventListener l)
			throws IOException
	{
		// A null listener means there is nothing to register, so the stream is left untouched.
		if (l == null)
		{
			return;
		}
		if (l instanceof NdGridListenerMulticast)
		{
			((NdGridListenerMulticast) l).writeChildren(oos, serializeAs);
		}
		else if (l instanceof Serializable)
		{
			oos.writeObject(serializeAs);
			oos.writeObject(l);
		}
	}
}
