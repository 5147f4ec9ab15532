package com.quarilix.engines.rules.java;

public class JavaMemberElement extends com.quarilix.engines.rules.java.ClassMember {
    public boolean isHidden() {
        return false;
    }
}
