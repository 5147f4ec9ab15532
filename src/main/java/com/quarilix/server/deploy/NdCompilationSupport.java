package com.quarilix.server.deploy;

import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.deploy.CompilationAnnotation;

public class NdCompilationSupport {
    private CompilationAnnotation annotation;
    private NdProjectResource projectResource;
    private NdRuleAgentDevProxy ruleAgent;

    public NdCompilationSupport(NdPromRulesProject arg0, boolean arg1) {
    }

    public NdCompilationSupport() {
    }

    public CompilationAnnotation getAnnotation() {
        return annotation;
    }

    public NdProjectResource getProjectResource() {
        return projectResource;
    }

    public NdRuleAgentDevProxy getRuleAgent() {
        return ruleAgent;
    }

    public void setAnnotation(CompilationAnnotation value) {
        this.annotation = value;
    }

    public void setProjectResource(NdProjectResource value) {
        this.projectResource = value;
    }

    public void setRuleAgent(NdRuleAgentDevProxy value) {
        this.ruleAgent = value;
    }
}
