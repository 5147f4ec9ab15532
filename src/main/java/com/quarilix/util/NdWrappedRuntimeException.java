package com.quarilix.util;

/**
 * An unchecked exception that may wrap the throwable that caused it. The wrapped throwable is kept
 * as the cause, so it is printed with this exception's stack trace, and is returned by
 * {@link #getSourceThrowable()}. Without a message of its own, the message is the cause's.
 */
public class NdWrappedRuntimeException extends RuntimeException
{
    public NdWrappedRuntimeException()
    {
        super();
    }

    public NdWrappedRuntimeException(String message)
    {
        super(message);
    }

    public NdWrappedRuntimeException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public NdWrappedRuntimeException(String message, Throwable cause)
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
