/*
 * NdDeploymentManagerConfigLoader gets this bean from NdConfigItem.readFile, which builds it from
 * the file and then calls setBaseFilePath through reflection with the file's absolute directory.
 * Each getter and setter pair is a property that NdConfigItem reads and writes. The factory
 * classes are Nd-prefixed classes in com.quarilix.server.config or com.quarilix.server.rules,
 * which match entries of CLASS_SEARCH_PREFIXES. The five factory arrays are never null: they start
 * empty and their setters turn null into an empty array, so callers can loop over them without
 * checking.
 */
package com.quarilix.server.config;

import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;

/**
 * The configuration of a deployment manager: the server managers it reaches its servers through,
 * its support services (such as the change monitor), its monitors, and the loaders of the rule
 * projects it deploys.
 */
public class NdDeploymentManagerConfig extends NdConfigItem {

    private String name;
    private String baseFilePath;
    private NdDeploymentManagerServerManagerFactory[] deploymentManagerServerManagerFactory = new NdDeploymentManagerServerManagerFactory[0];
    private NdDeploymentManagerSupportFactory[] deploymentManagerSupportFactory = new NdDeploymentManagerSupportFactory[0];
    private NdDeploymentManagerMonitorFactory[] deploymentManagerMonitorFactory = new NdDeploymentManagerMonitorFactory[0];
    private NdRulesProjectLoaderFactory[] rulesProjectLoaderFactory = new NdRulesProjectLoaderFactory[0];
    private NdRulesProjectInnovatorLoaderFactory[] rulesProjectInnovatorLoaderFactory = new NdRulesProjectInnovatorLoaderFactory[0];

    public NdDeploymentManagerConfig() {
    }

    public NdDeploymentManagerConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The directory of the configuration file. */
    public String getBaseFilePath() {
        return baseFilePath;
    }

    /**
     * NdConfigItem.readFile finds this method by name through reflection; renaming it or changing
     * its String parameter makes readFile skip it without error, and baseFilePath then stays null.
     */
    public void setBaseFilePath(String baseFilePath) {
        this.baseFilePath = baseFilePath;
    }

    public NdDeploymentManagerServerManagerFactory[] getDeploymentManagerServerManagerFactory() {
        return deploymentManagerServerManagerFactory;
    }

    public void setDeploymentManagerServerManagerFactory(NdDeploymentManagerServerManagerFactory[] factories) {
        this.deploymentManagerServerManagerFactory = factories == null ? new NdDeploymentManagerServerManagerFactory[0] : factories;
    }

    public NdDeploymentManagerSupportFactory[] getDeploymentManagerSupportFactory() {
        return deploymentManagerSupportFactory;
    }

    public void setDeploymentManagerSupportFactory(NdDeploymentManagerSupportFactory[] factories) {
        this.deploymentManagerSupportFactory = factories == null ? new NdDeploymentManagerSupportFactory[0] : factories;
    }

    /**
     * Writes into the array already held and does not grow it, so index must lie in 0..length-1;
     * on the initial empty array any index throws ArrayIndexOutOfBoundsException. Arrays are
     * stored and returned as given, so the caller's array changes too.
     */
    public void setDeploymentManagerSupportFactory(int index, NdDeploymentManagerSupportFactory factory) {
        deploymentManagerSupportFactory[index] = factory;
    }

    public NdDeploymentManagerMonitorFactory[] getDeploymentManagerMonitorFactory() {
        return deploymentManagerMonitorFactory;
    }

    public void setDeploymentManagerMonitorFactory(NdDeploymentManagerMonitorFactory[] factories) {
        this.deploymentManagerMonitorFactory = factories == null ? new NdDeploymentManagerMonitorFactory[0] : factories;
    }

    public NdRulesProjectLoaderFactory[] getRulesProjectLoaderFactory() {
        return rulesProjectLoaderFactory;
    }

    public void setRulesProjectLoaderFactory(NdRulesProjectLoaderFactory[] factories) {
        this.rulesProjectLoaderFactory = factories == null ? new NdRulesProjectLoaderFactory[0] : factories;
    }

    public NdRulesProjectInnovatorLoaderFactory[] getRulesProjectInnovatorLoaderFactory() {
        return rulesProjectInnovatorLoaderFactory;
    }

    public void setRulesProjectInnovatorLoaderFactory(NdRulesProjectInnovatorLoaderFactory[] factories) {
        this.rulesProjectInnovatorLoaderFactory = factories == null ? new NdRulesProjectInnovatorLoaderFactory[0] : factories;
    }
}
