package com.quarilix.repository.base;

public interface NdWorkspaceVersionManager
{
    void closeConnection() throws NdRepositoryException;

    boolean isServerConnected() throws NdRepositoryException;

    void openConnection();
    NdWorkspaceItem getItemByVersion(NdWorkspaceItem item, String versionId);

    /** @return the version state of each entry, in the same order; null for an entry without one. */
    NdRepositoryVersionResultSet[] getStatusInfos(NdRepositoryEntry[] entries) throws NdRepositoryException;
}
