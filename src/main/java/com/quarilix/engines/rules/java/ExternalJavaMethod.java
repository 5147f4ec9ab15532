package com.quarilix.engines.rules.java;

public class ExternalJavaMethod extends com.quarilix.engines.rules.java.ClassMember {
    public boolean isHidden() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }
}
