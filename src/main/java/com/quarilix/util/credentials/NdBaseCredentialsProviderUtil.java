package com.quarilix.util.credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the credentials of the connections opened in this run by connection name, so they are
 * asked for only once. A connection resolver, when set, says which connection's credentials
 * stand for a given one.
 */
public final class NdBaseCredentialsProviderUtil
{
    private static final Map cache = new HashMap();
    private static ConnectionResolver resolver;

    private NdBaseCredentialsProviderUtil()
    {
    }

    public static synchronized void setConnectionManager(ConnectionResolver connectionResolver)
    {
        resolver = connectionResolver;
    }

    /**
     * Keeps the credentials of the connection (of its resolved connection, when a resolver is
     * set) under its name; a connection without credentials takes its entry away.
     */
    public static synchronized void setCachedCredentials(NdBaseConnection connection)
    {
        NdBaseConnection resolved = resolver != null ? resolver.resolve(connection) : connection;
        if (resolved.getCredentials() == null)
            cache.remove(connection.getName());
        else
            cache.put(connection.getName(), resolved.getCredentials().clone());
    }

    public static synchronized void clearCachedCredentials(String connectionName)
    {
        cache.remove(connectionName);
    }
}
