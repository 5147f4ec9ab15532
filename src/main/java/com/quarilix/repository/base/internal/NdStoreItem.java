package com.quarilix.repository.base.internal;

import java.util.Date;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdRepositoryItemContent;
import com.quarilix.repository.base.NdRepositoryItemContentReadAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryItemContentWriteAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceItem;

/**
 * An item of a store workspace: text content with attributes.
 */
public class NdStoreItem extends NdStoreEntry implements NdWorkspaceItem
{
    public NdStoreItem(NdStoreWorkspace workspace, NdStoreDirectory parent, String name)
    {
        super(workspace, parent, name);
    }

    public NdRepositoryItemContent getContent() throws NdRepositoryException
    {
        workspace.checkAuthorization(new NdRepositoryItemContentReadAuthorizationRequest(workspace, this));
        return new NdRepositoryItemContent(workspace.getStore().readContent(getPath()));
    }

    public void setContent(NdRepositoryItemContent content) throws NdRepositoryException
    {
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryItemContentWriteAuthorizationRequest(workspace, this));
        workspace.getStore().writeItem(getPath(), content.getContent(),
                workspace.getStore().readAttributes(getPath()));
        workspace.fireEntryChanged(this, NdWorkspaceEvent.ENTRY_MODIFIED, false);
    }

    /** A store without versioning: every item stands as its one working version. */
    public NdRepositoryVersionResultSet getStatusInfo()
    {
        return null;
    }

    public NdRepositoryVersionHistory[] getHistory()
    {
        return new NdRepositoryVersionHistory[0];
    }

    public Date getLastModifiedDate() throws NdRepositoryException
    {
        return new Date(getLastModified());
    }
}
