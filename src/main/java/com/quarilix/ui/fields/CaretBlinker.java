/*
 * Blinks the caret of text components from one daemon thread that all instances share. The first
 * constructor call starts the ticker. attach registers a CaretRefresher that calls
 * updateCaretForShowing on the component each tick, and detach unregisters it. The refresher is
 * kept across detach and attach, while dispose detaches and drops it, so the next attach builds a
 * new one.
 */
package com.quarilix.ui.fields;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// Tracks text components - on every tick of a shared ticker thread
// it directs the attached text component to update its text caret.
//
/////////////////////////////////////////////////////////////////////////

class CaretBlinker
{
	public static final String cvsRevision ="$Revision$";
	
	///////////////////////////////////////////////////////////////////////
	//
	// Constants
	//
	///////////////////////////////////////////////////////////////////////	
	
	private static final long defaultInterval = 500;

	///////////////////////////////////////////////////////////////////////
	//
	// Member data
	//
	///////////////////////////////////////////////////////////////////////	
	
	NdTextComponent textComponent;
	
	/**
	 * Starts true, so the first attach registers with the ticker; attach and detach flip it and do
	 * nothing when it already matches.
	 */
	private boolean detached = true;
	private TickListener refreshListener;

	/**
	 * Static, so every blinker registers with the same thread; it stays null until the first
	 * constructor runs.
	 */
	private static TickerThread ticker;

	public CaretBlinker(NdTextComponent tc)
	{
		textComponent = tc;
		
		if (ticker == null) {
			ticker = new TickerThread();
			// A daemon thread does not keep the JVM running once the other threads end.
			ticker.setDaemon(true);
			ticker.start();
		}
	}

	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}

	// Shared thread that notifies its tick listeners once per interval.
	class TickerThread extends Thread
	{
		/**
		 * Milliseconds between ticks, passed to sleep.
		 */
		private long		interval = defaultInterval;
		private TickListener	listener;

		public TickerThread()
		{
		}

		public void setInterval(long n)
		{
			// Zero or negative values are ignored, so setInterval(0) leaves the default 500.
			if (n > 0)
				interval = n;
		}

		public long getInterval()
		{
			return interval;
		}

		public synchronized void addListener(TickListener l)
		{
			listener = CompositeVisitor.combine(listener, l);
		}

		public synchronized void removeListener(TickListener l)
		{
			listener = CompositeVisitor.remove(listener, l);
		}
		
		public void run()
		{
			while (true) {
				try {
					// Read once into a local so the null check and the call use the same listener
					// even if add or remove replaces the field meanwhile.
					TickListener l = listener;
					if (l != null)
						l.accept(null);
					
					sleep(interval);
				} catch (InterruptedException e) {
					suspend();
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Capabilities
	//
	///////////////////////////////////////////////////////////////////////

	public static synchronized long getInterval()
	{
		// The ticker exists only after a CaretBlinker has been constructed.
		return ticker.getInterval();
	}

	public static synchronized void setInterval(long n)
	{
		ticker.setInterval(n);
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////	
	
	public synchronized void flush()
	{
	}

	public synchronized void dispose()
	{
		detach();
		refreshListener = null;
	}

	public boolean isDetached()
	{
		return detached;
	}

	public synchronized void detach()
	{
		if (!detached) {
			if (refreshListener != null)
				ticker.removeListener(refreshListener);

			detached = true;
		}
	}

	public synchronized void attach()
	{
		if (detached) {
			if (refreshListener != null)
				ticker.addListener(refreshListener);
			else {
				refreshListener = new CaretRefresher();
				ticker.addListener(refreshListener);
			}
			
			detached = false;
		}
	}

	// A tick listener for caret blink events; it updates the caret
	// of the text component on every tick.
	class CaretRefresher implements TickListener
	{
		public void accept(CaretBlinkEvent e)
		{
			textComponent.updateCaretForShowing();
		}
	}
}
