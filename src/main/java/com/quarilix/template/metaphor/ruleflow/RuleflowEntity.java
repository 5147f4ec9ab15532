package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;

/**
 * A whole ruleflow of the repository as one entity, e.g. the root of a report.
 */
public class RuleflowEntity implements NdMetaphorFlowEntity {

    private final MetaphorRuleflowAdapter ruleflow;

    public RuleflowEntity(NdPromFlowRuleflowContent content) {
        this.ruleflow = new MetaphorRuleflowAdapter(content);
    }

    /** The ruleflow's own flow. */
    public NdMetaphorFlow getFlow() {
        return ruleflow.getFlow();
    }

    /** A ruleflow stands in no other flow. */
    public NdMetaphorFlow getParentFlow() {
        return null;
    }

    public String getName() {
        return ruleflow.getName();
    }
}
