package com.quarilix.server.rules;

import com.quarilix.server.config.NdConfigItem;

/**
 * Creates the agent factory of a rule service from the loader of its project: a project loader,
 * a repository loader, or a serialized-project loader, whichever is set.
 */
public class NdRulesServiceAgentFactoryFactory extends NdConfigItem {

    private NdRulesProjectLoaderFactory rulesProjectLoaderFactory;
    private NdRulesProjectInnovatorLoaderFactory rulesProjectInnovatorLoaderFactory;
    private NdSerializedRulesProjectLoaderFactory serializedRulesProjectLoaderFactory;

    public NdRulesProjectLoaderFactory getRulesProjectLoaderFactory() {
        return rulesProjectLoaderFactory;
    }

    public void setRulesProjectLoaderFactory(NdRulesProjectLoaderFactory factory) {
        this.rulesProjectLoaderFactory = factory;
    }

    public NdRulesProjectInnovatorLoaderFactory getRulesProjectInnovatorLoaderFactory() {
        return rulesProjectInnovatorLoaderFactory;
    }

    public void setRulesProjectInnovatorLoaderFactory(NdRulesProjectInnovatorLoaderFactory factory) {
        this.rulesProjectInnovatorLoaderFactory = factory;
    }

    public NdSerializedRulesProjectLoaderFactory getSerializedRulesProjectLoaderFactory() {
        return serializedRulesProjectLoaderFactory;
    }

    public void setSerializedRulesProjectLoaderFactory(NdSerializedRulesProjectLoaderFactory factory) {
        this.serializedRulesProjectLoaderFactory = factory;
    }
}
