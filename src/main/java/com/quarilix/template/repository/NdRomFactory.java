/*
 * Turns connection settings into repository connections and connection managers, reads repository
 * configuration from template instances, and sets up new repositories. Settings come either from
 * an instance, whose valued elements are gathered into a Hashtable of connection arguments, or
 * from a table given directly. NdRepositoryFactory builds the workspace connection, and
 * NdDefaultRomConnectionManager wraps it. Two static values, a source of default credentials
 * providers and a workspace connection manager registry, are shared by all callers and replaced by
 * their setters. createRepository connects in write mode, seeds the system folder, saves the
 * configuration and disconnects even on failure. The checked factory and repository exceptions it
 * catches are rethrown wrapped in NdRomException.
 */
package com.quarilix.template.repository;

import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.CredentialsProviderProvider;
import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.file.NdFileRepositoryStore;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.admin.NdDefaultRomAdmin;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.template.repository.admin.NdSystemRepositoryAdmin;
import com.quarilix.template.repository.config.NdRomConfig;
import com.quarilix.template.repository.impl.NdDefaultRomConnectionManager;
import com.quarilix.util.NdClassLoadingContext;

/**
 * Makes repository connections (from a connection instance or a table of arguments) and the
 * connection managers that connect through them.
 * A connection instance holds each argument in the valued element of the argument's name,
 * "com_quarilix_repository_" followed by the parameter name, the name the builder's connection
 * pages write (see NdAbstractWorkspaceConnection and its subclasses for the argument names).
 */
public final class NdRomFactory
{
    /**
     * newRepositoryConfiguration builds configuration parameter names from this prefix, then
     * "config_", then the property key with its dots made underscores and its letters lowercased.
     */
    public static final String INSTANCE_PARAMETER_PREFIX = "com_quarilix_repository_";

    /** The connection arguments that an instance holds, each in the parameter of its name. */
    private static final String[] ARGUMENTS = {
            NdAbstractWorkspaceConnection.REPOSITORY_CLASS_ARG, NdAbstractWorkspaceConnection.NAME_ARG,
            NdAbstractWorkspaceConnection.USER_ARG, NdAbstractWorkspaceConnection.PASSWORD_ARG,
            NdAbstractWorkspaceConnection.REPOSITORY_NAME_ARG, NdAbstractWorkspaceConnection.PERSIST_CREDENTIALS_ARG,
            NdFileRepositoryConnection.REPOSITORY_FOLDER_ARG,
            NdJdbcRepositoryConnection.JDBC_DRIVER_ARG, NdJdbcRepositoryConnection.JDBC_URL_ARG,
            NdJdbcRepositoryConnection.JDBC_TABLE_ARG, NdJdbcRepositoryConnection.JDBC_ACCESSOR_ARG,
            NdMemoryRepositoryConnection.ADVISOR_PROJECT_REPOSITORY_ARG,
            NdNativeVersioningRepositoryConnection.WORKSPACE_FOLDER_ARG,
            NdNativeVersioningRepositoryConnection.WORKSPACE_USER_ARG };

    /**
     * Each key is looked up under INSTANCE_PARAMETER_PREFIX + "config_" + the key with '.'
     * replaced by '_' and lowercased. So "versionManager.privateWorkspace" is read from
     * "com_quarilix_repository_config_versionmanager_privateworkspace" but stored under its dotted
     * key.
     */
    private static final String[] CONFIGURATION_PROPERTIES = {
            "versionManager.privateWorkspace", "versionManager.impersonate", "versionManager.workspaceUser",
            "encryption.managerClass", "security.administrators",
            "authorization.managerClass", "authorization.driver", "authorization.url" };

    /**
     * This is static and shared by every caller of the factory. Each set replaces the previous
     * value, and getDefaultCredentialsProvider asks it afresh on every call.
     */
    private static CredentialsProviderProvider defaultCredentialsProviderProvider;
    /**
     * Held as a plain Object; the factory only stores it and hands it back.
     */
    private static Object workspaceConnectionManagerRegistry;

    /**
     * No instances are made, since every member is static.
     */
    private NdRomFactory()
    {
    }

    public static void setDefaultCredentialsProviderProvider(CredentialsProviderProvider provider)
    {
        defaultCredentialsProviderProvider = provider;
    }

    /** @return the credentials provider to use where none is given, or null. */
    public static NdCredentialsProvider getDefaultCredentialsProvider()
    {
        // Returns null when no source has been set, and otherwise whatever the source returns now.
        // newRepositoryConnectionManager falls back to this when given no provider.
        return defaultCredentialsProviderProvider == null ? null : defaultCredentialsProviderProvider.getCredentialsProvider();
    }

    public static void setWorkspaceConnectionManagerRegistry(Object registry)
    {
        workspaceConnectionManagerRegistry = registry;
    }

    public static Object getWorkspaceConnectionManagerRegistry()
    {
        return workspaceConnectionManagerRegistry;
    }

