package com.quarilix.server.deploy;

import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.deploy.CompilationAnnotation;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.util.NdJavaExtensibleClassLoadingContext;

/**
 * What compiling a project for a deployment needs and gives: the project, the engine resource it
 * is compiled from, the agent it is compiled into and where the generated source came from. Unless
 * they are set, the resource (the project's rule base) and its annotation are made from the
 * project when first asked for.
 */
public class NdCompilationSupport {

    private final NdPromRulesProject project;
    private final boolean generatingCode;
    private NdProjectResource projectResource;
    private NdRuleAgentDevProxy ruleAgent;
    private CompilationAnnotation annotation;

    public NdCompilationSupport(NdPromRulesProject project, boolean generatingCode) {
        this.project = project;
        this.generatingCode = generatingCode;
    }

    public NdPromRulesProject getProject() {
        return project;
    }

    public boolean isGeneratingCode() {
        return generatingCode;
    }

    public NdProjectResource getProjectResource() throws NdRomException {
        if (projectResource == null) {
            ResourceDeployer deployer = new ResourceDeployer(project, NdJavaExtensibleClassLoadingContext.tryNewJavaExtensibleClassLoadingContext(null));
            projectResource = deployer.getRuleBase(project);
            annotation = deployer.getCompilationAnnotation();
        }
        return projectResource;
    }

    public void setProjectResource(NdProjectResource projectResource) {
        this.projectResource = projectResource;
    }

    public NdRuleAgentDevProxy getRuleAgent() {
        return ruleAgent;
    }

    public void setRuleAgent(NdRuleAgentDevProxy ruleAgent) {
        this.ruleAgent = ruleAgent;
    }

    public CompilationAnnotation getAnnotation() throws NdRomException {
        getProjectResource();
        return annotation;
    }

    public void setAnnotation(CompilationAnnotation annotation) {
        this.annotation = annotation;
    }
}
