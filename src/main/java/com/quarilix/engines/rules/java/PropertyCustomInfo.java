package com.quarilix.engines.rules.java;

public class PropertyCustomInfo {
    public void setAdvisorName(String a0) {
    }

    public void setAlias(String a0) {
    }

    public void setImported(boolean a0) {
    }

    public void setIncluded(boolean a0) {
    }
}
