/*
 * Holds the variables, inputs, output and result variables of one decision node as fields with
 * setters, and dispatches to a visitor through visitItem. The arrays start empty and output starts
 * null. The setters keep the array they are given.
 */
package com.quarilix.engines.flow;

/**
 * A decision of a ruleflow, or one step of it: the functional item it calls, its arguments, its result and the variables the result goes to.
 */
public class DecisionNode2 extends RuleflowNode {
    private NdRuleflowVariable[] variables = new NdRuleflowVariable[0];
    private RuleflowVariableHolder[] inputs = new RuleflowVariableHolder[0];
    private RuleflowVariableHolder output;
    private NdRuleflowVariable[] resultVariables = new NdRuleflowVariable[0];

    public DecisionNode2(Object handle) {
        super(handle);
    }

    public NdRuleflowVariable[] getVariables() {
        return variables;
    }

    public void setVariables(NdRuleflowVariable[] variables) {
        this.variables = variables;
    }

    public RuleflowVariableHolder[] getInputs() {
        return inputs;
    }

    /**
     * getArguments, getHolders and getActions all return the same inputs array as getInputs.
     */
    public RuleflowVariableHolder[] getArguments() {
        return inputs;
    }

    public RuleflowVariableHolder[] getHolders() {
        return inputs;
    }

    public RuleflowVariableHolder[] getActions() {
        return inputs;
    }

    public void setInputs(RuleflowVariableHolder[] inputs) {
        this.inputs = inputs;
    }

    public RuleflowVariableHolder getOutput() {
        return output;
    }

    /**
     * getResult and getHolder both return output.
     */
    public RuleflowVariableHolder getResult() {
        return output;
    }

    public RuleflowVariableHolder getHolder() {
        return output;
    }

    public void setOutput(RuleflowVariableHolder output) {
        this.output = output;
    }

    public NdRuleflowVariable[] getResultVariables() {
        return resultVariables;
    }

    public void setResultVariables(NdRuleflowVariable[] resultVariables) {
        this.resultVariables = resultVariables;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        // visitItem falls through by default to visitDecisionNode, then visitFlowTask, then
        // visitRuleflowAction.
        visitor.visitItem(this);
    }
}
