package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

/**
 * An entry of a workspace: a repository entry with its state in the workspace.
 */
public interface NdWorkspaceEntry extends NdRepositoryEntry
{
    NdLocation getLocation() throws NdRepositoryException;

    /** @return whether the entry is gone from the repository. */
    boolean isDeleted();

    /** @return whether the entry is to be deleted when the workspace is checked in. */
    boolean isMarkedForDeletion();

    /** @return who holds the entry checked out; a lock info without user when nobody does. */
    NdRepositoryEntryLockInfo getEntryLockInfo() throws NdRepositoryException;

    /** @return the entry of the repository that stores this one. */
    NdRepositoryEntry getPhysicalRepositoryEntry();
}
