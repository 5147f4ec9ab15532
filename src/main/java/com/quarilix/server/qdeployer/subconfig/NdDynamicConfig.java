/*
 * Holds one name/value pair of a deployment setting, as kept in an EJB sub-config's dynamic
 * configuration array. The no-argument constructor leaves both fields null.
 */
package com.quarilix.server.qdeployer.subconfig;

public class NdDynamicConfig extends com.quarilix.server.config.NdConfigItem {
    private String name;
    private String value;

    public NdDynamicConfig(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NdDynamicConfig() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
