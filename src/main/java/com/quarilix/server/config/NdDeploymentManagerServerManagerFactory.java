/*
 * Holds how a deployment manager reaches one server manager: host, port, protocol, initial context
 * factory, principal, credentials and the manager's name. Its getter and setter pairs are the
 * properties that NdConfigItem reads from and writes to the configuration file. Every value starts
 * null and is stored exactly as given.
 */
package com.quarilix.server.config;

public class NdDeploymentManagerServerManagerFactory extends NdConfigItem {
    private String connectionHost;
    /**
     * A string, so the port is kept exactly as written; nothing here parses it or checks its
     * range.
     */
    private String connectionPort;
    private String connectionProtocol;
    private String initContextFactory;
    private String securityCredentials;
    private String securityPrincipal;
    private String serverManagerName;

    public String getConnectionHost() {
        return connectionHost;
    }

    public String getConnectionPort() {
        return connectionPort;
    }

    public String getConnectionProtocol() {
        return connectionProtocol;
    }

    public String getInitContextFactory() {
        return initContextFactory;
    }

    public String getSecurityCredentials() {
        return securityCredentials;
    }

    public String getSecurityPrincipal() {
        return securityPrincipal;
    }

    public String getServerManagerName() {
        return serverManagerName;
    }

    public void setConnectionHost(String value) {
        this.connectionHost = value;
    }

    public void setConnectionPort(String value) {
        this.connectionPort = value;
    }

    public void setConnectionProtocol(String value) {
        this.connectionProtocol = value;
    }

    public void setInitContextFactory(String value) {
        this.initContextFactory = value;
    }

    public void setSecurityCredentials(String value) {
        this.securityCredentials = value;
    }

    public void setSecurityPrincipal(String value) {
        this.securityPrincipal = value;
    }

    public void setServerManagerName(String value) {
        this.serverManagerName = value;
    }
}
