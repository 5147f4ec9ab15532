package com.quarilix.server.rules;

import com.quarilix.server.config.NdConfigItem;

/**
 * How a rule service loads its rule project: the loader class (by Java name), the project it
 * loads, the id the project is known by as a rule source, and whether every property of the
 * project's classes is mapped.
 */
public class NdRulesProjectLoaderFactory extends NdConfigItem {

    private String id;
    private String project;
    private boolean mapAllPropertiesEnabled;

    public NdRulesProjectLoaderFactory() {
    }

    public NdRulesProjectLoaderFactory(String javaName) {
        super(javaName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The project file (or location) the loader reads. */
    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public boolean isMapAllPropertiesEnabled() {
        return mapAllPropertiesEnabled;
    }

    public void setMapAllPropertiesEnabled(boolean enabled) {
        this.mapAllPropertiesEnabled = enabled;
    }
}
