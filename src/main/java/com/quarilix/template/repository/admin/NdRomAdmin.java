package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomException;

/**
 * Moves whole repositories and projects: to a zip file, from one, or between repositories.
 */
public interface NdRomAdmin
{
    void setRepositoryCredentialsProvider(NdCredentialsProvider credentialsProvider);

    void exportWorkspace(NdWorkspaceConnection connection, String zipPath) throws NdRomException;

    void importWorkspace(NdWorkspaceConnection connection, String zipPath) throws NdRomException;

    void exportImportWorkspace(NdWorkspaceConnection source, NdWorkspaceConnection target) throws NdRomException;

    /** Writes a project (its item and its directories) to a zip file. */
    void exportProject(NdWorkspaceConnection connection, NdLocation projectLocation, String zipPath)
            throws NdRomException;

    /** Copies a project into the folder at targetLocation of another repository. */
    void exportImportProject(NdWorkspaceConnection source, NdLocation projectLocation, NdWorkspaceConnection target,
                             NdLocation targetLocation, boolean flatten) throws NdRomException;

    /** Saves the configuration that the connection was made with into its repository. */
    void commitWorkspaceConfiguration(NdWorkspaceConnection connection) throws NdRomException;
}
