/*
 * Drives the builder frame's cursor through a busy flag and a lock flag. showBusyCursor2 sets the
 * wait cursor and, unless locked or NdDotNETLib.isDotNETSupportEnabled() is true, shows the glass
 * pane with a no-op motion listener. showDefaultCursor2 hides the pane again and sets the default
 * cursor. While busy, every cursor request is replaced by savedCursor, so that cursor sticks until
 * busy ends. The other show, begin, start, log and update methods only forward to these two.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.objects.dotnet.NdDotNETLib;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseMotionAdapter;

public class CursorManager extends DefaultRuleOptions
{
	private boolean busy = false;
	private boolean locked = false;
	private Cursor savedCursor;
	// No-op listener attached to the glass pane while busy
	private final MouseMotionAdapter glassPaneMotionListener = new MouseMotionAdapter () {};
	
	protected CursorManager (NdAdvisorBuilderContext context)
	{
		super (context);
	}
	@Override
	public void dispose ()
	{}
	private synchronized void setBusy (boolean value)
	{
		this.busy = value;
		if (this.busy == true)
		{
			// Captured after the new cursor is already on the frame, so this holds the wait cursor
			// from showBusyCursor2, or the default cursor from lockCursor.
			this.savedCursor = getBuilderFrame ().getCursor ();
		}
	}
	@Override
	public synchronized void runOnEventThreadWithType (final int type)
	{
		if (this.busy)
		{
			getBuilderFrame ().setCursor (this.savedCursor);
		}
		else
		{
			getBuilderFrame ().setCursor (type);
		}
	}
	@Override
	public synchronized void setEventThreadCursor (final Cursor cursor)
	{
		if (this.busy)
		{
			getBuilderFrame ().setCursor (this.savedCursor);
		}
		else
		{
			getBuilderFrame ().setCursor (cursor);
		}
	}
	@Override
	public synchronized void showBusyCursor2 ()
	{
		if (isHeadlessMode ())
		{
			return;
		}
		// When locked, the glass pane is left alone, and because busy is already true the locked
		// cursor is restored instead of the wait cursor.
		if (!this.locked)
        	{
            		if (!NdDotNETLib.isDotNETSupportEnabled ())
            		{
            			Component gpane = getBuilderFrame ().getGlassPane ();
		    		gpane.setVisible (true);
		    		gpane.addMouseMotionListener (this.glassPaneMotionListener);
            		}
        	}
		// This must run before setBusy(true). With busy still false the wait cursor is actually
		// set, and setBusy then saves it; in the reverse order the old cursor would be saved and
		// restored instead.
		runOnEventThreadWithType (Cursor.WAIT_CURSOR);
		setBusy (true);
	}
	@Override
	public synchronized void showDefaultCursor2 ()
	{
		if (isHeadlessMode ())
		{
			return;
		}
		if (!NdDotNETLib.isDotNETSupportEnabled ())
        	{
			Component gpane = getBuilderFrame ().getGlassPane ();
			gpane.setVisible (false);
		        gpane.removeMouseMotionListener (this.glassPaneMotionListener);
        	}
		// While locked, busy stays true, so the next line restores the locked cursor rather than
		// setting the default one.
		if (!this.locked)
		{
			setBusy (false);
		}
		runOnEventThreadWithType (Cursor.DEFAULT_CURSOR);
	}
	/**
	 * A long operation begins: the busy cursor shows until endOperation.
	 */
	/** The busy and default cursors, under the names some commands use. */
	public void showBusyCursor ()
	{
		showBusyCursor2();
	}

	public void showDefaultCursor ()
	{
		showDefaultCursor2();
	}

	public void beginOperation ()
	{
		showBusyCursor2 ();
	}

	public void endOperation ()
	{
		showDefaultCursor2 ();
	}

	/** Progress and logged work (export) show the busy cursor until their end call. */
	public void startProgress ()
	{
		beginOperation ();
	}

	public void stopProgress ()
	{
		endOperation ();
	}

	public void finishProgress ()
	{
		endOperation ();
	}

	public void beginUpdate ()
	{
		beginLog ();
	}

	public void endUpdate ()
	{
		endLog ();
	}

	public void beginLog ()
	{
		beginOperation ();
	}

	public void endLog ()
	{
		endOperation ();
	}

	public synchronized void lockCursor ()
	{
		//
		// Restore the default cursor first, then keep the current one locked.
		//
		showDefaultCursor2 ();
		setBusy (true);
		this.locked = true;
	}	
	public synchronized void unlockCursor ()
	{
		this.locked = false;
		showDefaultCursor2 ();
	}	
}
