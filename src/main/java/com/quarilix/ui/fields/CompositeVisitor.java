/*
 * Joins two tick listeners so that one reference can hold several, forwarding each CaretBlinkEvent
 * to the first and then the second. combine skips null arguments, and remove compares by identity
 * and rebuilds only the branches that lose a listener, returning this node when nothing matched.
 */
package com.quarilix.ui.fields;

class CompositeVisitor implements TickListener {
	public static final String REVISION = "$Revision$";

	private TickListener first;
	private TickListener second;

	private CompositeVisitor (TickListener first, TickListener second) {
		this.first = first;
		this.second = second;
	}

	public static TickListener combine (TickListener a, TickListener b) {
		if ( a == null )
			return b;
		else if ( b == null )
			return a;
		else
			return new CompositeVisitor(a, b);
	}

	protected static TickListener removeInternal (TickListener l, TickListener oldl) {
		if ( l == oldl || l == null ) {
			return null;
		}
		else if ( l instanceof CompositeVisitor ) {
			return ((CompositeVisitor) l).withoutVisitor(oldl);
		}
		else {
			return l;
		}
	}

	public static TickListener remove (TickListener l, TickListener oldl) {
		return removeInternal(l, oldl);
	}

	/**
	 * Removing a direct child returns its sibling, collapsing this node.
	 */
	private TickListener withoutVisitor (TickListener oldl) {
		if ( oldl == first )
			return second;
		if ( oldl == second )
			return first;
		else {
			TickListener a2 = removeInternal(first, oldl);
			TickListener b2 = removeInternal(second, oldl);
			if ( a2 == first && b2 == second ) {
				return this;
			}
			else {
				return combine(a2, b2);
			}
		}
	}

	public void accept (CaretBlinkEvent event) {
		first.accept(event);
		second.accept(event);
	}
}
