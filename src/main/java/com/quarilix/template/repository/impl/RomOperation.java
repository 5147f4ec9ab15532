package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * An operation on an entry, by number; reading operations are always allowed, changing ones only
 * on an entry that is not protected, in a workspace open for writing.
 */
public class RomOperation
{
    public static final int READ_CONTENT = 1;
    public static final int WRITE_CONTENT = 2;
    public static final int READ_ATTRIBUTES = 3;
    public static final int WRITE_ATTRIBUTES = 4;
    public static final int RENAME = 5;
    public static final int MOVE = 6;
    public static final int LIST_ENTRIES = 7;
    public static final int CREATE_ENTRY = 8;
    public static final int DELETE_ENTRY = 9;

    private final int operation;

    public RomOperation(int operation)
    {
        this.operation = operation;
    }

    public int getOperation()
    {
        return operation;
    }

    public boolean isChanging()
    {
        return operation != READ_CONTENT && operation != READ_ATTRIBUTES && operation != LIST_ENTRIES;
    }

    /** @return whether the operation is allowed on the entry; not when its state cannot be read. */
    public boolean isAllowed(NdRomEntry entry)
    {
        if (!isChanging())
            return true;
        NdWorkspace w = entry.getWorkspace();
        try
        {
            return !entry.isProtected() && (w == null || w.getRepositoryMode() != NdRomConnectionManager.READ_MODE);
        }
        catch (com.quarilix.template.repository.NdRomException e)
        {
            return false;
        }
    }
}
