package com.quarilix.engines.flow;

public class RuleSetList extends com.quarilix.engines.flow.RuleflowNode {
    public com.quarilix.engines.flow.RuleflowVariableHolder getCondition() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getHolder() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getHolders() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getInputs() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowItem[] getItems() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getOutput() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowItem[] getRuleSets() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowItem[] getRuleflowItems() {
        return null;
    }
}
