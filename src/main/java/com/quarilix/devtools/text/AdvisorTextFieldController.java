package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.text.JTextComponent;

/**
 * Controller of an AdvisorTextField; it knows the builder context the field belongs to.
 */
public class AdvisorTextFieldController extends TextFieldController {
    private NdAdvisorBuilderContext builderContext;

    public AdvisorTextFieldController(JTextComponent field) {
        super(field);
    }

    public void setBuilderContext(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }
}
