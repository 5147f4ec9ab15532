package com.quarilix.engines.rules.java;

/**
 * What the user changed about one member of an imported Java class; it is kept by that member.
 */
public class CustomInfo extends JavaMemberInfo {
    private final Object member;

    public CustomInfo() {
        this(null);
    }

    public CustomInfo(Object member) {
        this.member = member;
    }

    public Object getMember() {
        return member;
    }
}
