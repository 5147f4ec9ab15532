/*
 * Exception for a regular expression that fails to compile; NdRegularExpression raises it with the
 * PatternSyntaxException's message and that exception as its cause. Each constructor passes its
 * arguments straight to the superclass.
 */
package com.quarilix.patterns;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when a regular expression has a syntax error.
 */
public class NdRegExSyntaxException extends NdWrappedRuntimeException
{
    public NdRegExSyntaxException()
    {
        super();
    }

    public NdRegExSyntaxException(String message)
    {
        super(message);
    }

    public NdRegExSyntaxException(Throwable cause)
    {
        super(cause);
    }

    public NdRegExSyntaxException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
