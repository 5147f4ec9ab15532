// Stand-in for the rule engine's NdRuleSet (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleSet extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final String IMPERATIVE = "imperative";

    public static final String INFERENCE = "inference";

    public static final String MODE_FAST = "mode fast";

    public static final String MODE_FULL = "mode full";

    public static final String MODE_NONE = "mode none";

    public static final String MODE_SIMPLE = "mode simple";

    public static final String NATIVE_IMPERATIVE = "native imperative";

    public static final String OPTIMIZED_INFERENCE = "optimized inference";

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
