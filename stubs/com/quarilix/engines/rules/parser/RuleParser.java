// Stand-in for the rule engine's RuleParser (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.parser;

public class RuleParser {
    public RuleParser() {
    }

    public RuleParser(com.quarilix.engines.rules.NdRuleBase a0) {
    }

    public void parseDeclaration() {
    }

    public void parseFunction() {
    }

    public void parseImport() {
    }

    public void parseQuery() {
    }

    public void parseRule() {
    }

    public void parseRuleSet() {
    }
}
