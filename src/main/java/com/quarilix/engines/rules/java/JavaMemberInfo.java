package com.quarilix.engines.rules.java;

public class JavaMemberInfo {
    public void rename(String a0) {
    }

    public void setImported(boolean a0) {
    }
}
