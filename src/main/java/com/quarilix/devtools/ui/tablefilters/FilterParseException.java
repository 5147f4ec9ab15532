package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.util.NdWrappedException;

/**
 * A wrapper for all filter parse exceptions.
 */
public class FilterParseException
    extends NdWrappedException
{
    /**
     * Create the exception.
     * 
     * @param msg The exception's description.
     * @param e An optional nested exception, or null if this exception
     *        is not being generated on top of a previous one.
     */
    public FilterParseException(String msg, Exception e)
    {
        // The nested exception may be null and is kept as the cause.
        super(msg, e);
    }
}
