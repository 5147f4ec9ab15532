package com.quarilix.test.rules;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.test.framework.NdTestCaseContext;

/**
 * What the test cases of a rule project run against: the project, its test settings and the rule
 * agent that runs its rules (null while the project does not compile).
 */
public class NdPromTestCaseContext implements NdTestCaseContext {
    private final NdPromTestConfig config;
    private final NdPromProject project;
    private NdRuleAgent ruleAgent;

    public NdPromTestCaseContext(NdPromTestConfig config, NdPromProject project) {
        this.config = config;
        this.project = project;
    }

    public NdPromTestConfig getConfig() {
        return config;
    }

    public NdPromProject getProject() {
        return project;
    }

    public NdRuleAgent getRuleAgent() {
        return ruleAgent;
    }

    public void setRuleAgent(NdRuleAgent ruleAgent) {
        this.ruleAgent = ruleAgent;
    }
}
