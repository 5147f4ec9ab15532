/*
 * Holds the parts of one loop node of a compiled ruleflow as plain fields with getters and
 * setters, and dispatches to a visitor through visitLoop. Every array field starts as an empty
 * array rather than null. The setters store the caller's array itself, so a later change to that
 * array shows through the node. Several getters are second names for one field, so code reading
 * either name sees the same value.
 */
package com.quarilix.engines.flow;

/**
 * A loop of a ruleflow: its variables are set up, then its body runs while the condition holds, and the update values are stored after each round.
 */
public class BranchNode extends RuleflowNode {
    private RuleflowVariableHolder[] inputs = new RuleflowVariableHolder[0];
    private RuleflowVariableHolder[] exits = new RuleflowVariableHolder[0];
    /**
     * output and condition have no default and stay null until set.
     */
    private RuleflowVariableHolder output;
    private RuleflowVariableHolder condition;
    private NdRuleflowVariable[] localVariables = new NdRuleflowVariable[0];
    private NdRuleflowVariable[] inputVariables = new NdRuleflowVariable[0];
    private NdRuleflowVariable[] outputVariables = new NdRuleflowVariable[0];
    private NdRuleflowVariable[] loopVariables = new NdRuleflowVariable[0];
    private NdRuleflowVariable[] initVariables = new NdRuleflowVariable[0];
    /**
     * Kept apart from initVariables; the node neither pairs the two arrays nor compares their
     * lengths, and the same holds for updateValues and updateVariables.
     */
    private RuleflowVariableHolder[] initValues = new RuleflowVariableHolder[0];
    private NdRuleflowVariable[] updateVariables = new NdRuleflowVariable[0];
    private RuleflowVariableHolder[] updateValues = new RuleflowVariableHolder[0];
    /**
     * body and nextNode start null and are only filled by their setters.
     */
    private RuleflowNode body;
    private RuleflowNode nextNode;

    public BranchNode(Object handle) {
        super(handle);
    }

    public RuleflowVariableHolder[] getInputs() {
        return inputs;
    }

    public void setInputs(RuleflowVariableHolder[] inputs) {
        this.inputs = inputs;
    }

    public RuleflowVariableHolder[] getExits() {
        return exits;
    }

    public void setExits(RuleflowVariableHolder[] exits) {
        this.exits = exits;
    }

    public RuleflowVariableHolder getOutput() {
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

    public NdRuleflowVariable[] getLocalVariables() {
        return localVariables;
    }

    public void setLocalVariables(NdRuleflowVariable[] localVariables) {
        this.localVariables = localVariables;
    }

    public NdRuleflowVariable[] getInputVariables() {
        return inputVariables;
    }

    /**
     * Returns the same array as getInputVariables.
     */
    public NdRuleflowVariable[] getFirstVariables() {
        return inputVariables;
    }

    public void setInputVariables(NdRuleflowVariable[] inputVariables) {
        this.inputVariables = inputVariables;
    }

    public NdRuleflowVariable[] getOutputVariables() {
        return outputVariables;
    }

    /**
     * Returns the same array as getOutputVariables.
     */
    public NdRuleflowVariable[] getThirdVariables() {
        return outputVariables;
    }

    public void setOutputVariables(NdRuleflowVariable[] outputVariables) {
        this.outputVariables = outputVariables;
    }

    public NdRuleflowVariable[] getLoopVariables() {
        return loopVariables;
    }

    /**
     * Returns the same array as getLoopVariables, whose first element getLoopVariable reads.
     */
    public NdRuleflowVariable[] getSecondVariables() {
        return loopVariables;
    }

    public void setLoopVariables(NdRuleflowVariable[] loopVariables) {
        this.loopVariables = loopVariables;
    }

    public NdRuleflowVariable[] getInitVariables() {
        return initVariables;
    }

    public void setInitVariables(NdRuleflowVariable[] initVariables) {
        this.initVariables = initVariables;
    }

    public RuleflowVariableHolder[] getInitValues() {
        return initValues;
    }

    public void setInitValues(RuleflowVariableHolder[] initValues) {
        this.initValues = initValues;
    }

    public NdRuleflowVariable[] getUpdateVariables() {
        return updateVariables;
    }

    public void setUpdateVariables(NdRuleflowVariable[] updateVariables) {
        this.updateVariables = updateVariables;
    }

    public RuleflowVariableHolder[] getUpdateValues() {
        return updateValues;
    }

    public void setUpdateValues(RuleflowVariableHolder[] updateValues) {
        this.updateValues = updateValues;
    }

    public RuleflowNode getBody() {
        return body;
    }

    public void setBody(RuleflowNode body) {
        this.body = body;
    }

    public RuleflowNode getNextNode() {
        return nextNode;
    }

    /**
     * Returns the same node as getNextNode.
     */
    public RuleflowNode getDefaultNode() {
        return nextNode;
    }

    public void setNextNode(RuleflowNode nextNode) {
        this.nextNode = nextNode;
    }

    @Override
    public void accept(RuleflowVisitor visitor) {
        // visitLoop falls through by default to visitBranchNode, then visitFlowTimer, then
        // visitRuleflowStep, so a visitor may override any of these four.
        visitor.visitLoop(this);
    }

    /**
     * The first loop variable, or null when the loop has none.
     */
    public NdRuleflowVariable getLoopVariable() {
        // With the default empty array this gives null; with [a, b] it gives a.
        return loopVariables.length > 0 ? loopVariables[0] : null;
    }
}
