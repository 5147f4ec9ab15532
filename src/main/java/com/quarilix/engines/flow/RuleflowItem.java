package com.quarilix.engines.flow;

public class RuleflowItem extends com.quarilix.engines.flow.RuleflowNode {
    public void accept(Object a0) {
    }

    public com.quarilix.engines.flow.RuleflowNode[] getChildNodes() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowNode[] getNodes() {
        return null;
    }

    public com.quarilix.engines.flow.Ruleflow getRuleflow() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowNode[] getSuccessors() {
        return null;
    }
}
