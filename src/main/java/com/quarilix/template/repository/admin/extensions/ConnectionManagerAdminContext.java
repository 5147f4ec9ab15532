/*
 * Wraps a connection manager so that administration extensions can reach its repository and
 * collect reports of what they changed.
 */
package com.quarilix.template.repository.admin.extensions;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * The administration context of a connected repository.
 */
public class ConnectionManagerAdminContext implements NdRomAdminExtensionContext
{
    private final NdRomConnectionManager connectionManager;
    private final List<NdEntryUpdateInfo> updateInfos = new ArrayList<NdEntryUpdateInfo>();

    public ConnectionManagerAdminContext(NdRomConnectionManager connectionManager)
    {
        this.connectionManager = connectionManager;
    }

    public NdRomConnectionContext getConnectionContext()
    {
        // Asks the manager on each call rather than caching the context.
        return connectionManager.getConnectionContext();
    }

    public void addUpdateInfo(NdEntryUpdateInfo info)
    {
        updateInfos.add(info);
    }

    public NdEntryUpdateInfo[] getUpdateInfos()
    {
        // Returns the reports in the order they were added, as a new array each time.
        return updateInfos.toArray(new NdEntryUpdateInfo[0]);
    }
}
