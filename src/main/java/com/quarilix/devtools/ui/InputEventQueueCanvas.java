package com.quarilix.devtools.ui;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GFDrawingCanvas;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 * Base canvas for rule flow canvas. This
 * implements an event thread for the mouse events to run in, thus permitting
 * mouse down and mouse drag actions to continue even thought processing is occuring.
 * This class manages the input event pump.
 */
public class InputEventQueueCanvas extends GFDrawingCanvas implements Runnable {

    /**
     * Filled by processEvent on the AWT thread and drained by dispatchLoop on eventThread; it is
     * replaced with a fresh empty Vector on every addNotify and removeNotify.
     */
    protected java.util.Vector eventQueue = new java.util.Vector();

    protected java.lang.Thread eventThread;

    /**
     * Held by the pump from its empty check through its wait, and by processEvent to notify, so no
     * notify falls between them; the queue itself is not guarded by this lock.
     */
    protected java.lang.Object queueLock = new Object();

    protected static final String threadNamePrefix = "DrawingCanvas Input Event Queue ";

    public InputEventQueueCanvas() {
        super();
    }

    public InputEventQueueCanvas(
        int width,
        int height) {
        super(width,height);
    }

    public InputEventQueueCanvas(Dimension d) {
        super(d);
    }

    /**
     * Shared by all instances, so thread names run "DrawingCanvas Input Event Queue 0", "... 1"
     * and so on across canvases.
     */
    protected static int threadCounter = 0;

    public synchronized void addNotify() {
        eventQueue = new java.util.Vector();
        super.addNotify();
        // Each time the peer is created, a new pump thread is started on the fresh queue.
        eventThread = new Thread(this, threadNamePrefix + threadCounter++);
        eventThread.start();
    }

    public synchronized void removeNotify() {
        Thread tmpThread = eventThread;
        // Cleared before the interrupt. If the thread is busy, its interrupt flag stays set and
        // the next wait() throws at once, so the loop still ends.
        eventThread = null;
        if( tmpThread!=null ) tmpThread.interrupt();
        super.removeNotify();
        eventQueue = new java.util.Vector();
    }

    /**
     * Only mouse and key events are queued; all others go to the superclass at once on the calling
     * thread.
     */
    protected void processEvent(java.awt.AWTEvent evt) {
        if (evt instanceof java.awt.event.MouseEvent ||
            evt instanceof java.awt.event.KeyEvent) {
            eventQueue.addElement(evt);
            synchronized (queueLock) {
                queueLock.notifyAll();
            }

            // A pump that ended, after removeNotify or an exception in run, is restarted by the
            // next input event.
            if( eventThread==null || !eventThread.isAlive() ) {
                if( NdSystemProperties.isDebugModeEnabled() ) {
                	System.out.println( "Restarting eventThread");
                }
                eventThread = new Thread(this, threadNamePrefix + threadCounter++);
                eventThread.start();
            }
        } else {
            super.processEvent(evt);
        }
    }

    public void run() {
        try {
            dispatchLoop();
        } catch (Exception e) {
            if( NdSystemProperties.isDebugModeEnabled() ) {
            	System.out.println("Exception from ruleflow event thread:");
            	e.printStackTrace();
            }
        }
    }

    private void dispatchLoop() {
        while (true) {
            synchronized (queueLock) {
                if (eventQueue.isEmpty()) {
                    try {
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            java.awt.AWTEvent evt =
                (java.awt.AWTEvent) eventQueue.elementAt(0);
            eventQueue.removeElementAt(0);
            int id = evt.getID();
            // Collapse runs of drag/move events into the latest one,
            // stopping at a following release/press.
            if (id == java.awt.event.MouseEvent.MOUSE_DRAGGED) {
                // Example: DRAG, DRAG, DRAG, RELEASE dispatches only the RELEASE; a press or key
                // event stops the run and stays queued.
                while (!eventQueue.isEmpty()) {
                    java.awt.AWTEvent data =
                        (java.awt.AWTEvent) eventQueue.elementAt(0);
                    id = data.getID();
                    if (id == java.awt.event.MouseEvent.MOUSE_RELEASED) {
                        evt = data;
                        eventQueue.removeElementAt(0);
                        break;
                    } else if (id != java.awt.event.MouseEvent.MOUSE_DRAGGED) {
                        break;
                    }
                    evt = data;
                    eventQueue.removeElementAt(0);
                }
            } else if (id == java.awt.event.MouseEvent.MOUSE_MOVED) {
                // Example: MOVE, MOVE, PRESSED dispatches only the PRESSED.
                while (!eventQueue.isEmpty()) {
                    java.awt.AWTEvent data =
                        (java.awt.AWTEvent) eventQueue.elementAt(0);
                    id = data.getID();
                    if (id
                        == java.awt.event.MouseEvent.MOUSE_PRESSED) {
                        evt = data;
                        eventQueue.removeElementAt(0);
                        break;
                    }
                    else if (
                      id
                          != java.awt.event.MouseEvent.MOUSE_MOVED) {
                        break;
                    }
                    evt = data;
                    eventQueue.removeElementAt(0);
                }
            }

            // Without .NET support, mouse events are processed directly on this thread;
            // all other events are dispatched on the AWT thread.
            if( !NdDotNETLib.isDotNETSupportEnabled()
            && (evt instanceof MouseEvent) ) {
            	
            	super.processEvent(evt);
            	// okay we processed that event normally...
            	// so, now continue from here
            } else {
                // Finally dispatch it in the AWT thread.
                final java.awt.AWTEvent toDispatch = evt;
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        processEventDirect(toDispatch);
                    }
                });
            }
            Thread.yield();
        }
    }
    

    /**
     * Goes straight to the superclass; calling processEvent here would only put the event back on
     * the queue.
     */
    public void processEventDirect(java.awt.AWTEvent evt) {
         super.processEvent(evt);
    }

}
