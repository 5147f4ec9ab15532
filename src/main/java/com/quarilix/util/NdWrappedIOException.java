package com.quarilix.util;

/**
 * An input/output exception that may wrap the throwable that caused it. The wrapped throwable is kept
 * as the cause, so it is printed with this exception's stack trace, and is returned by
 * {@link #getSourceThrowable()}. Without a message of its own, the message is the cause's.
 */
public class NdWrappedIOException extends java.io.IOException
{
    public NdWrappedIOException()
    {
        super();
    }

    public NdWrappedIOException(String message)
    {
        super(message);
    }

    public NdWrappedIOException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public NdWrappedIOException(String message, Throwable cause)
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
