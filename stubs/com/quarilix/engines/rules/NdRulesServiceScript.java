// Stand-in for the rule engine's NdRulesServiceScript (not rebuilt): the rulesets and rules of an
// agent's rule bases, read from their text in order. A declaration starts a line ("ruleset x",
// "rule x", "function x", "ruleflow x"); a rule belongs to the ruleset declared before it, unless
// a function or ruleflow came between, and its source runs to the next declaration.
package com.quarilix.engines.rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NdRulesServiceScript {
    private static final Pattern DECLARATION = Pattern.compile("(?m)^\\s*(ruleset|rule|function|ruleflow)\\s+(\\w+)");
    private final NdRuleBase[] ruleBases;
    private final List<NdRule> rules = new ArrayList<NdRule>();
    private final Map<String, NdRuleSet> ruleSets = new LinkedHashMap<String, NdRuleSet>();

    public NdRulesServiceScript(NdRuleBase[] ruleBases) {
        this.ruleBases = ruleBases;
        for (NdRuleBase ruleBase : ruleBases) {
            String text = ruleBase.getSourceText() == null ? "" : ruleBase.getSourceText();
            Matcher declaration = DECLARATION.matcher(text);
            NdRuleSet ruleSet = null;
            for (boolean found = declaration.find(); found;) {
                String kind = declaration.group(1);
                String name = declaration.group(2);
                int begin = declaration.start(1);
                found = declaration.find();
                if (kind.equals("ruleset")) {
                    ruleSets.put(name, ruleSet = new NdRuleSet(name));
                } else if (kind.equals("function") || kind.equals("ruleflow")) {
                    ruleSet = null;
                } else {
                    int line = 1 + (int) text.substring(0, begin).chars().filter(c -> c == '\n').count();
                    NdRule rule = new NdRule(name, ruleSet, new NdSourcePosition(ruleBase, line, begin, found ? declaration.start() : text.length()));
                    rules.add(rule);
                    if (ruleSet != null)
                        ruleSet.addRule(rule);
                }
            }
        }
    }

    /** The rule bases read. */
    public NdRuleBase[] getRuleBases() {
        return ruleBases;
    }

    /** The rules in the order of their rule bases and of their text. */
    public NdRule[] getRules() {
        return rules.toArray(new NdRule[rules.size()]);
    }

    public com.quarilix.engines.rules.NdEventHandler[] getEventHandlers() {
        return null;
    }

    public com.quarilix.engines.rules.NdStaticObjectClass[] getStaticObjectClasses() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass lookupClass(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdFunction lookupFunction(String name) {
        return lookupFunction(name, false);
    }

    public com.quarilix.engines.rules.NdFunction lookupFunction(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdPattern lookupPattern(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdRule lookupRule(String name, boolean a1) {
        for (NdRule rule : rules) {
            if (rule.getName().equals(name))
                return rule;
        }
        return null;
    }

    public com.quarilix.engines.rules.NdRuleSet lookupRuleSet(String name, boolean a1) {
        return ruleSets.get(name);
    }

    public Object lookupType(String name, boolean a1) {
        return null;
    }

    public com.quarilix.engines.rules.NdVariable lookupVariable(String name, boolean a1) {
        return null;
    }
}
