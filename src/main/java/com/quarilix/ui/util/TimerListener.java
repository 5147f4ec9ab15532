package com.quarilix.ui.util;

import java.util.EventListener;

/**
 * This listener is for listening to TimerEvents of the timer.
 *
 */
public interface TimerListener extends EventListener {
    /**
     * Timer fires the ticks.
     * @param newEvent the new event
     */
    public void timerFired(TimerEvent newEvent);
}
