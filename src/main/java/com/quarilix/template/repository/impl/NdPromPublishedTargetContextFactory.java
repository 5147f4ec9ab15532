/*
 * Builds publication targets that name a parent location and a project name, bound either to an
 * already connected repository context or to a workspace connection. All three factories return
 * the same private Target class. With a workspace connection, the repository context stays null
 * until getConnectionContext first connects and caches it. Existing targets are derived from a
 * project item's location, and new ones from an explicit parent and name. Each target also carries
 * a free-form map of string properties.
 */
package com.quarilix.template.repository.impl;

import java.util.HashMap;
import java.util.Map;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;

/**
 * Makes release and publication targets: in a connected repository, or in the repository of a
 * workspace connection, which is connected on first use.
 */
public final class NdPromPublishedTargetContextFactory
{
    private NdPromPublishedTargetContextFactory()
    {
    }

    public static NdPromPublishedTargetContext createNewTargetContext(NdRomConnectionContext context,
            NdLocation parentLocation, String name)
    {
        return new Target(context, null, parentLocation, name, true);
    }

    public static NdPromPublishedTargetContext createNewTargetContext(NdWorkspaceConnection connection,
            NdLocation parentLocation, String name)
    {
        return new Target(null, connection, parentLocation, name, true);
    }

    /** @param projectLocation the location of the existing project item */
    public static NdPromPublishedTargetContext createExistingTargetContext(NdWorkspaceConnection connection,
            NdLocation projectLocation)
    {
        // The project item sits inside its own folder, so the folder's parent and last component
        // become the target's parent and name. For components a, b, proj, item, the parent is a/b
        // and the name is proj.
        NdLocation folder = projectLocation.parent();
        return new Target(null, connection, folder.parent(), folder.getLastComponent(), false);
    }

    private static final class Target implements NdPromPublishedTargetContext
    {
        /**
         * Not final: for workspace-connection targets it is null until the first
         * getConnectionContext call fills it.
         */
        private NdRomConnectionContext context;
        private final NdWorkspaceConnection connection;
        private final NdLocation parentLocation;
        private final String name;
        private final boolean isNew;
        private final Map<String, String> properties = new HashMap<String, String>();

        Target(NdRomConnectionContext context, NdWorkspaceConnection connection, NdLocation parentLocation, String name,
               boolean isNew)
        {
            this.context = context;
            this.connection = connection;
            this.parentLocation = parentLocation;
            this.name = name;
            this.isNew = isNew;
        }

        /**
         * Synchronized so that concurrent first calls connect only once. If connect throws,
         * context stays null and the next call tries again.
         */
        public synchronized NdRomConnectionContext getConnectionContext() throws NdRomException
        {
            if (context == null)
            {
                NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(connection);
                m.connect();
                context = m.getConnectionContext();
            }
            return context;
        }

        public NdLocation getParentLocation()
        {
            return parentLocation;
        }

        public String getName()
        {
            return name;
        }

        public boolean isNew()
        {
            return isNew;
        }

        public void setProperty(String key, String value)
        {
            properties.put(key, value);
        }

        public void setProperty(String key, boolean value)
        {
            // Booleans are stored in their string form, true or false, so getProperty returns
            // text.
            properties.put(key, String.valueOf(value));
        }

        public String getProperty(String key)
        {
            return properties.get(key);
        }
    }
}
