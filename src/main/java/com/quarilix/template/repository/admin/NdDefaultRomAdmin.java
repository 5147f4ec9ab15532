/*
 * Copies whole repositories and single projects between repository stores and zip files, or from
 * one store to another, and rewrites a repository's stored configuration. Each operation opens its
 * own connection manager through connect, in read mode for a source and write mode for a target,
 * and casts the workspace to reach the store. It disconnects in a finally block, and
 * repository-layer failures come back wrapped in NdRomException.
 */
package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStoreSupport;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;

/**
 * Moves repositories and projects between repositories and zip files (see
 * NdRepositoryStoreSupport for the zip layout).
 */
public class NdDefaultRomAdmin implements NdRomAdmin
{
    /**
     * Read by connect each time, so set it before any operation; until then it stays null.
     */
    private NdCredentialsProvider credentialsProvider;

    public void setRepositoryCredentialsProvider(NdCredentialsProvider credentialsProvider)
    {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Connects in the given mode with the current credentials provider; the caller owns the
     * manager and must disconnect it.
     */
    private NdRomConnectionManager connect(NdWorkspaceConnection connection, int mode) throws NdRomException
    {
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(connection, credentialsProvider);
        m.connect(mode);
        return m;
    }

    /**
     * Casts the manager's workspace to the store-backed kind; a workspace of another kind fails
     * here with a ClassCastException, which is not wrapped.
     */
    private static NdStoreWorkspace store(NdRomConnectionManager m)
    {
        return (NdStoreWorkspace) m.getWorkspace();
    }

    public void exportWorkspace(NdWorkspaceConnection connection, String zipPath) throws NdRomException
    {
        NdRomConnectionManager m = connect(connection, NdRomConnectionManager.READ_MODE);
        try
        {
            // An empty component array exports from the store's root, so the zip holds the whole
            // repository.
            NdRepositoryStoreSupport.exportToZip(store(m).getStore(), new String[0], zipPath);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            m.disconnect();
        }
    }

    public void importWorkspace(NdWorkspaceConnection connection, String zipPath) throws NdRomException
    {
        NdRomConnectionManager m = connect(connection, NdRomConnectionManager.WRITE_MODE);
        try
        {
            NdRepositoryStoreSupport.importFromZip(zipPath, store(m).getStore(), new String[0]);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            m.disconnect();
        }
    }

    public void exportImportWorkspace(NdWorkspaceConnection source, NdWorkspaceConnection target) throws NdRomException
    {
        NdRomConnectionManager s = connect(source, NdRomConnectionManager.READ_MODE);
        try
        {
            // The target opens only after the source has connected. The target's own finally
            // disconnects it before the source, and a failed target connect still releases the
            // source.
            NdRomConnectionManager t = connect(target, NdRomConnectionManager.WRITE_MODE);
            try
            {
                NdRepositoryStoreSupport.copy(store(s).getStore(), new String[0], store(t).getStore(), new String[0]);
            }
            finally
            {
                t.disconnect();
            }
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            s.disconnect();
        }
    }

    /** The zip holds the project's folder: the project item with the directories beside it. */
    public void exportProject(NdWorkspaceConnection connection, NdLocation projectLocation, String zipPath)
            throws NdRomException
    {
        NdRomConnectionManager m = connect(connection, NdRomConnectionManager.READ_MODE);
        try
        {
            // The parent's components are exported, not the project item alone: for a project at
            // /a/P, the zip holds everything under /a.
            NdRepositoryStoreSupport.exportToZip(store(m).getStore(),
                    projectLocation.parent().getComponents(), zipPath);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            m.disconnect();
        }
    }

    public void exportImportProject(NdWorkspaceConnection source, NdLocation projectLocation,
                                    NdWorkspaceConnection target, NdLocation targetLocation, boolean flatten)
            throws NdRomException
    {
        // NdRomAdminSupport opens the connections itself with this class's credentials provider;
        // flatten is passed through unchanged.
        NdRomAdminSupport.exportImportProject(source, projectLocation, target, targetLocation, credentialsProvider,
                flatten);
    }

    public void commitWorkspaceConfiguration(NdWorkspaceConnection connection) throws NdRomException
    {
        NdRomConnectionManager m = connect(connection, NdRomConnectionManager.WRITE_MODE);
        try
        {
            // Reads the store's current repository configuration and saves that same object back
            // through the workspace.
            store(m).saveRepositoryConfig(store(m).getRepositoryConfig());
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            m.disconnect();
        }
    }

    /** A MongoDB repository can't be reached here (see stubs/); there is nothing to convert. */
    public void convertMongoDBBVS(NdWorkspaceConnection connection) throws NdRomException
    {
        // Always fails, before any connection is opened; the message carries the connection's
        // system description.
        throw new NdRomException("MongoDB repositories are not available: " + connection.getSystemDescription());
    }
}
