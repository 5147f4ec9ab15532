package com.quarilix.server.config;

/** An entry point of a service: what clients name when they invoke it. */
public class NdServiceEntryPointConfig extends NdConfigItem {

    private String entryPointId;

    public String getEntryPointId() {
        return entryPointId;
    }

    public void setEntryPointId(String entryPointId) {
        this.entryPointId = entryPointId;
    }
}
