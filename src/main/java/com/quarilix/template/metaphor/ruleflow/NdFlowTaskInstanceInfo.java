package com.quarilix.template.metaphor.ruleflow;

/**
 * A task of a ruleflow instance: what implements it (a rule, ruleset, function or flow item,
 * named by the implementation type) and the reference to it.
 */
public class NdFlowTaskInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowTask {

    private int implementationType;
    private String implementation;

    public int getImplementationType() {
        return implementationType;
    }

    public String getImplementation() {
        return implementation;
    }

    void setImplementation(int type, String implementation) {
        this.implementationType = type;
        this.implementation = implementation;
    }
}
