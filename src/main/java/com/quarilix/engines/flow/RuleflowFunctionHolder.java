package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;

/**
 * A value that a functional item (function, ruleset, decision metaphor) gives.
 */
public class RuleflowFunctionHolder extends RuleflowVariableHolder {
    private NdFunctionalItem functionalItem;

    public NdFunctionalItem getFunctionalItem() {
        return functionalItem;
    }

    public void setFunctionalItem(NdFunctionalItem functionalItem) {
        this.functionalItem = functionalItem;
    }

    /**
     * The functional item when it is a function, else null.
     */
    public NdFunction getFunction() {
        return functionalItem instanceof NdFunction ? (NdFunction) functionalItem : null;
    }
}
