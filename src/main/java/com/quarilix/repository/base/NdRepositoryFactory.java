package com.quarilix.repository.base;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;

/**
 * Makes connections from their stored arguments, and opens repositories and workspaces.
 * The argument REPOSITORY_CLASS_ARG ("com_quarilix_repository_connectionclass") names the connection class (a file repository when absent);
 * the class has a constructor taking the argument table. With a workspace folder among the
 * arguments, the connection is a user's working copy in that folder over the repository that a
 * connection of the class reaches (see NdNativeVersioningRepositoryConnection).
 */
public final class NdRepositoryFactory
{
    private NdRepositoryFactory()
    {
    }

    public static NdWorkspaceConnection newWorkspaceConnection(Map args) throws NdRepositoryFactoryException
    {
        String className = (String) args.get(NdAbstractWorkspaceConnection.REPOSITORY_CLASS_ARG);
        if (className == null || className.length() == 0)
            className = NdFileRepositoryConnection.class.getName();
        try
        {
            Class<?> c = Class.forName(className);
            Constructor<?> k = c.getConstructor(Map.class);
            NdWorkspaceConnection connection = (NdWorkspaceConnection) k.newInstance(args);
            if (args.get(NdNativeVersioningRepositoryConnection.WORKSPACE_FOLDER_ARG) == null
                    || connection instanceof NdVersioningRepositoryConnection)
                return connection;
            NdNativeVersioningRepositoryConnection workingCopy = new NdNativeVersioningRepositoryConnection(args);
            workingCopy.setRepositoryConnection(connection);
            return workingCopy;
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new NdRepositoryFactoryException("Cannot make a connection of class " + className, e);
        }
    }

    /** @return the connection that the arguments describe: a bean whose properties are the arguments. */
    public static Object getRepositoryBeanFromArgsHashtable(Hashtable args) throws NdRepositoryFactoryException
    {
        return newWorkspaceConnection(args);
    }

    /** Opens the repository of a connection, not yet in a mode. */
    public static NdRepository newStorageRepository(NdWorkspaceConnection connection) throws NdRepositoryException
    {
        return connection.openWorkspace();
    }

    public static NdWorkspace newWorkspace(NdWorkspaceConnection connection, NdCredentialsProvider credentialsProvider)
            throws NdRepositoryException
    {
        return connection.openWorkspace();
    }

    public static NdWorkspace newWorkspace(NdWorkspaceConnection connection) throws NdRepositoryException
    {
        return connection.openWorkspace();
    }
}
