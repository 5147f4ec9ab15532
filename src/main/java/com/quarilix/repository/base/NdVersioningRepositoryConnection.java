package com.quarilix.repository.base;

import java.util.Hashtable;

/**
 * A connection to a user's working copy of a version-controlled repository.
 */
public interface NdVersioningRepositoryConnection extends NdRepositoryConnection
{
    Hashtable getConnectionArgs();

    boolean isPersistCredentials();

    /** @return the factory of the version managers of the version system. */
    NdFactoryDescriptor getVersioningSystemVersionManagerFactory();
}
