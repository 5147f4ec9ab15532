// Stand-in for the rule engine (not rebuilt): a functional (function or ruleset) of a rule
// service interface, as a deployment calls it: its name, argument types and return type in the
// rule language.
package com.quarilix.engines.rules.interf;

public class NdSrlFunctional {
    private String srlName;
    private String srlReturnType;
    private String[] srlArgumentType = new String[0];

    public String getSrlName() {
        return srlName;
    }

    public void setSrlName(String srlName) {
        this.srlName = srlName;
    }

    public String getSrlReturnType() {
        return srlReturnType;
    }

    public void setSrlReturnType(String srlReturnType) {
        this.srlReturnType = srlReturnType;
    }

    public String[] getSrlArgumentType() {
        return srlArgumentType.clone();
    }

    public void setSrlArgumentType(String[] srlArgumentType) {
        this.srlArgumentType = srlArgumentType == null ? new String[0] : srlArgumentType.clone();
    }
}
