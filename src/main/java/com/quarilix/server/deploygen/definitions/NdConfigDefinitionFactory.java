/*
 * Builds the deployment, rule-service and system definitions, giving each the environment manager
 * passed to the constructor so every definition it makes shares one manager. Each create method
 * first sets that manager, then sets at most one starting property: the environment's name, or the
 * rule service's name.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

/** Creates the definitions of a deployment for an environment. */
public class NdConfigDefinitionFactory {

    /**
     * Shared by every definition this factory creates; it is never replaced after construction.
     */
    private final NdDeploymentEnvironmentMgr environmentMgr;

    public NdConfigDefinitionFactory(NdDeploymentEnvironmentMgr environmentMgr) {
        this.environmentMgr = environmentMgr;
    }

    public NdDeploymentDefinition createDeploymentDefinition(NdDeploymentEnvironment environment) {
        NdDeploymentDefinition definition = new NdDeploymentDefinition();
        definition.setEnvironmentMgr(environmentMgr);
        // A null environment leaves deploymentEnvironment unset, and a deployment definition
        // without it then resolves to the manager's JAVA environment.
        if (environment != null)
            definition.setDeploymentEnvironment(environment.getName());
        return definition;
    }

    public NdRuleServiceDefinition createRuleServiceDefinition(String name) {
        NdRuleServiceDefinition definition = new NdRuleServiceDefinition();
        definition.setEnvironmentMgr(environmentMgr);
        // A null or empty name leaves the name unset, so toString falls back to the class's simple
        // name.
        if (name != null && name.length() > 0)
            definition.setName(name);
        return definition;
    }

    public NdSystemDefinition createSystemDefinition(NdDeploymentEnvironment environment) {
        NdSystemDefinition definition = new NdSystemDefinition();
        definition.setEnvironmentMgr(environmentMgr);
        if (environment != null)
            definition.setDeploymentEnvironment(environment.getName());
        return definition;
    }
}
