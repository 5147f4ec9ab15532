/*
 * Adapts a loop item of ruleflow content to a loop element. The flow it repeats is built once in
 * the constructor with the loop as its container, while the name and test are read from the
 * content on each call. The flow that holds the loop is set after construction by ContentFlow.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;

/**
 * A loop of ruleflow content, as a flow element: the flow it repeats comes from the content.
 */
public class LoopBlockDefinition implements NdMetaphorFlowLoop {

    private final NdPromFlowLoopContent content;
    private final NdMetaphorFlow flow;
    /**
     * Null until ContentFlow.element sets it.
     */
    private NdMetaphorFlow parentFlow;

    public LoopBlockDefinition(NdPromFlowLoopContent content) {
        this.content = content;
        // Null content gives a repeated flow with no items.
        this.flow = new MetaphorRuleflowAdapter.ContentFlow(content == null ? null : content.getFlowFlowContent(), this);
    }

    public NdPromFlowLoopContent getContent() {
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

    /** The loop's test. */
    public String getTest() {
        return content == null ? null : MetaphorRuleflowAdapter.text(content.getFlowTestContent());
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }
}
