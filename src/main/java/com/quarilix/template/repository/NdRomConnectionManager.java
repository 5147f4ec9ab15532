package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;

/**
 * Connects to the repository that a connection names and holds the connection context while
 * connected. Made by NdRomFactory.
 */
public interface NdRomConnectionManager
{
    int READ_MODE = 0;
    int WRITE_MODE = 1;

    /** Connects for writing. */
    void connect() throws NdRomException;

    void connect(int mode) throws NdRomException;

    /** @param reconnect whether an existing connection is dropped and made again */
    void connect(int mode, boolean reconnect) throws NdRomException;

    void disconnect() throws NdRomException;

    /** Disconnects and forgets the connection context. */
    void shutdown() throws NdRomException;

    boolean isConnected();

    NdRomConnectionContext getConnectionContext();

    /** The factory of the operations checked against the connection's rights. */
    NdRomOperationFactory getRomOperationFactory();

    /** Reads the versioning status of the workspace's entries anew, when connected. */
    void refreshStatus();

    NdWorkspace getWorkspace();

    NdRepositoryConnection getRepositoryConnection();

    void setNeedUpgrade(boolean needUpgrade);

    /** Sets who is asked for the credentials when the connection has none. */
    void setCredentialsProvider(com.quarilix.repository.base.NdCredentialsProvider credentialsProvider);
}
