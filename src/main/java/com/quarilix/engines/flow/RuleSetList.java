/*
 * Holds a subflow node's inputs, output, condition and blocks, and dispatches to visitSubRuleflow.
 * That call falls through by default to visitRuleSetList, then visitFlowGroup, then
 * visitRuleflowGroup.
 */
package com.quarilix.engines.flow;

/**
 * A subflow of a ruleflow: the blocks it runs, given its inputs, with the output it gives.
 */
public class RuleSetList extends RuleflowNode {
    private RuleflowVariableHolder[] inputs = new RuleflowVariableHolder[0];
    private RuleflowVariableHolder output;
    /**
     * Starts null, like output, until its setter gives it a value.
     */
    private RuleflowVariableHolder condition;
    private RuleflowItem[] items = new RuleflowItem[0];

    public RuleSetList(Object handle) {
        super(handle);
    }

    public RuleflowVariableHolder[] getInputs() {
        return inputs;
    }

    /**
     * Returns the same array as getInputs.
     */
    public RuleflowVariableHolder[] getHolders() {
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
    public RuleflowVariableHolder getHolder() {
        return output;
    }

    public void setOutput(RuleflowVariableHolder output) {
        this.output = output;
    }

    public RuleflowVariableHolder getCondition() {
        return condition;
    }

    public void setCondition(RuleflowVariableHolder condition) {
        this.condition = condition;
    }

    public RuleflowItem[] getItems() {
        return items;
    }

    /**
     * getRuleSets and getRuleflowItems return the same items array as getItems.
     */
    public RuleflowItem[] getRuleSets() {
        return items;
    }

    public RuleflowItem[] getRuleflowItems() {
        return items;
    }

    public void setItems(RuleflowItem[] items) {
        this.items = items;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        visitor.visitSubRuleflow(this);
    }
}
