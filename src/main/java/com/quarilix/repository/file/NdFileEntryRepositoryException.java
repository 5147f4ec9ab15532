/*
 * A repository exception that can also carry the name of the file or folder it concerns, which
 * NdFileRepositoryStore sets when a read, write, move or delete fails.
 */
package com.quarilix.repository.file;

import com.quarilix.repository.base.NdRepositoryException;

public class NdFileEntryRepositoryException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdFileEntryRepositoryException()
    {
        super();
    }

    public NdFileEntryRepositoryException(String message)
    {
        super(message);
    }

    public NdFileEntryRepositoryException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Set only by the two constructors that take an entry name; otherwise getEntryName returns
     * null.
     */
    private String entryName;

    public NdFileEntryRepositoryException(String entryName, String message)
    {
        super(message);
        this.entryName = entryName;
    }

    public NdFileEntryRepositoryException(String entryName, Throwable cause)
    {
        super(cause);
        this.entryName = entryName;
    }

    public String getEntryName()
    {
        return entryName;
    }
}
