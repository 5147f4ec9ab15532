/*
 * Holds two arrays of ids, for client contexts and for entry points, as configuration properties.
 * Both start null, and the setters store whatever array they are given, null included, so callers
 * must check for null.
 */
package com.quarilix.server.config;

public class NdServiceSessionDebugFilterFactory extends NdConfigItem {
    private String[] debugClientContextId;
    private String[] debugEntryPointId;

    public NdServiceSessionDebugFilterFactory(String javaName) {
        super(javaName);
    }

    public NdServiceSessionDebugFilterFactory() {
    }

    public String[] getDebugClientContextId() {
        return debugClientContextId;
    }

    public String[] getDebugEntryPointId() {
        return debugEntryPointId;
    }

    public void setDebugClientContextId(String[] value) {
        this.debugClientContextId = value;
    }

    public void setDebugEntryPointId(String[] value) {
        this.debugEntryPointId = value;
    }

}
