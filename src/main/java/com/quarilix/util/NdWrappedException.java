package com.quarilix.util;

/**
 * An checked exception that may wrap the throwable that caused it. The wrapped throwable is kept
 * as the cause, so it is printed with this exception's stack trace, and is returned by
 * {@link #getSourceThrowable()}. Without a message of its own, the message is the cause's.
 */
public class NdWrappedException extends Exception
{
    public NdWrappedException()
    {
        super();
    }

    public NdWrappedException(String message)
    {
        super(message);
    }

    public NdWrappedException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public NdWrappedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * @return the throwable this one wraps, or null.
     */
    public Throwable getSourceThrowable()
    {
        return getCause();
    }
}
