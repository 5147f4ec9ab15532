// Stand-in for the rule engine's NdRuleSet (not rebuilt): a ruleset of a rule base, named, holding
// the rules the stand-in's rules service script reads in it.
package com.quarilix.engines.rules;

import java.util.ArrayList;
import java.util.List;

public class NdRuleSet extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final String IMPERATIVE = "imperative";

    public static final String INFERENCE = "inference";

    public static final String MODE_FAST = "mode fast";

    public static final String MODE_FULL = "mode full";

    public static final String MODE_NONE = "mode none";

    public static final String MODE_SIMPLE = "mode simple";

    public static final String NATIVE_IMPERATIVE = "native imperative";

    public static final String OPTIMIZED_INFERENCE = "optimized inference";

    private final String name;
    private final List<NdRule> rules = new ArrayList<NdRule>();

    public NdRuleSet(String name) {
        this.name = name;
    }

    void addRule(NdRule rule) {
        rules.add(rule);
    }

    public com.quarilix.engines.rules.NdPattern findPattern(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdRule findRule(String name, boolean a1) {
        for (NdRule rule : rules) {
            if (rule.getName().equals(name))
                return rule;
        }
        return null;
    }

    public com.quarilix.engines.rules.NdStaticObjectClass findStaticObjectClass(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdVariable findVariable(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdEventHandler[] getEventHandlers() {
        return null;
    }

    public String getName() {
        return name;
    }
}
