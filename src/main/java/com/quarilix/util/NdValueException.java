package com.quarilix.util;

/**
 * Raised, or given as an answer, when a value isn't there: UNKNOWN when it is known not to be
 * known, UNAVAILABLE when it can't be had.
 */
public class NdValueException extends NdWrappedRuntimeException
{
    public static final NdValueException UNKNOWN = new NdValueException("unknown");
    public static final NdValueException UNAVAILABLE = new NdValueException("unavailable");

    public NdValueException(String message)
    {
        super(message);
    }

    /**
     * @return the name of the kind of missing value, e.g. "unknown".
     */
    public String getName()
    {
        return getMessage();
    }

    public NdValueException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
