package com.quarilix.ui.util;

import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/**
 * Abstract and implement specific Java2 only UI calls.
 */
public class NdJava2UISupportForJava2
	implements NdJava2UISupport
{
	private static final class EventQueueRunner extends EventQueue
	{
		public void runInEventQueue(Runnable execute)
		{
			Toolkit t = Toolkit.getDefaultToolkit();
			EventQueue q = t.getSystemEventQueue();
			// Pushing makes this queue the system queue, so events posted while execute runs are
			// dispatched through it rather than waiting for execute to return.
			q.push(this);
			try
			{
				if (execute != null)
				{
					execute.run();
				}
			}
			finally
			{
				// Pop runs in finally so the previous queue is restored even if execute throws.
				pop();
			}
		}
	}
	
	public NdJava2UISupportForJava2() {}

	/**
	 * Runs "execute" on the AWT thread while a pushed event queue keeps processing events.
	 * If called while we are not on the AWT thread it throws IllegalStateException. 
	 */
	public void invokeWithAWTEventProcessing(java.lang.Runnable execute)
	{
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException(NdStrings.getString("MethodCanOnlyBeCalledFromAWTThread"));  //$NON-NLS-1$
		(new EventQueueRunner()).runInEventQueue(execute);
	}
}
