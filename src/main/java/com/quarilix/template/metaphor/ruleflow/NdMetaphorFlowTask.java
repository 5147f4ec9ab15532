package com.quarilix.template.metaphor.ruleflow;

/**
 * A task of a ruleflow: what implements it (1 ruleset, 2 function, 3 ruleflow) and its name.
 */
public interface NdMetaphorFlowTask extends NdMetaphorFlowEntity {


    int getImplementationType();

    String getImplementation();

}
