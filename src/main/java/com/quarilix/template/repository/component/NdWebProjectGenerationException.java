/*
 * Error of a web project generation, also thrown by the settings checks and loader. Each
 * constructor passes its message and cause unchanged to NdWrappedException.
 */
package com.quarilix.template.repository.component;

import com.quarilix.util.NdWrappedException;

public class NdWebProjectGenerationException extends com.quarilix.util.NdWrappedException
{
    public NdWebProjectGenerationException()
    {
        super();
    }

    public NdWebProjectGenerationException(String message)
    {
        super(message);
    }

    public NdWebProjectGenerationException(Throwable cause)
    {
        super(cause);
    }

    public NdWebProjectGenerationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
