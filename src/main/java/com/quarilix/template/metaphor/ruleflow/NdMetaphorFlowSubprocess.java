package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowSubprocess extends NdMetaphorFlowEntity {


    String getRuleflowName();

}
