package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.text.PlainDocument;

/**
 * Document of an AdvisorTextField; it knows the builder context the field belongs to.
 */
public class AdvisorDocument extends PlainDocument {
    private NdAdvisorBuilderContext builderContext;

    public AdvisorDocument() {
        super();
    }

    public void setBuilderContext(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }
}
