package com.quarilix.template.metaphor.ruleflow;

/**
 * An entity of a ruleflow that the template fixes (not an element of the instance).
 */
public class NdFlowEntityInfo extends NdFlowNodeInfo implements NdMetaphorFlowEntity {

    private final String name;

    public NdFlowEntityInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
