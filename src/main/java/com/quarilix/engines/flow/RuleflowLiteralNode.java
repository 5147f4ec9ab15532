package com.quarilix.engines.flow;

public class RuleflowLiteralNode extends com.quarilix.engines.flow.RuleflowVariableHolder {
    public Object getLiteralValue() {
        return null;
    }

    public Object getValue() {
        return null;
    }
}
