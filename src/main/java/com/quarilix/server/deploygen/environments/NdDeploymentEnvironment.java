/*
 * Holds one named deployment target together with two defaults tables, one for its deployment
 * definitions and one for its system definitions. Every field is final and set only by the
 * constructor. The environment manager builds instances and hands them out by name.
 */
package com.quarilix.server.deploygen.environments;

import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefinitionDefaults;

/**
 * A platform rule services are deployed to ("Java", ".NET", "COBOL"): the defaults and valid
 * values its deployment and system definitions take.
 */
public class NdDeploymentEnvironment {

    private final String name;
    private final NdConfigDefinitionDefaults deploymentDefinitionDefaults;
    private final NdConfigDefinitionDefaults systemDefinitionDefaults;

    public NdDeploymentEnvironment(String name, NdConfigDefinitionDefaults deploymentDefinitionDefaults,
            NdConfigDefinitionDefaults systemDefinitionDefaults) {
        this.name = name;
        this.deploymentDefinitionDefaults = deploymentDefinitionDefaults;
        this.systemDefinitionDefaults = systemDefinitionDefaults;
    }

    public String getName() {
        return name;
    }

    public NdConfigDefinitionDefaults getDeploymentDefinitionDefaults() {
        return deploymentDefinitionDefaults;
    }

    public NdConfigDefinitionDefaults getSystemDefinitionDefaults() {
        return systemDefinitionDefaults;
    }

    /**
     * Returns the bare name, the same string the manager uses as this environment's key.
     */
    public String toString() {
        return name;
    }
}
