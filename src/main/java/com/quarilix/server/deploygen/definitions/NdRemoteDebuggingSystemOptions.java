/*
 * Holds the machine-wide remote debugging connection settings (context factory class, host, port
 * and protocol) as properties read and written by key, with default rows for host, port and
 * protocol.
 */
package com.quarilix.server.deploygen.definitions;

public class NdRemoteDebuggingSystemOptions extends NdConfigDefinition {
    public String getConnectionContextFactoryClass() {
        // Stored under contextFactoryClass, not under a key formed from the method name; the
        // setter uses the same key.
        return getString("contextFactoryClass");
    }

    public String getConnectionHost() {
        return getString("connectionHost");
    }

    public Integer getConnectionPort() {
        return getInteger("connectionPort");
    }

    public String getConnectionProtocol() {
        return getString("connectionProtocol");
    }

    public void setConnectionContextFactoryClass(String value) {
        setProperty("contextFactoryClass", value);
    }

    public void setConnectionHost(String value) {
        setProperty("connectionHost", value);
    }

    public void setConnectionPort(Integer value) {
        setProperty("connectionPort", value);
    }

    public void setConnectionProtocol(String value) {
        setProperty("connectionProtocol", value);
    }

    /** A remote debugging connection goes to the builder on this machine unless set otherwise. */
    protected String[][] getDefaultRows() {
        // The port default is the text 9099 with no valid list, and the protocol allows only rmi
        // or socket.
        return new String[][] {
            { "connectionHost", "localhost" },
            { "connectionPort", "9099" },
            { "connectionProtocol", "rmi", "rmi", "socket" },
        };
    }
}
