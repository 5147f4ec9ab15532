package com.quarilix.repository.base;

public interface NdWorkspaceVersionManager
{
    void closeConnection();

    boolean isServerConnected();

    void openConnection();
    NdWorkspaceItem getItemByVersion(NdWorkspaceItem item, String versionId);
}
