package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorRuleflow extends NdMetaphorFlowContainer {


    String getName();

}
