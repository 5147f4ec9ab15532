package com.quarilix.server.deploygen.dmp;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.component.NdDeploymentDefinitionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The deployment definitions a project offers for deployment to a decision-management platform:
 * its rule service definitions (deployment and system definitions are the platform's own).
 */
public class NdDMPDeploymentDefinitionSupport {

    /** Definitions chosen together, with the extractor of the project they come from. */
    public static class NdDMPDeploymentDefinitionInfo implements NdDeploymentDefinitionInfo {
        public final NdRuleServiceDefinition[] rsds;
        public final NdDeploymentDefinition[] dds;
        public final NdSystemDefinition[] sds;
        public final NdDeploymentEntityExtractor deployExtractor;

        public NdDMPDeploymentDefinitionInfo(NdRuleServiceDefinition[] rsds, NdDeploymentDefinition[] dds,
                NdSystemDefinition[] sds, NdDeploymentEntityExtractor deployExtractor) {
            this.rsds = rsds;
            this.dds = dds;
            this.sds = sds;
            this.deployExtractor = deployExtractor;
        }
    }

    /** Every rule service definition of the project. */
    public static NdDMPDeploymentDefinitionInfo getSupportedDeploymentDefinitions(NdPromRulesProject project) throws NdServerException {
        NdDeploymentEntityExtractor extractor = new NdDeploymentEntityExtractor(project);
        return new NdDMPDeploymentDefinitionInfo(extractor.getAllRuleServiceDefintions(), new NdDeploymentDefinition[0],
                new NdSystemDefinition[0], extractor);
    }

    /**
     * The rule service definition a generation setting names (by name or display path); with no
     * such setting, every one of the project. Naming one the project lacks is an error.
     */
    public static NdDMPDeploymentDefinitionInfo getSelectedDeploymentDefinitions(NdPromRulesProject project,
            String ruleServicePath, String deploymentPath, String systemPath) throws NdServerException {
        NdDMPDeploymentDefinitionInfo all = getSupportedDeploymentDefinitions(project);
        if (ruleServicePath == null || ruleServicePath.length() == 0)
            return all;
        String name = ruleServicePath.substring(ruleServicePath.lastIndexOf('/') + 1);
        List<NdRuleServiceDefinition> chosen = new ArrayList<NdRuleServiceDefinition>();
        for (NdRuleServiceDefinition d : all.rsds)
            if (name.equals(d.getName()))
                chosen.add(d);
        if (chosen.isEmpty())
            throw new NdServerException("The project has no rule service definition " + ruleServicePath);
        return new NdDMPDeploymentDefinitionInfo(chosen.toArray(new NdRuleServiceDefinition[chosen.size()]),
                new NdDeploymentDefinition[0], new NdSystemDefinition[0], all.deployExtractor);
    }
}
