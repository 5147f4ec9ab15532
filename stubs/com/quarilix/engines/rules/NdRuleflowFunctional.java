// Stand-in for the rule engine's NdRuleflowFunctional (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleflowFunctional extends com.quarilix.engines.rules.NdFunctionalItem {
    public com.quarilix.engines.flow.Ruleflow getRuleflow() {
        return null;
    }

    public static String getRuleflowFunctionalName(String ruleflowName, boolean a1) {
        return null;
    }
}
