package com.quarilix.engines.flow;

public class NdRuleflowVariable {
    public Object getDefinition() {
        return null;
    }

    public com.quarilix.engines.flow.RuleflowVariableHolder getHolder() {
        return null;
    }

    public boolean isLiteral() {
        return false;
    }

    public boolean isReference() {
        return false;
    }

    public boolean isSynthetic() {
        return false;
    }

    public boolean isUnset() {
        return false;
    }
}
