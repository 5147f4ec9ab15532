package com.quarilix.ui.util;

import java.util.EventObject;

/**
 * This event is for firing timer events to listeners of the timer.
 *
 */
public class TimerEvent extends EventObject
{
	public static final String REVISION = "$Revision$";

	/**
	 * Constructor, the event object sent is the timer object, the event id
	 * identifies the timer and the timer time determines the exact time
	 * the timer fired.
	 */
	public TimerEvent(Object sourceObject, int eventId, long timerTime)
	{
		// The source is the timer that fired; EventObject rejects a null source.
		super(sourceObject);

		this.eventId = eventId;

		// Milliseconds since the epoch, taken when RepeatingTimer fires.
		this.time = timerTime;
	}

	/**
	 * Returns the identifier of the timer that fires this
	 * particular event.
	 */
	public int getEventId()
	{
		return eventId;
	}

	/**
	 * Returns the time at which the event was fired.
	 */
	public long getTime()
	{
	    return time;
	}

	private int eventId;
	private long time;
}
