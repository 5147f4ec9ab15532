package com.quarilix.template.metaphor.ruleflow;

/**
 * A template that a ruleflow list may be filled from: its display name, its reference (the path
 * of the template) and its type.
 */
public class NdTemplateDescriptor {

    private final int type;
    private final String name;
    private final String reference;

    public NdTemplateDescriptor(String name, String reference, int type) {
        this.name = name;
        this.reference = reference;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }
}
