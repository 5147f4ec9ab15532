package com.quarilix.util;

import java.io.InterruptedIOException;
import java.util.concurrent.CancellationException;

/**
 * Tells what kind of failure an exception stands for, looking through the throwables it wraps.
 */
public class ExceptionUtil
{
    protected ExceptionUtil()
    {
    }

    private static boolean chainHas(Throwable throwable, Class type)
    {
        return NdWrappedExceptionSupport.getMatchingSourceThrowable(throwable, type) != null;
    }

    /**
     * @return true when the failure comes from a thread being interrupted.
     */
    public static boolean isInterruption(Throwable throwable)
    {
        return chainHas(throwable, InterruptedException.class) || chainHas(throwable, InterruptedIOException.class);
    }

    /**
     * @return true when the failure comes from work being cancelled or interrupted.
     */
    public static boolean isCancellation(Throwable throwable)
    {
        return chainHas(throwable, CancellationException.class) || isInterruption(throwable);
    }

    /**
     * @return true when the failure needs no report: the work was cancelled or interrupted.
     */
    public static boolean isIgnorable(Throwable throwable)
    {
        return isCancellation(throwable);
    }
}
