package com.quarilix.template.metaphor;

public class NdDecisionMetaphorCellGroupBindingsDescriptor {

    private String cellGroupType;
    private NdDecisionMetaphorBindingDescriptor[] bindingDescriptors;
    private Object source;
    private boolean dynamic;
    private String type;
    private NdDecisionMetaphorBindingDescriptor[] bindings;
    private String bindingKind;
    private String kind;
    private String bindingType;

    public String getCellGroupType() {
        return cellGroupType;
    }

    public void setCellGroupType(String cellGroupType) {
        this.cellGroupType = cellGroupType;
    }

    public NdDecisionMetaphorBindingDescriptor[] getBindingDescriptors() {
        return bindingDescriptors;
    }

    public void setBindingDescriptors(NdDecisionMetaphorBindingDescriptor[] bindingDescriptors) {
        this.bindingDescriptors = bindingDescriptors;
    }

    public Object getSource() {
        return source;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NdDecisionMetaphorBindingDescriptor[] getBindings() {
        return bindings;
    }

    public void setBindings(NdDecisionMetaphorBindingDescriptor[] bindings) {
        this.bindings = bindings;
    }

    public void setBindingKind(String bindingKind) {
        this.bindingKind = bindingKind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setBindingType(String bindingType) {
        this.bindingType = bindingType;
    }

    public void addBinding(NdDecisionMetaphorBindingDescriptor a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/DecisionGroupMetaphorBuilder.java:188
    }

    private boolean empty;

    public boolean isEmpty() {
        return empty;
    }
}
