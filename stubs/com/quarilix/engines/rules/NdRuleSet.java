// Stand-in for the rule engine's NdRuleSet (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleSet extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final int IMPERATIVE = 1;

    public static final int INFERENCE = 2;

    public static final String MODE_FAST = "mode_fast";

    public static final String MODE_FULL = "mode_full";

    public static final String MODE_NONE = "mode_none";

    public static final String MODE_SIMPLE = "mode_simple";

    public static final int NATIVE_IMPERATIVE = 7;

    public static final int OPTIMIZED_INFERENCE = 8;

    public com.quarilix.engines.rules.NdPattern findPattern(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdRule findRule(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdStaticObjectClass findStaticObjectClass(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdVariable findVariable(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdEventHandler[] getEventHandlers() {
        return null;
    }

    public String getName() {
        return null;
    }
}
