// Stand-in for the rule engine's NdRulesServiceScript (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRulesServiceScript {
    public com.quarilix.engines.rules.NdEventHandler[] getEventHandlers() {
        return null;
    }

    public com.quarilix.engines.rules.NdStaticObjectClass[] getStaticObjectClasses() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass lookupClass(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdFunction lookupFunction(String name) {
        return lookupFunction(name, false);
    }

    public com.quarilix.engines.rules.NdFunction lookupFunction(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdPattern lookupPattern(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdRule lookupRule(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdRuleSet lookupRuleSet(String a0, boolean a1) {
        return null;
    }

    public Object lookupType(String a0, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdVariable lookupVariable(String a0, boolean a1) {
        return null;
    }
}
