package com.quarilix.engines.rules.java;

public class PropertyCustomInfo extends com.quarilix.engines.rules.java.CustomInfo {
    public PropertyCustomInfo() {
    }

    public PropertyCustomInfo(Object a0) {
        super(a0);
    }

    private String advisorName;

    private String alias;

    private boolean imported;

    private boolean included;

    public void setAdvisorName(String a0) {
        this.advisorName = a0;
    }

    public void setAlias(String a0) {
        this.alias = a0;
    }

    public void setImported(boolean a0) {
        this.imported = a0;
    }

    public void setIncluded(boolean a0) {
        this.included = a0;
    }
}
