/*
 * Narrows an NdBreakpoint to one rule; event selection and the enabled flag stay with the base
 * class.
 */
package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdRule;

/**
 * A breakpoint on the events of one rule.
 */
public class RuleBreakpointImpl extends NdBreakpoint {
    private final NdRule rule;

    public RuleBreakpointImpl(Object owner, NdRule rule) {
        super(owner);
        this.rule = rule;
    }

    public NdRule getRule() {
        return rule;
    }

    @Override
    protected boolean appliesTo(Object target) {
        // Compares by reference, so only this exact rule instance matches, never an equal copy.
        return target == rule;
    }
}
