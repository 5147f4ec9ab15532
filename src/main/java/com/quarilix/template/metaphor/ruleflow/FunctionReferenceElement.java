package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;

/**
 * A task of ruleflow content that calls a function.
 */
public class FunctionReferenceElement implements NdMetaphorFlowTask {

    private final NdPromFlowTaskContent content;
    private final NdMetaphorFlow parentFlow;

    public FunctionReferenceElement(NdPromFlowTaskContent content, NdMetaphorFlow parentFlow) {
        this.content = content;
        this.parentFlow = parentFlow;
    }

    /** The repository object the task stands for, by which its resource is found. */
    public NdPromFlowTaskContent getReference() {
        return content;
    }

    public NdMetaphorFlow getParentFlow() {
        return parentFlow;
    }

    public String getName() {
        return content.getName();
    }

    public int getImplementationType() {
        return MetaphorRuleflowAdapter.implementationType(content);
    }

    public String getImplementation() {
        return MetaphorRuleflowAdapter.text(content.getImplementationNameContent());
    }
}
