package com.quarilix.engines.rules.java;

public class ClassMember {
    private String name;

    public String getDeclarationText() {
        return null;
    }

    public Object getDeclaringClass() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return null;
    }

    public String getTypeText() {
        return null;
    }

    public boolean isImported() {
        return false;
    }

    public void setName(String a0) {
        this.name = a0;
    }
}
