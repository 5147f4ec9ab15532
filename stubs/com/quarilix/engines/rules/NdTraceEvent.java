// Stand-in for the rule engine's NdTraceEvent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdTraceEvent {
    public static String formatFunctionalItemEvent(com.quarilix.engines.rules.NdFunctionalItem functionalItem, Object parameterValues, String resultValue, int eventType) {
        return null;
    }

    public static String formatRuleEvent(com.quarilix.engines.rules.NdRule rule, int eventType) {
        return null;
    }
}
