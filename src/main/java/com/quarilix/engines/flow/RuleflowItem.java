/*
 * Keeps a block's nodes in an array, empty until set, together with the ruleflow it refers to, and
 * dispatches to visitBlock.
 */
package com.quarilix.engines.flow;

/**
 * A block of a ruleflow: the nodes it holds, in order.
 */
public class RuleflowItem extends RuleflowNode {
    private Ruleflow ruleflow;
    private RuleflowNode[] nodes = new RuleflowNode[0];

    public RuleflowItem(Object handle) {
        super(handle);
    }

    public Ruleflow getRuleflow() {
        return ruleflow;
    }

    public void setRuleflow(Ruleflow ruleflow) {
        this.ruleflow = ruleflow;
    }

    public RuleflowNode[] getNodes() {
        return nodes;
    }

    /**
     * getChildNodes and getSuccessors return the same nodes array as getNodes.
     */
    public RuleflowNode[] getChildNodes() {
        return nodes;
    }

    public RuleflowNode[] getSuccessors() {
        return nodes;
    }

    public void setNodes(RuleflowNode[] nodes) {
        this.nodes = nodes;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        // visitBlock falls through by default to visitRuleflowItem, then visitFlowNode, then
        // visitRuleflow.
        visitor.visitBlock(this);
    }
}
