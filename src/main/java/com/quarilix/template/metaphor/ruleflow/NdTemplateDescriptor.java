package com.quarilix.template.metaphor.ruleflow;

public class NdTemplateDescriptor {

    private int type;
    private String name;
    private String reference;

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
