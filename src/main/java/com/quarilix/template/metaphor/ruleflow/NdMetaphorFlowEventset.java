package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowEventset extends NdMetaphorFlowEntity {


    String[] getEventObjects();

}
