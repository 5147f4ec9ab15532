package com.quarilix.engines.flow;

public class RuleflowEmptyNode extends com.quarilix.engines.flow.RuleflowNode {
    public com.quarilix.engines.flow.Ruleflow getRuleflow() {
        return null;
    }
}
