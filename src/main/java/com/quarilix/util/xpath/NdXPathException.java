package com.quarilix.util.xpath;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when an XPath expression is invalid or can't be evaluated.
 */
public class NdXPathException extends NdWrappedRuntimeException
{
    public NdXPathException()
    {
        super();
    }

    public NdXPathException(String message)
    {
        super(message);
    }

    public NdXPathException(Throwable cause)
    {
        super(cause);
    }

    public NdXPathException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
