package com.quarilix.engines.flow;

/**
 * A connector of a ruleflow: it does nothing, but may lead into another ruleflow.
 */
public class RuleflowEmptyNode extends RuleflowNode {
    private Ruleflow ruleflow;

    public RuleflowEmptyNode(Object handle) {
        super(handle);
    }

    public Ruleflow getRuleflow() {
        return ruleflow;
    }

    public void setRuleflow(Ruleflow ruleflow) {
        this.ruleflow = ruleflow;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        visitor.visitConnector(this);
    }
}
