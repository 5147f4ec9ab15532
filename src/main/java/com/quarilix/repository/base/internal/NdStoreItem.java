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

    /** The version state in a versioned workspace; null (one working version) in any other, or when it can't be read. */
    public NdRepositoryVersionResultSet getStatusInfo()
    {
        try
        {
            return workspace.isVersioned() ? NdStoreVersions.status(this) : null;
        }
        catch (NdRepositoryException e)
        {
            return null;
        }
    }

    /** The versions kept of the item, newest first; none without versioning or when they can't be read. */
    public NdRepositoryVersionHistory[] getHistory()
    {
        try
        {
            return workspace.isVersioned() ? NdStoreVersions.history(this) : new NdRepositoryVersionHistory[0];
        }
        catch (NdRepositoryException e)
        {
            return new NdRepositoryVersionHistory[0];
        }
    }

    public Date getLastModifiedDate() throws NdRepositoryException
    {
        return new Date(getLastModified());
    }
}
