package com.quarilix.template.metaphor.ruleflow;

/**
 * An event set of a ruleflow: the event objects it waits for.
 */
public interface NdMetaphorFlowEventset extends NdMetaphorFlowEntity {


    String[] getEventObjects();

}
