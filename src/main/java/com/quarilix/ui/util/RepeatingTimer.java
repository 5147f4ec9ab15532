package com.quarilix.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Timer;

/**
 * This class is a simple wrapper around a Swing timer that notifies
 * timer listeners.
 *
 */
public class RepeatingTimer implements ActionListener {
    public static final String REVISION = "$Revision$";

    /**
     * Constructor, the delay is the delay in milliseconds.
     * Constructs a NdTimer that fires an event when the delay expires,
     * rescheduling itself as necessary if repeat mode is true.  After
     * the timer is constructed start() must be called to start the
     * timer.
     * @param delay the number of ms before the first tick fires and the interval
     */
    public RepeatingTimer(long delay) {
        // Uses the shared default event identifier and repeats.
        this(delay, defaultEventId, true);
    }

    /**
     * Constructor for the timer
     * Constructs a NdTimer that fires an event when the delay expires,
     * rescheduling itself as necessary if repeat mode is true.  After
     * the timer is constructed start must be called to start the
     * timer.
     * @param delay the number of ms before the first tick fires and the interval
	 */
	public RepeatingTimer(long delay, int eventId)
	{
		this(delay, eventId, true);
	}

    /**
     * Constructor for the timer
     * Constructs a NdTimer that fires an event when the delay expires,
     * rescheduling itself as necessary if repeat mode is true.  After
     * the timer is constructed start must be called to start the
     * timer.
     * @param delay the number of ms before the first tick fires and the interval
     */
    public RepeatingTimer(long delay, int eventId, boolean repeat) {
        this.delay = delay;

		this.eventId = eventId;

        // getInitialDelay reports the Swing timer's value instead, which the Swing Timer
        // constructor sets equal to the delay.
        initialDelay = 0;

        repeats = repeat;

        // The cast truncates delays above Integer.MAX_VALUE; e.g. 3000000000 becomes negative.
        timer = new Timer((int) this.delay, this);
        timer.setRepeats(this.repeats);
    }

    /**
     * Fire off a timer event to listeners
     */
    private void fireTick() {
        // Reads the chain once; add and remove replace the chain instead of changing it, so this
        // tick notifies a fixed set.
        TimerListener timerListener = this.listener;

        if (timerListener != null) {
            timerListener.timerFired(new TimerEvent(this, eventId,
            											System.currentTimeMillis()));
        }
    }

    /**
     * Adds a timer listener to notify when the delay expires.
     * @param timerListener the listener
     */
    public synchronized void addTimerListener(TimerListener timerListener) {
        if (timer != null && !isRegistered()) {
            timer.addActionListener(this);
        }

        // Listeners are notified in the order they were added.
        listener = ListenerChain.combine(listener, timerListener);
    }

    /**
     * Removes a timer listener from the object.
     * @param timerListener the listener
     */
    public synchronized void removeTimerListener(TimerListener timerListener) {
        listener = ListenerChain.removeListener(listener, timerListener);

        if (timer != null && listener == null) {
            timer.removeActionListener(this);
        }
    }

    private boolean isRegistered() {
        return Arrays.asList(timer.getActionListeners()).contains(this);
    }

	/**
	 * Sets the event identifier of this timer, when it fires events, the
	 * event identifier will be used to generate the resulting event.
	 */
	public synchronized void setEventId(int eventId)
	{
		this.eventId = eventId;
	}

	/**
	 * Gets the event identifier of this timer, when it fires events, the
	 * event identifier will be used to generate the resulting event.
	 */
	public int getEventId()
	{
		return eventId;
	}

    /**
     * Sets the delay between firing timer events
     * @param delay the delay in ms
     */
    public synchronized void setDelay(long delay) {
        this.delay = delay;

        // Truncated to int like the constructor's delay; the field keeps the long value.
        timer.setDelay((int) this.delay);
    }

    /**
     * Returns the delay between firing timer events
     * @return the delay in ms
     */
    public synchronized long getDelay() {

        long result = this.delay;

        if (timer != null) {
            // The Swing timer's delay wins over the field whenever a timer exists.
            result = timer.getDelay();
        }

        return result;
    }


    /**
     * Returns the delay before the timer events start
     * @return the delay in ms
     */
    public synchronized long getInitialDelay() {

        long result = this.initialDelay;

        if (timer != null) {
            result = timer.getInitialDelay();
        }

        return result;
    }


    /**
     * Starts the NdTimer (if it is not already running).
     */
    public synchronized void start() {
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Restarts the NdTimer.
     * This method is equivalent to stop()/start() .
     */
    public synchronized void restart() {
        if (timer != null) {
            timer.restart();
        }
    }

    /**
     * Stops the NdTimer (if it is not already stopped).
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Adds a listener to this class by the name of TimerListener. This method
     * registers through addTimerListener.
     * @param timerListener the listener
     */
    public synchronized void addListener(TimerListener timerListener) {
        if (timer != null && !isRegistered()) {
            timer.addActionListener(this);
        }

        addTimerListener(timerListener);
    }

    /**
     * Removes a listener to this class by the name of NdTimerListener.
     * @param timerListener TimerListener
     */
    public synchronized void removeListener(TimerListener timerListener) {
        removeTimerListener(timerListener);

        if (timer != null && listener == null) {
            timer.removeActionListener(this);
        }
    }

    /**
     * Handles the clock tick. This method should not be called explicitly by the application.
     * @param e Unused
     */
    public void actionPerformed(ActionEvent e) {
        // The Swing timer calls this on the event dispatch thread, so listeners run there too.
        fireTick();
    }

    /**
     * Shared by the constructors that take no event identifier.
     */
    private static int defaultEventId = 61440;

	/**
	 * Event identifier, this is generated when a timer fires to identify
	 * the timer uniquely accross timers and even components if necessary.
	 */
	private int eventId;

    /**
     * If true then the timer will be restarted after an action event fires.
     */
    private boolean repeats;


    private long initialDelay;

    private long delay;

    /**
     * Listener to listen to timer ticks
     */
    private TimerListener listener;

    /**
     * Pure java timer listener.
     */
    private Timer timer = null;
}
