/*
 * Tells rule events apart by kind. The kind is fixed at construction, and both the timing check
 * and the same-event test use it.
 */
package com.quarilix.engines.rules.perf;

/**
 * A rule event: the rule was scheduled (0), withdrawn (1) or fired (2). Only firing takes time.
 */
public class NdRulePerformanceItem extends NdNamedItemPerformanceItem {
    public static final int RULE_SCHEDULED = 0;
    public static final int RULE_WITHDRAWN = 1;
    public static final int RULE_FIRED = 2;

    private final int ruleEvent;

    public NdRulePerformanceItem(Object source, String genericDesc, int ruleEvent) {
        super(source, genericDesc);
        this.ruleEvent = ruleEvent;
    }

    public int getRuleEvent() {
        return ruleEvent;
    }

    @Override
    public boolean timingIsRelevant() {
        // Any value other than 0 or 1, not just RULE_FIRED, counts as timed.
        return ruleEvent != RULE_SCHEDULED && ruleEvent != RULE_WITHDRAWN;
    }

    @Override
    public boolean isForSameEvent(com.quarilix.engines.perf.NdPerformanceItem other) {
        // A scheduling and a firing of the same rule stay separate events because their kinds
        // differ.
        return super.isForSameEvent(other) && ((NdRulePerformanceItem) other).ruleEvent == ruleEvent;
    }
}
