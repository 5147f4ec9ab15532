// Stand-in for the decision-management platform connection (not rebuilt here): the host IDE hands in the implementation that reaches the platform.
package com.quarilix.server.deploy.dmp;

/**
 * A connection to a decision-management platform, opened by the host IDE (which knows the
 * platform's address and the user's sign-in) and handed to the builder.
 */
public interface NdFACConnectionManager {

    /** Opens the connection, asking the user to sign in where needed. */
    void connect() throws NdFACConnectionException, NdFACVersionException;

    /** Whether the last connect opened a connection (the user may have cancelled). */
    boolean wasConnectionOpened();

    void disconnect();

    /** The address of the platform. */
    String getUrl();

    /** The token the platform gave for this connection. */
    String getToken();
}
