/*
 * Reads a dynamic setting's default value, label, current value and password flag by key, and of
 * these only the value has a setter here.
 */
package com.quarilix.server.deploygen.definitions;

public class NdEditableDynamicConfig extends NdConfigDefinition {
    public String getDefaultValue() {
        return getString("defaultValue");
    }

    public String getLabel() {
        return getString("label");
    }

    public String getValue() {
        return getString("value");
    }

    public boolean isPassword() {
        return getBoolean("password");
    }

    public void setValue(String value) {
        setProperty("value", value);
    }
}
