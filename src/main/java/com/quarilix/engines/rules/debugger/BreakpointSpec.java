package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdFunctionalItem;

/**
 * A breakpoint on a function, ruleset or other functional item: its calls and returns.
 */
public class BreakpointSpec extends NdBreakpoint {
    private final NdFunctionalItem item;

    public BreakpointSpec(Object owner, NdFunctionalItem item) {
        super(owner);
        this.item = item;
    }

    public NdFunctionalItem getFunctionalItem() {
        return item;
    }

    @Override
    protected boolean appliesTo(Object target) {
        return target == item;
    }
}
