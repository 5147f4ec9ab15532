// Stand-in for the rule engine's NdProjectResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdProjectResource {
    private String location;

    private String ruleAgentClassName;

    public com.quarilix.util.NdClassLoadingContext getClassLoadingContext() {
        return null;
    }

    public java.lang.String getLocation() {
        return null;
    }

    public com.quarilix.engines.rules.NdResource[] getResources() {
        return null;
    }

    public String getRuleAgentClassName() {
        return ruleAgentClassName;
    }

    public void save() {
    }

    public void setLocation(String a0) {
        this.location = a0;
    }

    public void setRuleAgentClassName(Object a0) {
        this.ruleAgentClassName = (String) a0;
    }
}
