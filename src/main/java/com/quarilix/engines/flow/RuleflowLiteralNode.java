package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdObject;

/**
 * A literal value written in the ruleflow.
 */
public class RuleflowLiteralNode extends RuleflowVariableHolder {
    private NdObject value;

    public NdObject getValue() {
        return value;
    }

    public void setValue(NdObject value) {
        this.value = value;
    }

    /**
     * The plain value of the literal.
     */
    public Object getLiteralValue() {
        return value == null ? null : value.getObject();
    }
}
