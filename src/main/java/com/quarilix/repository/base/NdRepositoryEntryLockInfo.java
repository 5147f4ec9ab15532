package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

/**
 * Who holds an entry checked out: the user and the workspace, null when nobody does; and whether
 * that is the user and the workspace asking.
 */
public class NdRepositoryEntryLockInfo
{
    private final NdLocation location;
    private final String userId;
    private final String workspaceId;
    private final boolean currentUser;
    private final boolean currentWorkspace;

    public NdRepositoryEntryLockInfo(NdLocation location, String userId, String workspaceId, boolean currentUser,
                                     boolean currentWorkspace)
    {
        this.location = location;
        this.userId = userId;
        this.workspaceId = workspaceId;
        this.currentUser = currentUser;
        this.currentWorkspace = currentWorkspace;
    }

    public NdLocation getLocation()
    {
        return location;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getWorkspaceId()
    {
        return workspaceId;
    }

    public boolean isLocked()
    {
        return userId != null;
    }

    public boolean isCurrentUser()
    {
        return currentUser;
    }

    public boolean isCurrentWorkspace()
    {
        return currentWorkspace;
    }
}
