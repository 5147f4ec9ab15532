/*
 * Holds what one compiled ruleflow block yields: the name and signature of its function, its
 * variables, its decision nodes and the node to start from. It is not a RuleflowNode and has no
 * accept method, so a visitor starts from its root node rather than from it.
 */
package com.quarilix.engines.flow;

import com.quarilix.objects.flow.NdRuleflowBlock;

/**
 * A compiled ruleflow: the ruleflow block it was made from, its variables, its decision steps, the node it starts at and the function that runs it.
 */
public class Ruleflow {
    private NdRuleflowBlock block;
    private String functionName;
    private String functionSignature;
    private NdRuleflowVariable[] variables = new NdRuleflowVariable[0];
    private DecisionNode2[] decisionNodes = new DecisionNode2[0];
    private RuleflowNode rootNode;

    public NdRuleflowBlock getBlock() {
        return block;
    }

    /**
     * Returns the same block as getBlock.
     */
    public NdRuleflowBlock getRuleflowBlock() {
        return block;
    }

    public void setBlock(NdRuleflowBlock block) {
        this.block = block;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionSignature() {
        return functionSignature;
    }

    public void setFunctionSignature(String functionSignature) {
        this.functionSignature = functionSignature;
    }

    public NdRuleflowVariable[] getVariables() {
        return variables;
    }

    public void setVariables(NdRuleflowVariable[] variables) {
        this.variables = variables;
    }

    public DecisionNode2[] getDecisionNodes() {
        return decisionNodes;
    }

    /**
     * Returns the same array as getDecisionNodes.
     */
    public DecisionNode2[] getSteps() {
        return decisionNodes;
    }

    public void setDecisionNodes(DecisionNode2[] decisionNodes) {
        this.decisionNodes = decisionNodes;
    }

    public RuleflowNode getRootNode() {
        return rootNode;
    }

    /**
     * getRoot, getNode, getStartNode and getRuleflowItem all return rootNode; getRuleflowItem's
     * return type is RuleflowNode, not RuleflowItem.
     */
    public RuleflowNode getRoot() {
        return rootNode;
    }

    public RuleflowNode getNode() {
        return rootNode;
    }

    public RuleflowNode getStartNode() {
        return rootNode;
    }

    public RuleflowNode getRuleflowItem() {
        return rootNode;
    }

    public void setRootNode(RuleflowNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * A ruleflow with nothing to run has no root node.
     */
    public boolean isEmpty() {
        // Depends on the root alone, so a ruleflow with variables or decision nodes but no root
        // still counts as empty.
        return rootNode == null;
    }
}
