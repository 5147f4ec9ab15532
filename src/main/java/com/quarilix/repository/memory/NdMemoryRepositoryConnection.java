/*
 * Serves memory repositories from a static map keyed by repository name, so every connection with
 * the same name in the same loaded class gets the same NdMemoryRepositoryStore instance. One extra
 * flag, marking an advisor-project repository, travels in the connection arguments as "true" or
 * "false".
 */
package com.quarilix.repository.memory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;

/**
 * A connection to a repository kept in memory. Connections with the same repository name share
 * one repository while the program runs. An advisor-project repository is one that holds a
 * project opened from a project file.
 */
public class NdMemoryRepositoryConnection extends NdAbstractWorkspaceConnection
{
    public static final String ADVISOR_PROJECT_REPOSITORY_ARG = "com_quarilix_repository_advisorprojectrepository";

    /**
     * Guarded by synchronizing on the map in openStore; entries are never removed, so a repository
     * lasts as long as the class.
     */
    private static final Map<String, NdMemoryRepositoryStore> STORES = new HashMap<String, NdMemoryRepositoryStore>();

    private boolean advisorProjectRepository;

    public NdMemoryRepositoryConnection()
    {
    }

    public NdMemoryRepositoryConnection(Map connectionArgs)
    {
        super(connectionArgs);
        // Only the exact string "true" sets the flag; "TRUE" or a Boolean object leaves it false.
        advisorProjectRepository = "true".equals(connectionArgs.get(ADVISOR_PROJECT_REPOSITORY_ARG));
    }

    public boolean isAdvisorProjectRepository()
    {
        return advisorProjectRepository;
    }

    public void setAdvisorProjectRepository(boolean advisorProjectRepository)
    {
        this.advisorProjectRepository = advisorProjectRepository;
    }

    public static boolean isInMemoryAdvisorProjectRepository(NdRepositoryConnection connection)
    {
        // instanceof is false for null, so a null connection gives false.
        return connection instanceof NdMemoryRepositoryConnection
                && ((NdMemoryRepositoryConnection) connection).isAdvisorProjectRepository();
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = super.getConnectionArgs();
        // Written as "true" or "false", which the constructor reads back.
        args.put(ADVISOR_PROJECT_REPOSITORY_ARG, String.valueOf(advisorProjectRepository));
        return args;
    }

    public String getSystemDescription()
    {
        return "Memory repository " + (getRepositoryName() == null ? "" : getRepositoryName());
    }

    protected NdRepositoryStore openStore()
    {
        // A null name maps to key "", so all unnamed connections share one store.
        String key = getRepositoryName() == null ? "" : getRepositoryName();
        // The lookup and the put run under one lock, so two connections opening the same name at
        // once still get a single store.
        synchronized (STORES)
        {
            NdMemoryRepositoryStore s = STORES.get(key);
            if (s == null)
                STORES.put(key, s = new NdMemoryRepositoryStore(key));
            return s;
        }
    }
}
