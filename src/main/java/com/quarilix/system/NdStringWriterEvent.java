package com.quarilix.system;

import java.util.EventObject;

/**
 * Tells that a writer flushed text.
 */
public class NdStringWriterEvent extends EventObject
{
    private final String contents;

    public NdStringWriterEvent(Object source, String contents)
    {
        super(source);
        this.contents = contents;
    }

    /**
     * @return the text flushed.
     */
    public String getContents()
    {
        return contents;
    }
}
