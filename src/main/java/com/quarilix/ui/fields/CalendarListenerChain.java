/*
 * Combines two calendar listeners into one, forming a binary tree that add and remove rebuild
 * instead of changing in place. add returns the other argument when one is null, remove compares
 * listeners by identity and rebuilds only the changed branches, and onCalendarEvent forwards each
 * event to the first listener and then the second. writeListeners flattens the tree into key and
 * listener pairs for serialization.
 */
package com.quarilix.ui.fields;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

public class CalendarListenerChain implements NdCalendarListener {
	public static final String REVISION = "$Revision$";

	private NdCalendarListener first;
	private NdCalendarListener second;

	private CalendarListenerChain(NdCalendarListener first, NdCalendarListener second) {
		this.first = first;
		this.second = second;
	}

	public static NdCalendarListener add(NdCalendarListener a, NdCalendarListener b) {
		if (a == null) {
			return b;
		} else if (b == null) {
			return a;
		} else {
			return new CalendarListenerChain(a, b);
		}
	}

	protected static NdCalendarListener removeInternal(NdCalendarListener l, NdCalendarListener oldl) {
		if (l == oldl || l == null) {
			return null;
		} else if (l instanceof CalendarListenerChain) {
			return ((CalendarListenerChain) l).withoutListener(oldl);
		} else {
			return l;
		}
	}

	public static NdCalendarListener remove(NdCalendarListener l, NdCalendarListener oldl) {
		return removeInternal(l, oldl);

	}

	/**
	 * When oldl is neither direct child, both subtrees are searched; if neither changed, this same
	 * node is returned, so removing an absent listener leaves the chain's identity unchanged.
	 */
	private NdCalendarListener withoutListener(NdCalendarListener oldl) {
		if (oldl == first) {
			return second;
		} else if (oldl == second) {
			return first;
		} else {
			NdCalendarListener a2 = removeInternal(first, oldl);
			NdCalendarListener b2 = removeInternal(second, oldl);
			if (a2 == first && b2 == second) {
				return this;
			} else {
				return add(a2, b2);
			}
		}
	}

	public void onCalendarEvent(NdCalendarEvent e) {
		first.onCalendarEvent(e);
		second.onCalendarEvent(e);
	}

	/**
	 * Nested chains are walked recursively, and listeners that are not Serializable are skipped,
	 * so only serializable ones are written, each preceded by the key.
	 */
	protected void writeListeners(ObjectOutputStream s, String k) throws IOException {
		if (first instanceof CalendarListenerChain) {
			((CalendarListenerChain) first).writeListeners(s, k);
		} else if (first instanceof Serializable) {
			s.writeObject(k);
			s.writeObject(first);
		}

		if (second instanceof CalendarListenerChain) {
			((CalendarListenerChain) second).writeListeners(s, k);
		} else if (second instanceof Serializable) {
			s.writeObject(k);
			s.writeObject(second);
		}

	}

	protected static void writeListener(ObjectOutputStream s, String key, EventListener _l)
		throws IOException {
		if (_l == null) {
			return;
		} else if (_l instanceof CalendarListenerChain) {
			((CalendarListenerChain) _l).writeListeners(s, key);
		} else if (_l instanceof Serializable) {
			s.writeObject(key);
			s.writeObject(_l);
		}

	}
}
