package com.quarilix.engines.rules.java;

public class JavaMemberInfo {
    private boolean imported;

    public void rename(String a0) {
    }

    public void setImported(boolean a0) {
        this.imported = a0;
    }
}
