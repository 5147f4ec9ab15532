package com.quarilix.ide.integration;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.template.repository.NdRomException;

/**
 * The builder's handling of workspace connections, for the host: deleting and changing one
 * (with the builder's dialogs), and the provider that asks for credentials.
 */
public interface NdIdeWorkspaceConnectionManager {
    /** Deletes the connection after asking the user; false when the user declined. */
    public boolean tryDeleteConnection(String name) throws NdRomException;

    /** Lets the user change the connection; false when the user cancelled. */
    public boolean tryModifyConnection(String name) throws NdRomException;

    public NdCredentialsProvider getCredentialsProvider();
}
