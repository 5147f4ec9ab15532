/*
 * Keeps the project event listeners and delivers each fired event to all of them on the Swing
 * event dispatch thread. Registration is synchronized, and delivery loops over a copy of the list
 * taken under the same lock. A fire call made on that thread notifies the listeners before it
 * returns; from any other thread it only queues the delivery.
 */
package com.quarilix.devtools.rules;

import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class NdDevProjectEventChannel {

	private Vector listeners = new Vector();

	public synchronized void addListener( ProjectEventListener e ) {
		listeners.addElement( e );
	}

	/**
	 * Follows Vector.insertElementAt: index 0 makes the listener the first one notified, and an
	 * index above the current size throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized void insertListenerAt( ProjectEventListener e, int index ) {
		listeners.insertElementAt( e, index );
	}

	public synchronized void removeListener( ProjectEventListener e ) {
		listeners.removeElement( e );
	}


	/* Let's make sure listener notifications are performed on
	 * the EDT.
	 */
	private class DispatchTask implements Runnable {
		private ProjectEvent e;

		DispatchTask( ProjectEvent e ) {
			this.e = e;
		}
		
		@Override
		public void run() {
			// Clearing the event after delivery makes a second run of the same task do nothing.
			if ( e != null ) {
				dispatchEvent( e );
				e = null;
			}
		}

	}
	
	/**
	 * The copy lets listeners add or remove listeners from inside a callback without disturbing
	 * the loop that is running.
	 */
	private synchronized ProjectEventListener[] snapshotListeners() {
		ProjectEventListener result[] = new ProjectEventListener[listeners.size()];
		listeners.copyInto( result );
		return result;
	}

	private void dispatchEvent( ProjectEvent e ) {
		if ( SwingUtilities.isEventDispatchThread() ) {
			ProjectEventListener defListeners[] = snapshotListeners();

			for ( int i = 0; i < defListeners.length; i++ )
				defListeners[i].onNdDevProjectEvent( e );

		} else {
			// The queued task calls dispatchEvent again on the dispatch thread, so the listener
			// copy is taken when the task runs, not when the event was fired.
			SwingUtilities.invokeLater( new DispatchTask( e ) );
		}
	}
	

	/**
	 * Each fireEventTypeN method wraps the source in a ProjectEvent of one fixed type: 0 created,
	 * 1 opened, 2 closed, 3 compiled, 4 renamed and 5 settings changed.
	 */
	public void fireEventType0( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_CREATED ) );
	}

	public void fireEventType1( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_OPENED ) );
	}

	public void fireEventType2( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_CLOSED ) );
	}
	
	public void fireEventType3( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_COMPILED ) );
	}
	
	public void fireEventType4( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_RENAMED ) );
	}
	
	public void fireEventType5( Object src ) {
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_SETTINGS_CHANGED ) );
	}

	public void fireEventWithProxies( Object src, NdRuleAgentDevProxy runningProxy, NdRuleAgentDevProxy openProxy ) {
		// EVENT_RULEAGENT_CHANGED is the only event here that carries the two proxies. Either one
		// may be null if the caller passes null.
		dispatchEvent( new ProjectEvent( src, ProjectEvent.EVENT_RULEAGENT_CHANGED, runningProxy, openProxy ) );
	}
	
}
