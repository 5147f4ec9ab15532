package com.quarilix.template.repository;

import java.util.EventObject;

/**
 * A workspace connection is added, changed or removed; it is named by its connection name.
 */
public class NdWorkspaceConnectionEvent extends EventObject
{
    private final String connectionName;

    public NdWorkspaceConnectionEvent(Object source, String connectionName)
    {
        super(source);
        this.connectionName = connectionName;
    }

    public String getConnectionName()
    {
        return connectionName;
    }
}
