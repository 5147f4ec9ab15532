package com.quarilix.objects.dotnet;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when a .NET service is asked for while the .NET support is off.
 */
public class NdDotNETSupportException extends NdWrappedRuntimeException
{
    public NdDotNETSupportException()
    {
        super();
    }

    public NdDotNETSupportException(String message)
    {
        super(message);
    }

    public NdDotNETSupportException(Throwable cause)
    {
        super(cause);
    }

    public NdDotNETSupportException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
