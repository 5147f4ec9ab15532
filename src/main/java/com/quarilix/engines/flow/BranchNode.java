package com.quarilix.engines.flow;

public class BranchNode extends com.quarilix.engines.flow.RuleflowNode {
    public Object getBody() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getCondition() {
        return null;
    }

    public Object getDefaultNode() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getExits() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getFirstVariables() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getInitValues() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getInitVariables() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getInputVariables() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getInputs() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getLocalVariables() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getLoopVariable() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getLoopVariables() {
        return null;
    }

    public Object getNextNode() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getOutput() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getOutputVariables() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getSecondVariables() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getThirdVariables() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getUpdateValues() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder[] getUpdateVariables() {
        return null;
    }
}
