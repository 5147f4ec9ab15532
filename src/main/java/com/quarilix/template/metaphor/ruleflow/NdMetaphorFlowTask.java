package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowTask extends NdMetaphorFlowEntity {


    int getImplementationType();

    String getImplementation();

}
