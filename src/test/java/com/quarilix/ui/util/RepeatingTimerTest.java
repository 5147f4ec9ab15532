/*
 * Starts a RepeatingTimer with one listener and checks that the listener hears exactly one tick.
 * The listener counts ticks and releases a latch. After waiting on the latch, an empty
 * invokeAndWait lets any ticks still queued on the Swing event thread be counted before the check.
 */
package com.quarilix.ui.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class RepeatingTimerTest
{
    /** A one-shot timer tells its listener of its one tick once, not once per registration. */
    @Test
    public void aListenerHearsATickOnce() throws Exception
    {
        final AtomicInteger ticks = new AtomicInteger();
        final CountDownLatch fired = new CountDownLatch(1);
        RepeatingTimer timer = new RepeatingTimer(10, 7, false);
        timer.addListener(new TimerListener() {
            public void timerFired(TimerEvent event) {
                ticks.incrementAndGet();
                fired.countDown();
            }
        });
        timer.start();
        // The result of await is not checked, so a timer that never fires within five seconds
        // shows up as a count of 0 in the assertion.
        fired.await(5, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals(1, ticks.get());
    }
}
