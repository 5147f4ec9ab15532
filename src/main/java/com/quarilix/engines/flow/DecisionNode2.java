package com.quarilix.engines.flow;

public class DecisionNode2 extends com.quarilix.engines.flow.RuleflowNode {
    public void accept(Object a0) {
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getActions() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getArguments() {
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

    public com.quarilix.engines.flow.RuleflowVariableHolder getOutput() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getResult() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getResultVariables() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getVariables() {
        return null;
    }
}