    /** @return the connection arguments that a connection instance holds. */
    public static Hashtable<String, String> getConnectionArgs(NdInstantiation instance)
    {
        // Hashtable takes no null values, so the loop below adds only values that are set and
        // non-empty.
        Hashtable<String, String> args = new Hashtable<String, String>();
        for (String a : ARGUMENTS)
        {
            // Each argument is looked up with its own constant as the element path. A missing or
            // non-valued element gives null, and that argument is left out.
            String v = getInstanceValue(instance, a);
            if (v != null && v.length() > 0)
                args.put(a, v);
        }
        // The instance's own name stands in when it holds no name argument; an instance named
        // "Main" without one yields NAME_ARG = "Main".
        if (!args.containsKey(NdAbstractWorkspaceConnection.NAME_ARG) && instance.getName() != null)
            args.put(NdAbstractWorkspaceConnection.NAME_ARG, instance.getName());
        return args;
    }

    private static String getInstanceValue(NdInstantiation instance, String path)
    {
        NdInstantiationElement e = instance.safeLookup(path);
        // instanceof is false for null, so an absent element and an element without a value both
        // give null.
        return e instanceof NdValuedInstance ? ((NdValuedInstance) e).getValue() : null;
    }

    public static String getInstancePassword(NdInstantiation instance, String parameter)
    {
        // Reads the password like any other parameter, giving null when the element is missing or
        // holds no value.
        return getInstanceValue(instance, parameter);
    }

    public static void setInstancePassword(NdInstantiation instance, String parameter, String password)
    {
        // Writes the password as the value at the given parameter path of the instance.
        instance.setValue(parameter, password);
    }

    public static NdWorkspaceConnection newWorkspaceConnection(NdInstantiation instance) throws NdRomException
    {
        // The connection is made with a null class loading context, which the two-argument form
        // passes on as is.
        return newWorkspaceConnection(getConnectionArgs(instance), null);
    }

    public static NdWorkspaceConnection newWorkspaceConnection(NdInstantiation instance, NdClassLoadingContext context)
            throws NdRomException
    {
        return newWorkspaceConnection(getConnectionArgs(instance), context);
    }

    /**
     * @throws NdRomException wrapping the NdRepositoryFactoryException of a connection that cannot be made
     */
    public static NdWorkspaceConnection newWorkspaceConnection(Map args, NdClassLoadingContext context)
            throws NdRomException
    {
        NdWorkspaceConnection c;
        try
        {
            // Only the factory's checked failure is caught and wrapped; any other exception passes
            // through unchanged.
            c = NdRepositoryFactory.newWorkspaceConnection(args);
        }
        catch (NdRepositoryFactoryException e)
        {
            throw new NdRomException(e);
        }
        // Only connections based on NdAbstractWorkspaceConnection take the class loading context;
        // others are returned as built.
        if (c instanceof NdAbstractWorkspaceConnection)
            ((NdAbstractWorkspaceConnection) c).setClassLoadingContext(context);
        return c;
    }

    /** The repository's connection: of a user's working copy, the shared repository's. */
    public static NdRepositoryConnection newRepositoryConnection(NdInstantiation instance, NdClassLoadingContext context)
            throws NdRomException
    {
        // Builds a fresh workspace connection on every call; none is reused.
        NdWorkspaceConnection c = newWorkspaceConnection(instance, context);
        // For a native versioning connection, its inner repository connection is returned. When
        // that is null, or for any other kind, the workspace connection itself is returned.
        NdRepositoryConnection shared = c instanceof NdNativeVersioningRepositoryConnection
                ? ((NdNativeVersioningRepositoryConnection) c).getRepositoryConnection() : null;
        return shared != null ? shared : c;
    }

    public static NdWorkspaceConnection asWorkspaceConnection(NdRepositoryConnection connection)
    {
        // Gives null for a null connection or for one that is not a workspace connection; nothing
        // is converted.
        return connection instanceof NdWorkspaceConnection ? (NdWorkspaceConnection) connection : null;
    }

    public static NdRomConnectionManager newRepositoryConnectionManager(NdRepositoryConnection connection)
    {
        // A bare manager with no credentials provider set here; the two-argument overload adds
        // one.
        return new NdDefaultRomConnectionManager(connection);
    }

