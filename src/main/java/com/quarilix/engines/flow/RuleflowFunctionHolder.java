package com.quarilix.engines.flow;

public class RuleflowFunctionHolder extends com.quarilix.engines.flow.RuleflowVariableHolder {
    public com.quarilix.engines.rules.NdFunction getFunction() {
        return null;
    }

    public com.quarilix.engines.rules.NdFunctionalItem getFunctionalItem() {
        return null;
    }
}
