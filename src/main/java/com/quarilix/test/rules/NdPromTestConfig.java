package com.quarilix.test.rules;

import java.util.Properties;

/**
 * Settings of rule-project tests, kept as named values.
 */
public class NdPromTestConfig {
    private final Properties properties = new Properties();

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }
}
