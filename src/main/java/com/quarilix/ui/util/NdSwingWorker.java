package com.quarilix.ui.util;

import javax.swing.SwingUtilities;

/**
 * Same as SwingWorker, but also allows the interruption of a worker and the timeout of that interruption.
 *
 */
public abstract class NdSwingWorker {
	//$CLOVER:OFF
    private static class ThreadHolder {
        /**
         * Null once construct has finished, even by throwing, or once interrupt() ran; both the
         * worker thread and callers read and clear it, hence the synchronized accessors.
         */
        private Thread thread;

        ThreadHolder(Thread thread) {
            this.thread = thread;
        }

        synchronized Thread getThread() {
            return thread;
        }

        synchronized void clearThread() {
            thread = null;
        }
    }

    /**
     * Returns null once the worker is done or interrupted, not the thread that created this
     * object.
     */
    public Thread getConstructingThread() {
        return threadHolder.getThread();
    }

    private Object value;
    private Thread constructingThread;
    private ThreadHolder threadHolder;

    /**
     * Return the value created by the <code>construct</code> method.
     * Returns null if either the constructing thread or the current
     * thread was interrupted before a value was produced.
     *
     * @return the value created by the <code>construct</code> method
     */
    protected synchronized Object getValue() {
        return value;
    }

    /**
     * Set the value produced by worker thread
     *
     * @param x The value to assign to value
     */
    private synchronized void setValue(Object x) {
        value = x;
    }

    /**
     * Compute the value to be returned by the <code>get</code> method.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatching thread (not on the worker thread)
     * after the <code>construct</code> method has returned.
     */
    public void finished() {
    }

    /**
     * If the construct thread is running this will interrupt it.
     */
    public void interrupt() {
        Thread t = threadHolder.getThread();

        if (t != null) {
            t.interrupt();
        }

        // Clearing lets get() return at once with whatever value holds, often null, instead of
        // waiting for the interrupted thread.
        threadHolder.clearThread();
    }

    /**
     * Waits for the construct thread for the given time and interrupts it
     * if it is still running afterwards.
     *
     * @param t timout value
     */
    public void interrupt(long t) {
        Thread tt = threadHolder.getThread();

        if (tt != null) {
            try {
                // Waits at most t milliseconds; Thread.join treats 0 as waiting forever.
                tt.join(t);

                if ((tt != null) && tt.isAlive()) {
                    // this may interrupt someone totally irrelevant but no way to check with real certainty
                    interrupt();
                }
            } catch (InterruptedException e) {
                // On interruption of the waiting thread the worker is interrupted at once and the
                // interrupt status of the waiting thread is restored.
                e.printStackTrace();
                interrupt();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Return the value created by the <code>construct</code> method.
     * Returns null if either the constructing thread or the current
     * thread was interrupted before a value was produced.
     *
     * @return the value created by the <code>construct</code> method
     */
    public Object get() {
        // After join returns, the holder has been cleared in the worker's finally block, so the
        // next pass returns the value.
        while (true) {  // keep trying until the constructing thread is done
            Thread t = threadHolder.getThread();
            if (t == null) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared so the caller can still see it.
                Thread.currentThread().interrupt(); // propagate
                return null;
            }
        }
    }

    /**
     * Create a thread that will call the <code>construct</code> method
     * and then exit.
     */
    public NdSwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };

        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    // In finally so that a throwing construct still clears the holder; otherwise
                    // get() would keep re-joining a dead thread.
                    threadHolder.clearThread();
                }

                // Scheduled only after construct returns normally, so finished() always sees the
                // value already set.
                SwingUtilities.invokeLater(doFinished);
            }
        };

        // The thread is created but not started; start() must be called exactly once.
        Thread t = new Thread(doConstruct);
        threadHolder = new ThreadHolder(t);
    }

    /**
     * Start the worker thread.
     */
    public void start() {
        Thread t = threadHolder.getThread();

        // Does nothing after interrupt() has cleared the holder.
        if (t != null) {
            t.start();
        }
    }
    //$CLOVER:ON
}
