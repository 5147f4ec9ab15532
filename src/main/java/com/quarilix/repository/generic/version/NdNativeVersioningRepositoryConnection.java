package com.quarilix.repository.generic.version;

import com.quarilix.repository.base.NdRepositoryConnection;

import java.util.Hashtable;

public interface NdNativeVersioningRepositoryConnection
{
    Hashtable getConnectionArgs();

    NdRepositoryConnection getRepositoryConnection();

    boolean isPersistCredentials();
}
