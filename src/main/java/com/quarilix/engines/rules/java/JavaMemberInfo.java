package com.quarilix.engines.rules.java;

/**
 * What the import dialog records about one member of an imported Java class: whether the user
 * imported it, and the name the user gave it.
 */
public class JavaMemberInfo {
    private boolean imported;

    private String name;

    public void rename(String name) {
        this.name = name;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }
}
