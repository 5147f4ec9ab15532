package com.quarilix.template.metaphor;

/**
 * A binding of a cell group: the reference to the template that renders the cell ("ref" in a
 * metaphor section) and its name.
 */
public class NdDecisionMetaphorBindingDescriptor {

    private String reference;
    private String name;

    public NdDecisionMetaphorBindingDescriptor() {
    }

    public NdDecisionMetaphorBindingDescriptor(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRef() {
        return reference;
    }

    public void setRef(String ref) {
        this.reference = ref;
    }

    /** The name; without one, the last part of the reference. */
    public String getName() {
        if (name == null && reference != null) {
            return reference.substring(reference.lastIndexOf('.') + 1);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
