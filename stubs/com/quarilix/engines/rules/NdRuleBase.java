// Stand-in for the rule engine's NdRuleBase (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleBase {
    public NdRuleBase() {
    }

    public NdRuleBase(com.quarilix.engines.rules.NdRuleAgent a0, com.quarilix.engines.rules.NdFileRuleBaseResource a1) {
    }

    private String sourceText;

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdResource[] getResources() {
        return null;
    }

    public String getSourceText() {
        return sourceText;
    }

    public boolean isHidden() {
        return false;
    }

    public void setSourceText(String a0) {
        this.sourceText = a0;
    }
}
