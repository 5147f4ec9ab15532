package com.quarilix.template.metaphor.ruleflow;

/**
 * A named node of a flow: a task, decision, loop, subprocess or event set.
 */
public interface NdMetaphorFlowEntity extends NdMetaphorFlowNode {


    String getName();

}
