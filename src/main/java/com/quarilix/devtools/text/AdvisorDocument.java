package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Document of an AdvisorTextField; it knows the builder context the field belongs to.
 */
public class AdvisorDocument extends SyntaxDocument {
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
