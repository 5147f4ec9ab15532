/*
 * Matches a breakpoint against source positions by both rule base name and line number, keeping
 * the owner in the inherited breakpoint state.
 */
package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdSourcePosition;

/**
 * A breakpoint on a line of the source of a rule base.
 */
public class RuleBreakpoint extends NdBreakpoint {
    private final String ruleBaseName;
    private final int line;

    public RuleBreakpoint(Object owner, String ruleBaseName, int line) {
        super(owner);
        this.ruleBaseName = ruleBaseName;
        this.line = line;
    }

    public String getRuleBaseName() {
        return ruleBaseName;
    }

    public int getLine() {
        return line;
    }

    @Override
    protected boolean appliesTo(Object target) {
        // Targets that are not source positions never match.
        if (!(target instanceof NdSourcePosition))
            return false;
        NdSourcePosition position = (NdSourcePosition) target;
        return position.getLine() == line && ruleBaseName.equals(position.getRuleBaseName());
    }
}
