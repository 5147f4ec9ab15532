/*
 * Multicasts InputEvents to two listeners held as a tree of pairs. combine(a, b) with either side
 * null returns the other side without wrapping it. remove(a, b) removes b, compared by reference,
 * and collapses a pair to its survivor. For example, removing B from combine(combine(A, B), C)
 * gives combine(A, C).
 */
package com.quarilix.ui.base;

import java.awt.event.InputEvent;

public class ChainedInputListener implements InputEventListener {
	public static final String VERSION_ID = "$Revision$";

	private InputEventListener first;
	private InputEventListener second;

	private ChainedInputListener(InputEventListener first, InputEventListener second) {
		this.first = first;
		this.second = second;
	}


	public static InputEventListener combine(InputEventListener a, InputEventListener b) {
		if (a == null)
			return b;

		if (b == null)
			return a;

		return new ChainedInputListener(a, b);
	}


	protected static InputEventListener subtract(InputEventListener a, InputEventListener b) {
		if (a == b || a == null)
			return null;

		if (a instanceof ChainedInputListener)
			return ((ChainedInputListener)a).removeListener(b);
		else
			return a;
	}


	public static InputEventListener remove(InputEventListener a, InputEventListener b) {
		return subtract(a, b);
	}


	private InputEventListener removeListener(InputEventListener listener) {
		if (listener == first)
			return second;
		else
		if (listener == second)
			return first;
		else {
			InputEventListener newFirst = subtract(first, listener);
			InputEventListener newSecond = subtract(second, listener);
			if (newFirst == first && newSecond == second)
				return this;
			else
				return combine(newFirst, newSecond);
		}
	}


	public void handleInputEvent(InputEvent evt) {
		// first always runs before second, so an exception thrown by first stops second from
		// getting the event.
		first.handleInputEvent(evt);
		second.handleInputEvent(evt);
	}
}
