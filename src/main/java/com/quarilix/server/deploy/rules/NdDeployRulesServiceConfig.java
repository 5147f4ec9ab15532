package com.quarilix.server.deploy.rules;

import com.quarilix.server.config.NdServiceAgentFactoryChangeMonitorFactory;
import com.quarilix.server.deploy.NdDeployServiceSessionConfig;
import com.quarilix.server.rules.NdRulesServiceConfig;

/**
 * A rule service of a deployed rule server: how many rule agents serve it, when they are
 * recycled, its entry points (through its client context factory), how values are mapped, which
 * session events it sends and how changes to its project are noticed.
 */
public class NdDeployRulesServiceConfig extends NdRulesServiceConfig {

    /** Agents are reinitialized after every invocation. */
    public static final int RECYCLE_REINITIALIZE = 0;
    /** Agents are never recycled. */
    public static final int RECYCLE_NONE = 2;

    private int numAgents = 1;
    private int recyclePolicy = RECYCLE_NONE;
    private boolean useDeploymentClassLoadingContext;
    private NdDeployRulesServiceClientContextFactory deployRulesServiceClientContextFactory = new NdDeployRulesServiceClientContextFactory();
    private NdServiceAgentValueMapperFactory serviceAgentValueMapperFactory = new NdServiceAgentValueMapperFactory();
    private NdDeployServiceSessionConfig deployServiceSessionConfig;
    private NdServiceAgentFactoryChangeMonitorFactory serviceAgentFactoryChangeMonitorFactory;

    /** The number of rule agents; -2 lets the container manage them. */
    public int getNumAgents() {
        return numAgents;
    }

    public void setNumAgents(int numAgents) {
        this.numAgents = numAgents;
    }

    public int getRecyclePolicy() {
        return recyclePolicy;
    }

    public void setRecyclePolicy(int recyclePolicy) {
        this.recyclePolicy = recyclePolicy;
    }

    public boolean getUseDeploymentClassLoadingContext() {
        return useDeploymentClassLoadingContext;
    }

    public void setUseDeploymentClassLoadingContext(boolean use) {
        this.useDeploymentClassLoadingContext = use;
    }

    public NdDeployRulesServiceClientContextFactory getDeployRulesServiceClientContextFactory() {
        return deployRulesServiceClientContextFactory;
    }

    public void setDeployRulesServiceClientContextFactory(NdDeployRulesServiceClientContextFactory factory) {
        this.deployRulesServiceClientContextFactory = factory;
    }

    public NdServiceAgentValueMapperFactory getServiceAgentValueMapperFactory() {
        return serviceAgentValueMapperFactory;
    }

    public void setServiceAgentValueMapperFactory(NdServiceAgentValueMapperFactory factory) {
        this.serviceAgentValueMapperFactory = factory;
    }

    public NdDeployServiceSessionConfig getDeployServiceSessionConfig() {
        return deployServiceSessionConfig;
    }

    public void setDeployServiceSessionConfig(NdDeployServiceSessionConfig config) {
        this.deployServiceSessionConfig = config;
    }

    public NdServiceAgentFactoryChangeMonitorFactory getServiceAgentFactoryChangeMonitorFactory() {
        return serviceAgentFactoryChangeMonitorFactory;
    }

    public void setServiceAgentFactoryChangeMonitorFactory(NdServiceAgentFactoryChangeMonitorFactory factory) {
        this.serviceAgentFactoryChangeMonitorFactory = factory;
    }
}
