package com.quarilix.engines.rules.java;

public class ExternalMemberCustomInfo {
    private boolean mapped;

    public void setMapped(boolean a0) {
        this.mapped = a0;
    }
}
