// Stand-in for a repository kept in a MongoDB server, which can't be had here: the connection
// keeps its repository in memory for as long as the program runs, one repository a database name.
package com.quarilix.repository.mongodb;

import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.memory.NdMemoryRepositoryStore;

public class NdMongoRepositoryConnection extends NdAbstractWorkspaceConnection
{
    public static final String DATABASE_NAME_ARG = "databaseName";

    private static final Map<String, NdMemoryRepositoryStore> DATABASES = new java.util.HashMap<String, NdMemoryRepositoryStore>();

    private String databaseName;

    public NdMongoRepositoryConnection()
    {
    }

    public NdMongoRepositoryConnection(Map args)
    {
        super(args);
        databaseName = (String) args.get(DATABASE_NAME_ARG);
    }

    /** @throws IllegalArgumentException when the name is no valid MongoDB database name */
    public static void validateDatabaseName(String name)
    {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("A database name may not be empty");
        if (name.length() >= 64)
            throw new IllegalArgumentException("A database name has fewer than 64 characters");
        for (char c : "/\\. \"$*<>:|?".toCharArray())
            if (name.indexOf(c) >= 0)
                throw new IllegalArgumentException("A database name may not hold '" + c + "'");
    }

    public String getDatabaseName()
    {
        return databaseName != null ? databaseName : getRepositoryName();
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = super.getConnectionArgs();
        put(args, DATABASE_NAME_ARG, databaseName);
        return args;
    }

    public String getSystemDescription()
    {
        return "MongoDB repository " + getDatabaseName();
    }

    /**
     * No MongoDB server is contacted here. Stores live in a static in-process map keyed by
     * database name, so connections naming the same database share one store, and its contents are
     * lost when the program exits.
     */
    protected NdRepositoryStore openStore()
    {
        synchronized (DATABASES)
        {
            NdMemoryRepositoryStore s = DATABASES.get(getDatabaseName());
            if (s == null)
                DATABASES.put(getDatabaseName(), s = new NdMemoryRepositoryStore("mongodb:" + getDatabaseName()));
            return s;
        }
    }
}
