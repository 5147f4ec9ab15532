/*
 * Unchecked failure for copybook handling; each constructor hands its arguments to
 * NdWrappedRuntimeException, which keeps any cause for getSourceThrowable.
 */
package com.quarilix.util.cobol;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when a COBOL copybook can't be read or converted.
 */
public class NdCopybookException extends NdWrappedRuntimeException
{
    public NdCopybookException()
    {
        super();
    }

    public NdCopybookException(String message)
    {
        super(message);
    }

    /**
     * The message is taken from the cause, or from its toString when the cause has none.
     */
    public NdCopybookException(Throwable cause)
    {
        super(cause);
    }

    public NdCopybookException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
