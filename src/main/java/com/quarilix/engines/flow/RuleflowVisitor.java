/*
 * Declares only default methods, grouped as six chains of four, one chain per node class, with
 * each method calling the next in its chain. A visitor that overrides only visitFlowLane, for
 * example, receives every RuleListHolder through visitSequence, visitRuleListHolder and
 * visitRuleList. An override earlier in a chain stops the call there. A later override in the same
 * chain then runs only if the earlier one calls RuleflowVisitor.super for its own name.
 */
package com.quarilix.engines.flow;

/**
 * Visits the nodes of a compiled ruleflow. A node calls the first method of its kind; the builder's
 * visitors know each kind under one of several names, so each method passes the node on to the next
 * name of its kind until a visitor overrides one. The last does nothing.
 */
public interface RuleflowVisitor {

    default void visitSubRuleflow(RuleSetList node) {
        visitRuleSetList(node);
    }

    default void visitRuleSetList(RuleSetList node) {
        visitFlowGroup(node);
    }

    default void visitFlowGroup(RuleSetList node) {
        visitRuleflowGroup(node);
    }

    /**
     * Last method of the RuleSetList chain, so a visitor that overrides none of its four methods
     * ignores such nodes.
     */
    default void visitRuleflowGroup(RuleSetList node) {
    }

    default void visitSequence(RuleListHolder node) {
        visitRuleListHolder(node);
    }

    default void visitRuleListHolder(RuleListHolder node) {
        visitRuleList(node);
    }

    default void visitRuleList(RuleListHolder node) {
        visitFlowLane(node);
    }

    default void visitFlowLane(RuleListHolder node) {
        visitRuleflowSet(node);
    }

    /**
     * Last method of the RuleListHolder chain; it does nothing.
     */
    default void visitRuleflowSet(RuleListHolder node) {
    }

    default void visitBlock(RuleflowItem node) {
        visitRuleflowItem(node);
    }

    default void visitRuleflowItem(RuleflowItem node) {
        visitFlowNode(node);
    }

    default void visitFlowNode(RuleflowItem node) {
        visitRuleflow(node);
    }

    /**
     * Last method of the RuleflowItem chain; it does nothing.
     */
    default void visitRuleflow(RuleflowItem node) {
    }

    default void visitConnector(RuleflowEmptyNode node) {
        visitEmptyNode(node);
    }

    default void visitEmptyNode(RuleflowEmptyNode node) {
        visitFlowLink(node);
    }

    default void visitFlowLink(RuleflowEmptyNode node) {
        visitRuleflowEmpty(node);
    }

    /**
     * Last method of the RuleflowEmptyNode chain; it does nothing.
     */
    default void visitRuleflowEmpty(RuleflowEmptyNode node) {
    }

    default void visitActivity(NoOpNode node) {
        visitNoOpNode(node);
    }

    default void visitNoOpNode(NoOpNode node) {
        visitFlowTerminal(node);
    }

    default void visitFlowTerminal(NoOpNode node) {
        visitRuleflowNoOp(node);
    }

    /**
     * Last method of the NoOpNode chain; it does nothing.
     */
    default void visitRuleflowNoOp(NoOpNode node) {
    }

    default void visitLoop(BranchNode node) {
        visitBranchNode(node);
    }

    default void visitBranchNode(BranchNode node) {
        visitFlowTimer(node);
    }

    default void visitFlowTimer(BranchNode node) {
        visitRuleflowStep(node);
    }

    /**
     * Last method of the BranchNode chain; it does nothing.
     */
    default void visitRuleflowStep(BranchNode node) {
    }

    default void visitItem(DecisionNode2 node) {
        visitDecisionNode(node);
    }

    default void visitDecisionNode(DecisionNode2 node) {
        visitFlowTask(node);
    }

    default void visitFlowTask(DecisionNode2 node) {
        visitRuleflowAction(node);
    }

    /**
     * Last method of the DecisionNode2 chain; it does nothing.
     */
    default void visitRuleflowAction(DecisionNode2 node) {
    }
}
