package com.quarilix.engines.rules.java;

public class ExternalMemberCustomInfo extends com.quarilix.engines.rules.java.CustomInfo {
    public ExternalMemberCustomInfo() {
    }

    public ExternalMemberCustomInfo(Object a0) {
        super(a0);
    }

    private boolean mapped;

    public void setMapped(boolean a0) {
        this.mapped = a0;
    }
}
