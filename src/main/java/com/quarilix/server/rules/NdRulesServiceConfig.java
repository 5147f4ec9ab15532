/*
 * Adds to the generic service configuration the parts a rule service needs: how its agents are
 * created, its debug connection settings and its performance gathering settings, each a separate
 * configuration item reached through a setter.
 */
package com.quarilix.server.rules;

public class NdRulesServiceConfig extends com.quarilix.server.config.NdServiceConfig {
    /**
     * Starts as an empty item, so the agent-factory part is present before any setter runs; the
     * debug and performance parts stay null until set.
     */
    private NdRulesServiceAgentFactoryFactory rulesServiceAgentFactoryFactory = new NdRulesServiceAgentFactoryFactory();
    private NdRulesServiceDebugConfig rulesServiceDebugConfig;
    private NdRulesServicePerformanceGatheringConfig rulesServicePerformanceGatheringConfig;

    public NdRulesServiceAgentFactoryFactory getRulesServiceAgentFactoryFactory() {
        return rulesServiceAgentFactoryFactory;
    }

    public NdRulesServiceDebugConfig getRulesServiceDebugConfig() {
        return rulesServiceDebugConfig;
    }

    public void setRulesServiceDebugConfig(NdRulesServiceDebugConfig value) {
        this.rulesServiceDebugConfig = value;
    }

    public void setRulesServicePerformanceGatheringConfig(NdRulesServicePerformanceGatheringConfig value) {
        this.rulesServicePerformanceGatheringConfig = value;
    }

    public void setRulesServiceAgentFactoryFactory(NdRulesServiceAgentFactoryFactory value) {
        this.rulesServiceAgentFactoryFactory = value;
    }
}
