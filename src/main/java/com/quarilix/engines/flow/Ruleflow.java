package com.quarilix.engines.flow;

public class Ruleflow {
    public Object getBlock() {
        return null;
    }

    public com.quarilix.engines.flow.DecisionNode2[] getDecisionNodes() {
        return null;
    }

    public java.lang.String getFunctionName() {
        return null;
    }

    public java.lang.String getFunctionSignature() {
        return null;
    }

    public Object getNode() {
        return null;
    }

    public Object getRoot() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowNode getRootNode() {
        return null;
    }

    public com.quarilix.objects.flow.NdRuleflowBlock getRuleflowBlock() {
        return null;
    }

    public Object getRuleflowItem() {
        return null;
    }

    public Object getStartNode() {
        return null;
    }

    public com.quarilix.engines.flow.DecisionNode2[] getSteps() {
        return null;
    }

    public com.quarilix.engines.flow.NdRuleflowVariable[] getVariables() {
        return null;
    }

    public boolean isEmpty() {
        return false;
    }
}
