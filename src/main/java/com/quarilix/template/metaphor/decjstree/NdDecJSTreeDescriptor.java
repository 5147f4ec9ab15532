package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
public class NdDecJSTreeDescriptor extends NdDecisionMetaphorDescriptor {

    private String name;
    private Object cellGroupDescriptors;
    private String returnType;
    private String body;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    private String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }
}
