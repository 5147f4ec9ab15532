/*
 * Chains NdScrollListeners so a single field, such as the one in CompatScrollBar, can notify
 * several of them. Because the constructor is private, combine and remove are the only ways to
 * build or shrink a chain. Each node forwards onScrollEvent to both children in order.
 */
package com.quarilix.ui.base;

public class ChainedScrollListener implements NdScrollListener {
	public static final String VERSION_ID = "$Revision$";

	private NdScrollListener first;
	private NdScrollListener second;

	private ChainedScrollListener( NdScrollListener first, NdScrollListener second ) {
		this.first = first;
		this.second = second;
	}


	public static NdScrollListener combine( NdScrollListener a, NdScrollListener b ) {
		if ( a == null )
			return b;

		if ( b == null )
			return a;

		return new ChainedScrollListener( a, b );
	}


	protected static NdScrollListener subtract( NdScrollListener a, NdScrollListener b ) {
		if ( a == b || a == null )
			return null;

		if ( a instanceof ChainedScrollListener )
			return ((ChainedScrollListener)a).removeListener( b );
		else
			return a;
	}


	public static NdScrollListener remove( NdScrollListener a, NdScrollListener b ) {
		return subtract( a, b );
	}


	private NdScrollListener removeListener( NdScrollListener listener ) {
		// Only the direct children are compared here. If the listener is the first child, the
		// second child is returned as it is, even if it also holds the same listener.
		if ( listener == first )
			return second;
		else
		if ( listener == second )
			return first;
		else {
			NdScrollListener newFirst = subtract( first, listener );
			NdScrollListener newSecond = subtract( second, listener );
			if ( newFirst == first && newSecond == second )
				return this;
			else
				return combine( newFirst, newSecond );
		}
	}


	public void onScrollEvent( NdScrollEvent evt ) {
		first.onScrollEvent( evt );
		second.onScrollEvent( evt );
	}
}
