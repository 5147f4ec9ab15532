package com.quarilix.engines.rules.java;

public class NdAdvisorExternalJavaProperty {
    public boolean isBindable() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }
}
