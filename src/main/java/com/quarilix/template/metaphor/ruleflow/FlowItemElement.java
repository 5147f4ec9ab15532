/*
 * Adapts a flow item of ruleflow content to a task element for items that the flow does not turn
 * into a decision, loop, ruleset or function element. The name, implementation type and
 * implementation are read from the content on each call, and each falls back when the content is
 * not of the type it needs.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;

/**
 * An item of ruleflow content that is neither a ruleset nor a function task (a subprocess, an
 * event set, or a task of another kind).
 */
public class FlowItemElement implements NdMetaphorFlowTask {

    private final NdPromFlowFlowItemContent content;
    private final NdMetaphorFlow parentFlow;

    public FlowItemElement(NdPromFlowFlowItemContent content, NdMetaphorFlow parentFlow) {
        this.content = content;
        this.parentFlow = parentFlow;
    }

    public NdPromFlowFlowItemContent getFlowItemContent() {
        return content;
    }

    public NdMetaphorFlow getParentFlow() {
        return parentFlow;
    }

    public String getName() {
        // Items that are not entity content have no name, so null is returned.
        return content instanceof NdPromEntityContent ? ((NdPromEntityContent) content).getName() : null;
    }

    public int getImplementationType() {
        // Items that are not tasks report 0, the same value as a task that names no known kind;
        // the implementation is then null.
        return content instanceof NdPromFlowTaskContent
            ? MetaphorRuleflowAdapter.implementationType((NdPromFlowTaskContent) content) : 0;
    }

    public String getImplementation() {
        return content instanceof NdPromFlowTaskContent
            ? MetaphorRuleflowAdapter.text(((NdPromFlowTaskContent) content).getImplementationNameContent()) : null;
    }
}
