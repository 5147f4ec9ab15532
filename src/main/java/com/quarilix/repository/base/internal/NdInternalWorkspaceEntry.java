package com.quarilix.repository.base.internal;

import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEntry;

/**
 * An entry of an {@link NdInternalWorkspace}: its version and lock states as last known,
 * readable offline.
 */
public interface NdInternalWorkspaceEntry extends NdWorkspaceEntry
{
    NdRepositoryVersionResultSet getOfflineStatusInfo() throws NdRepositoryException;

    NdRepositoryEntryLockInfo getOfflineLockInfo() throws NdRepositoryException;
}