    public static NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection connection,
            NdCredentialsProvider credentialsProvider)
    {
        NdRomConnectionManager m = new NdDefaultRomConnectionManager(connection);
        // A null provider falls back to the default, which is itself null when no provider source
        // was registered.
        m.setCredentialsProvider(credentialsProvider != null ? credentialsProvider : getDefaultCredentialsProvider());
        return m;
    }

    /** @param shared whether the manager may be shared by the projects of the connection */
    public static NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection connection,
            NdCredentialsProvider credentialsProvider, boolean shared)
    {
        return newRepositoryConnectionManager(connection, credentialsProvider);
    }

    public static NdRomConnectionManager newRepositoryConnectionManager(Hashtable args) throws NdRomException
    {
        // The connection built here is typed NdWorkspaceConnection, but this single-argument call
        // resolves to the NdRepositoryConnection overload. So no credentials provider, not even
        // the default, is set on the manager.
        return newRepositoryConnectionManager(newWorkspaceConnection(args, null));
    }

    public static NdRomConnectionManager newRepositoryConnectionManager(Hashtable args, NdClassLoadingContext context)
            throws NdRomException
    {
        // This behaves like the overload above but passes the class loading context on to the
        // connection.
        return newRepositoryConnectionManager(newWorkspaceConnection(args, context));
    }

    /** A failed connection of a project is dropped, so that the next use connects again. */
    public static void resetFailedSharedConnection(NdWorkspaceConnection connection, NdPromProject project)
    {
        // Nothing happens when there is no project or the project has no connection context.
        if (project != null && project.getRomConnectionContext() != null)
        {
            try
            {
                project.getRomConnectionContext().getConnectionManager().disconnect();
            }
            catch (NdRomException e)
            {
                // the connection is dropped all the same
            }
        }
    }

    public static NdRomAdmin newNdRomAdmin()
    {
        // Makes a new admin on each call; nothing is cached.
        return new NdDefaultRomAdmin();
    }

    /** The configuration parameters of an instance: those named "com_quarilix_repository_config_...". */
    public static NdRomConfig newRepositoryConfiguration(NdInstantiation instance, NdClassLoadingContext context)
    {
        // Only keys whose parameter has a non-empty value are copied, and they keep their dotted
        // names.
        Hashtable<String, String> properties = new Hashtable<String, String>();
        for (String key : CONFIGURATION_PROPERTIES)
        {
            String v = getInstanceValue(instance, INSTANCE_PARAMETER_PREFIX + "config_" + key.replace('.', '_').toLowerCase());
            if (v != null && v.length() > 0)
                properties.put(key, v);
        }
        return newRepositoryConfiguration(properties, context);
    }

    public static NdRomConfig newRepositoryConfiguration(Hashtable properties, NdClassLoadingContext context)
    {
        // Keys and values are turned into strings with String.valueOf. The LinkedHashMap keeps the
        // order in which the hashtable yielded its keys, and Hashtable does not tie that order to
        // insertion.
        Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        for (Object k : properties.keySet())
            m.put(String.valueOf(k), String.valueOf(properties.get(k)));
        return new NdRomConfig(new NdRepositoryConfig(m));
    }

    /**
     * Makes a repository: its store, with the system folder of the admin repository (empty without
     * one) and the configuration; a file repository made with a configuration has the files that
     * mark its folder as a repository's root.
     */
    public static void createRepository(NdRomConfig config, NdRepositoryConnection connection) throws NdRomException
    {
        // A file repository's root folder is made before connecting; mkdirs leaves an existing
        // folder as it is.
        if (connection instanceof NdFileRepositoryConnection)
            ((NdFileRepositoryConnection) connection).getRootFolder().mkdirs();
        NdRomConnectionManager m = newRepositoryConnectionManager(connection);
        // Write mode is needed for the directory creation and the configuration saving below.
        m.connect(NdRomConnectionManager.WRITE_MODE);
        try
        {
            NdRomRoot root = m.getConnectionContext().getRoot();
            // The empty system folder is made only when copySystemFolder returned false and no
            // entry exists at the system folder location, so a folder already there is never made
            // again.
            if (!NdSystemRepositoryAdmin.copySystemFolder(m.getConnectionContext())
                    && root.lookupEntry(NdRomConstants.SYSTEM_FOLDER_LOCATION) == null)
                root.createDirectory(NdRomConstants.SYSTEM_FOLDER_LOCATION.getLastComponent(), true);
            // The workspace must be an NdStoreWorkspace here; any other kind fails the cast with
            // ClassCastException.
            NdStoreWorkspace workspace = (NdStoreWorkspace) m.getWorkspace();
            // Without a configuration nothing is saved or marked, and the repository keeps only
            // its system folder.
            if (config != null)
                workspace.saveRepositoryConfig(config.getRepositoryConfig());
            // Only a file store gets the root marker, written from the same configuration's
            // properties.
            if (config != null && workspace.getStore() instanceof NdFileRepositoryStore)
                ((NdFileRepositoryStore) workspace.getStore()).markRepositoryRoot(config.getRepositoryConfig().getProperties());
        }
        catch (NdRepositoryException e)
        {
            // Store errors become NdRomException. An NdRomException raised inside the try is not
            // caught here and passes through as is.
            throw new NdRomException(e);
        }
        finally
        {
            // Runs on success and on failure alike, so the write connection opened above is closed
            // either way.
            m.disconnect();
        }
    }

    public static NdWorkspace createWorkspace(NdWorkspaceConnection connection,
                                              NdVersioningRepositoryConnection versioningConnection)
            throws NdRepositoryException
    {
        return connection.openWorkspace();
    }

    public static NdVersioningRepositoryConnection createVersioningRepositoryConnection(
            NdRepositoryConnection connection, NdInstantiation instance)
    {
        // The versioning connection gets its own argument table, read anew from the instance, and
        // is then given the connection passed in.
        NdNativeVersioningRepositoryConnection v = new NdNativeVersioningRepositoryConnection(getConnectionArgs(instance));
        v.setRepositoryConnection(connection);
        return v;
    }
}
