/*
 * Keeps an array of decision nodes, empty until set, and dispatches to visitSequence.
 */
package com.quarilix.engines.flow;

/**
 * A sequence of decisions in a ruleflow.
 */
public class RuleListHolder extends RuleflowNode {
    private DecisionNode2[] decisionNodes = new DecisionNode2[0];

    public RuleListHolder(Object handle) {
        super(handle);
    }

    public DecisionNode2[] getDecisionNodes() {
        return decisionNodes;
    }

    /**
     * getDecisions and getRules return the same array as getDecisionNodes.
     */
    public DecisionNode2[] getDecisions() {
        return decisionNodes;
    }

    public DecisionNode2[] getRules() {
        return decisionNodes;
    }

    public void setDecisionNodes(DecisionNode2[] decisionNodes) {
        this.decisionNodes = decisionNodes;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        visitor.visitSequence(this);
    }
}
