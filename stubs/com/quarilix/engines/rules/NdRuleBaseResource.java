// Stand-in for the rule engine's NdRuleBaseResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleBaseResource extends com.quarilix.engines.rules.NdResource {
    private String text;

    public java.lang.String getText() {
        return null;
    }

    public void setText(String a0) {
        this.text = a0;
    }
}
