/*
 * Mutable holder for one installed application's name, context path, description and deployed
 * flag, each filled through its setter.
 */
package com.quarilix.devtools.iwag;

/**
 * Holds the metadata which describes an application that is installed on a web server.
 *
 */
public class ApplicationMetadata extends ReflectiveFactory {
    private String applicationName;

    private String contextPath;

    private String description;

    private boolean deployed;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String name) {
        this.applicationName = name;
    }

    /**
     * Returns the same field as getApplicationName, so both getters always agree.
     */
    public String getName() {
        return this.applicationName;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }
}
