package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

/**
 * The version state of an entry in a workspace.
 */
public interface NdRepositoryVersionResultSet
{
    int ITEM = 0;
    int DIRECTORY = 1;

    int getEntryType();

    /** The entry is shown as an item or a directory after all (e.g. an items folder of an item). */
    void setEntryType(int entryType);

    /** @return the lock state that came with the version state, or null when it didn't. */
    NdRepositoryEntryLockInfo getEntryLockInfo();

    NdLocation getLocation();

    String getDisplayName();

    String getWorkingVersionId();

    String getLatestVersionId();

    String getCreationUserId();

    /** @return whether the user asking is the one that the local state belongs to. */
    boolean isCurrentUser();

    boolean isLocallyCreated();

    boolean isLocallyModified();

    boolean isLocallyDeleted();

    boolean isLocallyRestored();

    boolean isGloballyDeleted();

    boolean isLogicallyDeleted();
}
