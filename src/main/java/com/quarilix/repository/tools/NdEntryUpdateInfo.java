/*
 * Records the outcome of a synchronization for one entry: its location, one of the state codes
 * below and an optional wrapped exception, all fixed at construction.
 */
package com.quarilix.repository.tools;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.util.NdWrappedException;

/**
 * What a synchronization did to one entry.
 */
public class NdEntryUpdateInfo
{
    public static final int UPDATED = 0;
    public static final int MERGED = 1;
    public static final int ADDED = 2;
    public static final int SKIPPED_VERSIONING_FAILURE = 3;
    public static final int SKIPPED_OTHER_FAILURE = 4;
    public static final int DELETED = 5;
    public static final int UNCHANGED = 6;

    private final NdLocation location;
    /**
     * Any int is accepted; nothing here checks that it is one of the codes 0 to 6 above.
     */
    private final int updateState;
    /**
     * Stored as given, possibly null; nothing ties it to the state.
     */
    private final NdWrappedException wrappedException;

    public NdEntryUpdateInfo(NdLocation location, int updateState, NdWrappedException wrappedException)
    {
        this.location = location;
        this.updateState = updateState;
        this.wrappedException = wrappedException;
    }

    public NdLocation getLocation()
    {
        return location;
    }

    public int getUpdateState()
    {
        return updateState;
    }

    public NdWrappedException getWrappedException()
    {
        return wrappedException;
    }
}
