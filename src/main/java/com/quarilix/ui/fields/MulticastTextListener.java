/*
 * Combines text listeners into a binary tree so one field can notify many: of pairs two listeners
 * or returns the non-null one, remove strips a listener by identity, textValueChanged forwards to
 * both children in order, and writeListener writes each serializable leaf as a key and listener
 * pair.
 */
package com.quarilix.ui.fields;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

public class MulticastTextListener implements NdTextListener
// This object allows for the multicasting of events to multiple listeners.
{
	public static final String cvsRevision =
		"$Revision$";

	private NdTextListener first;
	private NdTextListener second;

	private MulticastTextListener(NdTextListener a, NdTextListener b)
	{
		first = a;
		second = b;
	}

	public static NdTextListener of(NdTextListener a, NdTextListener b)
	{
		if (a == null)
			return b;

		if (b == null)
			return a;

		return new MulticastTextListener(a, b);
	}

	protected static NdTextListener excluding(NdTextListener a, NdTextListener b)
	{
		// Removing a listener from itself, or from null, leaves no listener at all.
		if (a == b || a == null)
			return null;

		if (a instanceof MulticastTextListener)
			return ((MulticastTextListener) a).without(b);
		
		return a;
	}

	public static NdTextListener remove(NdTextListener l, NdTextListener oldl)
	{
		return excluding(l, oldl);
	}

	private NdTextListener without(NdTextListener o)
	{
		if (o == first)
			return second;

		if (o == second)
			return first;

		// A match deeper in either branch is cut out: removing T from of(S, of(T, U)) gives a = S
		// and b = U, so the result is of(S, U).
		NdTextListener a = excluding(first, o);
		NdTextListener b = excluding(second, o);

		// When neither branch changed, the same node is returned instead of a copy.
		if (a == first && b == second)
			return this;

		return of(a, b);
	}

	public void textValueChanged(NdTextEvent e)
	{
		first.textValueChanged(e);
		second.textValueChanged(e);
	}

	protected void writeChildren(ObjectOutputStream out, String key)
		throws IOException
	{
		if (first instanceof MulticastTextListener)
			((MulticastTextListener) first).writeChildren(out, key);
		else if (first instanceof Serializable) {
			out.writeObject(key);
			out.writeObject(first);
		}

		if (second instanceof MulticastTextListener)
			((MulticastTextListener) second).writeChildren(out, key);
		else if (second instanceof Serializable) {
			out.writeObject(key);
			out.writeObject(second);
		}
	}

	protected static void writeListener(ObjectOutputStream out, String key,
		EventListener l) throws IOException
	{
		// A null listener writes nothing to the stream.
		if (l == null)
			return;

		if (l instanceof MulticastTextListener)
			((MulticastTextListener) l).writeChildren(out, key);
		else if (l instanceof Serializable) {
			out.writeObject(key);
			out.writeObject(l);
		}
	}
}
