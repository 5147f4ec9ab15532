package com.quarilix.template.metaphor.ruleflow;

/**
 * A subprocess of a ruleflow instance: the ruleflow it runs.
 */
public class NdFlowSubprocessInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowSubprocess {

    private String ruleflowName;

    public String getRuleflowName() {
        return ruleflowName;
    }

    void setRuleflowName(String ruleflowName) {
        this.ruleflowName = ruleflowName;
    }
}
