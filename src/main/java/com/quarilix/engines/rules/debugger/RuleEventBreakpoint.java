package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdRule;

/**
 * A breakpoint on the firing of one rule.
 */
public class RuleEventBreakpoint extends RuleBreakpointImpl {
    public RuleEventBreakpoint(Object owner, NdRule rule) {
        super(owner, rule);
        setEventSelected(EVENT, true);
    }
}
