package com.quarilix.template.metaphor;

public class NdDecisionMetaphorBindingDescriptor {

    private String reference;
    private String name;
    private String ref;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setName(String name) {
        this.name = name;
    }
}
