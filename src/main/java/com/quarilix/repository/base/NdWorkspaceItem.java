/*
 * A workspace entry that is also a repository item, adding its version state and history.
 */
package com.quarilix.repository.base;

public interface NdWorkspaceItem extends com.quarilix.repository.base.NdWorkspaceEntry, com.quarilix.repository.base.NdRepositoryItem
{
    NdRepositoryVersionResultSet getStatusInfo();

    NdRepositoryVersionHistory[] getHistory();
}
