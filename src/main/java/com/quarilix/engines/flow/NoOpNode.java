/*
 * Holds a task node's functional item, inputs, result and successor as fields with setters, and
 * dispatches to visitActivity.
 */
package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdFunctionalItem;

/**
 * A task of a ruleflow: it calls a functional item with its arguments and stores the result.
 */
public class NoOpNode extends RuleflowNode {
    private NdFunctionalItem functionalItem;
    /**
     * This single input is kept apart from the inputs array: getInput never reads inputs, and
     * getInputs never reads input.
     */
    private RuleflowVariableHolder input;
    private RuleflowVariableHolder[] inputs = new RuleflowVariableHolder[0];
    private RuleflowVariableHolder output;
    private RuleflowNode nextNode;

    public NoOpNode(Object handle) {
        super(handle);
    }

    public NdFunctionalItem getFunctionalItem() {
        return functionalItem;
    }

    public void setFunctionalItem(NdFunctionalItem functionalItem) {
        this.functionalItem = functionalItem;
    }

    public RuleflowVariableHolder getInput() {
        return input;
    }

    public void setInput(RuleflowVariableHolder input) {
        this.input = input;
    }

    public RuleflowVariableHolder[] getInputs() {
        return inputs;
    }

    /**
     * Returns the same array as getInputs.
     */
    public RuleflowVariableHolder[] getArguments() {
        return inputs;
    }

    public void setInputs(RuleflowVariableHolder[] inputs) {
        this.inputs = inputs;
    }

    public RuleflowVariableHolder getOutput() {
        return output;
    }

    /**
     * Returns the same holder as getOutput.
     */
    public RuleflowVariableHolder getResult() {
        return output;
    }

    public void setOutput(RuleflowVariableHolder output) {
        this.output = output;
    }

    public RuleflowNode getNextNode() {
        return nextNode;
    }

    public void setNextNode(RuleflowNode nextNode) {
        this.nextNode = nextNode;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        // visitActivity falls through by default to visitNoOpNode, then visitFlowTerminal, then
        // visitRuleflowNoOp.
        visitor.visitActivity(this);
    }
}
