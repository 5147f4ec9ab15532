// Stand-in for the rule engine's NdTraceEvent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdTraceEvent {
    public static String formatFunctionalItemEvent(com.quarilix.engines.rules.NdFunctionalItem a0, Object a1, String a2, int a3) {
        return null;
    }

    public static String formatRuleEvent(com.quarilix.engines.rules.NdRule a0, int a1) {
        return null;
    }
}
