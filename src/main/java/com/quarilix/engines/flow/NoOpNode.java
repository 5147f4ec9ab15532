package com.quarilix.engines.flow;

public class NoOpNode extends com.quarilix.engines.flow.RuleflowNode {
    public com.quarilix.engines.flow.RuleflowVariableHolder[] getArguments() {
        return null;
    }

    public com.quarilix.engines.rules.NdFunctionalItem getFunctionalItem() {
        return null;
    }

    public Object getInput() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getInputs() {
        return null;
    }

    public Object getNextNode() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getOutput() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getResult() {
        return null;
    }
}
