// Stand-in for the rule engine's NdFileRuleBaseResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdFileRuleBaseResource {
    private String location;

    public void setLocation(String a0) {
        this.location = a0;
    }
}
