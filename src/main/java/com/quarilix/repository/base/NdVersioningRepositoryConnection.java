package com.quarilix.repository.base;

import java.util.Hashtable;

public interface NdVersioningRepositoryConnection extends com.quarilix.repository.base.NdRepositoryConnection
{
    Hashtable getConnectionArgs();

    boolean isPersistCredentials();

    String getUser();

    String getPassword();
}
