/*
 * Describes one field that an environment's deploy.config asks for: its label, tag name, type and
 * default value, and whether it is required and whether it takes a translation.
 */
package com.quarilix.server.qdeployer.depenvconfig;

/**
 * Instances make up the field array of NdDeploymentEnvironmentConfig. Every property is a plain
 * holder with no checks, so null strings and false flags are kept exactly as they were set.
 */
public class NdFieldConfig extends com.quarilix.server.config.NdConfigItem {
    private String defaultValue;
    private String label;
    private String tagName;
    private String type;
    private boolean required;
    private boolean translation;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }

    public String getTagName() {
        return tagName;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isTranslation() {
        return translation;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setTagName(String value) {
        this.tagName = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public void setTranslation(boolean value) {
        this.translation = value;
    }
}
