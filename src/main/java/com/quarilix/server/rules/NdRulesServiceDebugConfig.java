/*
 * Holds the settings of a rule service's debug connection: the connection context factory class,
 * host, name, port and protocol, an integer policy for a failed connection, a session debug filter
 * factory, and a switch for debugging. Each field has a plain getter and setter that store values
 * as given, with no checks, so unset fields keep Java's defaults.
 */
package com.quarilix.server.rules;

import com.quarilix.server.config.NdServiceSessionDebugFilterFactory;

public class NdRulesServiceDebugConfig extends com.quarilix.server.config.NdConfigItem {
    private String connectionContextFactoryClass;
    private String connectionHost;
    private String connectionName;
    /**
     * Zero until set; the setter takes any int, negative or above 65535 included.
     */
    private int connectionPort;
    private String connectionProtocol;
    /**
     * Stored and returned unchanged; no range or meaning is checked here.
     */
    private int failedConnectionPolicy;
    /**
     * May stay null; no default filter factory is created.
     */
    private NdServiceSessionDebugFilterFactory serviceSessionDebugFilterFactory;
    /**
     * False until setDebuggingEnabled(true), so a newly created item reads as debugging off.
     */
    private boolean debuggingEnabled;

    public String getConnectionContextFactoryClass() {
        return connectionContextFactoryClass;
    }

    public String getConnectionHost() {
        return connectionHost;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public int getConnectionPort() {
        return connectionPort;
    }

    public String getConnectionProtocol() {
        return connectionProtocol;
    }

    public int getFailedConnectionPolicy() {
        return failedConnectionPolicy;
    }

    public NdServiceSessionDebugFilterFactory getServiceSessionDebugFilterFactory() {
        return serviceSessionDebugFilterFactory;
    }

    public boolean isDebuggingEnabled() {
        return debuggingEnabled;
    }

    public void setConnectionContextFactoryClass(String value) {
        this.connectionContextFactoryClass = value;
    }

    public void setConnectionHost(String value) {
        this.connectionHost = value;
    }

    public void setConnectionName(String value) {
        this.connectionName = value;
    }

    public void setConnectionPort(int value) {
        this.connectionPort = value;
    }

    public void setConnectionProtocol(String value) {
        this.connectionProtocol = value;
    }

    public void setDebuggingEnabled(boolean value) {
        this.debuggingEnabled = value;
    }

    public void setFailedConnectionPolicy(int value) {
        this.failedConnectionPolicy = value;
    }

    public void setServiceSessionDebugFilterFactory(NdServiceSessionDebugFilterFactory value) {
        this.serviceSessionDebugFilterFactory = value;
    }
}
