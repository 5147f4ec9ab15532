package com.quarilix.engines.rules.java;

public class PropertyCustomInfo extends com.quarilix.engines.rules.java.ExternalMemberCustomInfo {
    public PropertyCustomInfo() {
    }

    public PropertyCustomInfo(Object a0) {
        super(a0);
    }

    private String advisorName;

    private String alias;

    private boolean included;

    public void setAdvisorName(String a0) {
        this.advisorName = a0;
    }

    public void setAlias(String a0) {
        this.alias = a0;
    }

    public void setIncluded(boolean a0) {
        this.included = a0;
    }
}
