/*
 * Adapts a decision item of ruleflow content to the flow editor's decision element. The flow that
 * holds it is set after construction. getName and getDecisionBranches read the content on each
 * call, and both accept null content.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;

/**
 * A decision of ruleflow content, as a flow element: its branches come from the content.
 */
public class DecisionBlockDefinition implements NdMetaphorFlowDecision {

    private final NdPromFlowDecisionContent content;
    /**
     * Null until ContentFlow.element sets it; a decision built by DecisionBranchDefinition from
     * branch content keeps it null.
     */
    private NdMetaphorFlow parentFlow;

    public DecisionBlockDefinition(NdPromFlowDecisionContent content) {
        this.content = content;
    }

    public NdPromFlowDecisionContent getContent() {
        return content;
    }

    public NdMetaphorFlow getParentFlow() {
        return parentFlow;
    }

    void setParentFlow(NdMetaphorFlow parentFlow) {
        this.parentFlow = parentFlow;
    }

    public String getName() {
        return content == null ? null : content.getName();
    }

    /**
     * Each call builds new branch objects, so the branches of one call are not the objects of the
     * next.
     */
    public NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches() {
        return MetaphorRuleflowAdapter.branches(content, this);
    }
}
