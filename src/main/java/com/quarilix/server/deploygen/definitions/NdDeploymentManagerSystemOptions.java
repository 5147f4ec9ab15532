/*
 * Exposes the deployment manager's connection and security settings as typed getters and setters
 * over named properties kept by NdConfigDefinition, each pair reading and writing the same key.
 * getDefaultRows returns rows shaped like those of NdConfigDefaultsTable: property name, default
 * text, then any valid values.
 */
package com.quarilix.server.deploygen.definitions;

public class NdDeploymentManagerSystemOptions extends NdConfigDefinition {
    public String getConnectionHost() {
        return getString("connectionHost");
    }

    public Integer getConnectionPort() {
        return getInteger("connectionPort");
    }

    public String getConnectionProtocol() {
        return getString("connectionProtocol");
    }

    public String getRmiContextFactory() {
        return getString("rmiContextFactory");
    }

    public String getSecurityCredentials() {
        return getString("securityCredentials");
    }

    public String getSecurityPrincipal() {
        return getString("securityPrincipal");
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

    public void setRmiContextFactory(String value) {
        setProperty("rmiContextFactory", value);
    }

    public void setSecurityCredentials(String value) {
        setProperty("securityCredentials", value);
    }

    public void setSecurityPrincipal(String value) {
        setProperty("securityPrincipal", value);
    }

    /**
     * Only two properties get a row: connectionHost defaults to localhost with no valid list, so
     * any host is taken, and connectionProtocol defaults to rmi and allows rmi or iiop.
     */
    protected String[][] getDefaultRows() {
        return new String[][] {
            { "connectionHost", "localhost" },
            { "connectionProtocol", "rmi", "rmi", "iiop" },
        };
    }
}
