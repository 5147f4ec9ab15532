/*
 * Exception type that adds no state or behaviour of its own: each of its four constructors hands
 * its optional message and cause unchanged to NdWrappedRuntimeException, which keeps them.
 */
package com.quarilix.codegen;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when generated Java source fails to compile.
 */
public class NdJavaCompilationException extends NdWrappedRuntimeException
{
    public NdJavaCompilationException()
    {
        super();
    }

    public NdJavaCompilationException(String message)
    {
        super(message);
    }

    public NdJavaCompilationException(Throwable cause)
    {
        super(cause);
    }

    public NdJavaCompilationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
