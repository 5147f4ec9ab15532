package com.quarilix.engines.flow;

/**
 * A variable of a ruleflow or of one of its blocks. Its definition is the variable item of the flow; its holder gives its value. A reference variable stands for a variable declared elsewhere; a synthetic one was made by the compiler.
 */
public class NdRuleflowVariable extends RuleflowVariableHolder {
    private Object definition;
    private RuleflowVariableHolder holder;
    private boolean reference;
    private boolean synthetic;

    public Object getDefinition() {
        return definition;
    }

    public void setDefinition(Object definition) {
        this.definition = definition;
    }

    public RuleflowVariableHolder getHolder() {
        return holder;
    }

    public void setHolder(RuleflowVariableHolder holder) {
        this.holder = holder;
    }

    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public boolean isSynthetic() {
        return synthetic;
    }

    public void setSynthetic(boolean synthetic) {
        this.synthetic = synthetic;
    }

    public boolean isLiteral() {
        return holder instanceof RuleflowLiteralNode;
    }

    /**
     * Whether the variable has no value to start with.
     */
    public boolean isUnset() {
        return holder == null;
    }
}
