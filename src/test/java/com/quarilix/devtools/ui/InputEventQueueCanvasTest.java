/*
 * Tests the canvas's event pump: a queue whose first empty check has another thread deliver a
 * press lands that press between the pump's check and its sleep, and both presses must reach the
 * listener.
 */
package com.quarilix.devtools.ui;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The input event pump of the ruleflow editor's canvas. */
public class InputEventQueueCanvasTest
{
    /** A press that comes after the pump found its queue empty, but before it sleeps, is handled. */
    @Test
    public void aPressQueuedAsThePumpGoesToSleepIsHandled() throws Exception
    {
        InputEventQueueCanvas canvas = new InputEventQueueCanvas();
        // Two counts: the first press and the one injected during the empty check.
        CountDownLatch handled = new CountDownLatch(2);
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e)
            {
                handled.countDown();
            }
        });
        MouseEvent press = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
        canvas.eventQueue = new Vector<Object>() {
            private boolean pressed;

            @Override
            public boolean isEmpty()
            {
                boolean empty = super.isEmpty();
                if (empty && !pressed)
                {
                    // Set before the press so only the first empty check injects one.
                    pressed = true;
                    Thread user = new Thread(() -> canvas.processEvent(press));
                    user.start();
                    try
                    {
                        // The wait is bounded so a press that blocks cannot hang the pump thread
                        // for good.
                        user.join(500);
                    }
                    catch (InterruptedException e)
                    {
                        throw new AssertionError(e);
                    }
                }
                return empty;
            }
        };
        canvas.processEvent(press);
        boolean both = handled.await(5, TimeUnit.SECONDS);
        // Interrupting before asserting stops the pump thread whether or not both presses arrived.
        canvas.eventThread.interrupt();
        assertTrue(both);
    }
}
