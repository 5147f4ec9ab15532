// Stand-in for the rule engine's NdRulebaseCompilationMessage (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRulebaseCompilationMessage extends com.quarilix.engines.rules.NdCompilationMessage {
    private boolean ruleBaseInfoHidden;

    public String getSecondMessage() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSecondSourcePosition() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public void setRuleBaseInfoHidden(boolean a0) {
        this.ruleBaseInfoHidden = a0;
    }
}
