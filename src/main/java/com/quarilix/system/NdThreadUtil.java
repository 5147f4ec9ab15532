/*
 * Puts java.lang.Thread behind the NdNativeThread interface through one shared
 * NativeThreadFactory. The factory either creates a new thread for a Runnable and a name, or wraps
 * the calling thread. In both cases it returns a fresh JavaThread that forwards start, join,
 * setDaemon and interrupt to the Thread it holds.
 */
package com.quarilix.system;

/**
 * Makes the platform's threads.
 */
public final class NdThreadUtil
{
    private static final NativeThreadFactory factory = new NativeThreadFactory();

    private NdThreadUtil()
    {
    }

    public static NativeThreadFactory getNativeThreadFactory()
    {
        return factory;
    }

    public static final class NativeThreadFactory
    {
        public NdNativeThread newNativeThread(Runnable work, String name)
        {
            // The thread is created but not started; the caller must call start.
            return new JavaThread(new Thread(work, name));
        }

        /**
         * @return the thread that calls this.
         */
        public NdNativeThread currentThread()
        {
            // A new wrapper on each call, so compare results with equals, not ==; two calls on the
            // same thread give equal wrappers.
            return new JavaThread(Thread.currentThread());
        }
    }

    private static final class JavaThread implements NdNativeThread
    {
        private final Thread thread;

        JavaThread(Thread thread)
        {
            this.thread = thread;
        }

        public Object getNativeThread()
        {
            return thread;
        }

        public void start()
        {
            thread.start();
        }

        public void join() throws InterruptedException
        {
            thread.join();
        }

        public void setDaemon(boolean daemon)
        {
            thread.setDaemon(daemon);
        }

        public void interrupt()
        {
            thread.interrupt();
        }

        public boolean equals(Object other)
        {
            // Equal to any NdNativeThread whose getNativeThread is this same Thread object,
            // compared by identity rather than by equals.
            return other instanceof NdNativeThread && ((NdNativeThread) other).getNativeThread() == thread;
        }

        public int hashCode()
        {
            // Thread keeps Object's identity hashCode, which matches the identity test in equals.
            return thread.hashCode();
        }
    }
}
