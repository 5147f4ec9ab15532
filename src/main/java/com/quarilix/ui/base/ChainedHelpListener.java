/*
 * Joins help listeners into a binary chain so one field can hold any number of them. onHelp calls
 * first, then second, so delivery follows the order in which they were combined. combine skips
 * nulls, and remove rebuilds only the branches that held the removed listener.
 */
package com.quarilix.ui.base;

public class ChainedHelpListener implements NdHelpListener {
	public static final String VERSION_ID = "$Revision$";

	private NdHelpListener first;
	private NdHelpListener second;

	private ChainedHelpListener( NdHelpListener first, NdHelpListener second ) {
		this.first = first;
		this.second = second;
	}


	public static NdHelpListener combine( NdHelpListener a, NdHelpListener b ) {
		if ( a == null )
			return b;

		if ( b == null )
			return a;

		return new ChainedHelpListener( a, b );
	}


	protected static NdHelpListener subtract( NdHelpListener a, NdHelpListener b ) {
		// Matching is by identity. Removing from a null chain, or removing the whole chain itself,
		// gives null.
		if ( a == b || a == null )
			return null;

		if ( a instanceof ChainedHelpListener )
			return ((ChainedHelpListener)a).removeListener( b );
		else
			return a;
	}


	public static NdHelpListener remove( NdHelpListener a, NdHelpListener b ) {
		return subtract( a, b );
	}


	private NdHelpListener removeListener( NdHelpListener listener ) {
		if ( listener == first )
			return second;
		else
		if ( listener == second )
			return first;
		else {
			NdHelpListener newFirst = subtract( first, listener );
			NdHelpListener newSecond = subtract( second, listener );
			// When no branch changed, the same node comes back and no new object is made.
			if ( newFirst == first && newSecond == second )
				return this;
			else
				return combine( newFirst, newSecond );
		}
	}


	public void onHelp( NdHelpEvent evt ) {
		first.onHelp( evt );
		second.onHelp( evt );
	}
}
