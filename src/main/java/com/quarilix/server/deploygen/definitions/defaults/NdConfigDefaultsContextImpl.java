/*
 * Gathers the definitions of one deployment and the environment manager, all fixed at
 * construction, plus a target directory that may be set later. getProperty answers a setting by
 * name from that directory or from the first definition that has it, so defaults see the three
 * definitions as one.
 */
package com.quarilix.server.deploygen.definitions.defaults;

import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

/**
 * The context of one deployment: its rule service, deployment and system definitions (any may
 * be missing) and where the files go. A setting is looked up in the system, then the deployment,
 * then the rule service definition.
 */
public class NdConfigDefaultsContextImpl implements NdConfigDefaultsContext {

    private final NdDeploymentEnvironmentMgr environmentMgr;
    private final NdRuleServiceDefinition ruleServiceDefinition;
    private final NdDeploymentDefinition deploymentDefinition;
    private final NdSystemDefinition systemDefinition;
    /**
     * Not final and not set by the constructor, so it stays null until setTargetDirectory runs.
     */
    private String targetDirectory;

    public NdConfigDefaultsContextImpl(NdDeploymentEnvironmentMgr environmentMgr, NdRuleServiceDefinition ruleServiceDefinition,
            NdDeploymentDefinition deploymentDefinition, NdSystemDefinition systemDefinition) {
        this.environmentMgr = environmentMgr;
        this.ruleServiceDefinition = ruleServiceDefinition;
        this.deploymentDefinition = deploymentDefinition;
        this.systemDefinition = systemDefinition;
    }

    public NdDeploymentEnvironmentMgr getEnvironmentMgr() {
        return environmentMgr;
    }

    public NdRuleServiceDefinition getRuleServiceDefinition() {
        return ruleServiceDefinition;
    }

    public NdDeploymentDefinition getDeploymentDefinition() {
        return deploymentDefinition;
    }

    public NdSystemDefinition getSystemDefinition() {
        return systemDefinition;
    }

    /** The directory the deployment files are written to. */
    public String getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    public String getProperty(String name) {
        // Once set, the context's own directory wins over any targetDirectory property of the
        // definitions; while it is null, the name is looked up like any other.
        if ("targetDirectory".equals(name) && targetDirectory != null)
            return targetDirectory;
        NdConfigDefinition[] definitions = { systemDefinition, deploymentDefinition, ruleServiceDefinition };
        for (NdConfigDefinition d : definitions) {
            // A missing definition is skipped. If the system definition has no serverType and the
            // deployment definition holds J2SE, the answer is J2SE and the rule service definition
            // is not asked.
            String value = d == null ? null : d.get(name);
            if (value != null)
                return value;
        }
        // Null when no definition holds the setting.
        return null;
    }
}
