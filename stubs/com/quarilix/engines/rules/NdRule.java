// Stand-in for the rule engine's NdRule (not rebuilt): a rule of a rule base, as the stand-in's rules
// service script reads it: its name, the ruleset declared before it and its place in the source.
package com.quarilix.engines.rules;

public class NdRule extends com.quarilix.engines.rules.NdNamedItem {
    private final String name;
    private final NdRuleSet ruleSet;
    private final NdSourcePosition sourcePosition;

    public NdRule(String name, NdRuleSet ruleSet, NdSourcePosition sourcePosition) {
        this.name = name;
        this.ruleSet = ruleSet;
        this.sourcePosition = sourcePosition;
    }

    public String getName() {
        return name;
    }

    public com.quarilix.engines.rules.NdRuleSet getRuleSet() {
        return ruleSet;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }

    public String getSourceText() {
        return sourcePosition.getSourceText();
    }
}
