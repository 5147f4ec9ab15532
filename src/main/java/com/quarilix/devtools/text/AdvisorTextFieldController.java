/*
 * Extends the text field editor kit with references that callers set and read back: the field's
 * builder context, and the resource and resource field whose text the field edits. The getters
 * return null until the matching setter or updateEditor has been called.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;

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

    /**
     * Set only together by updateEditor, so switching to another item replaces both; null before
     * the first call.
     */
    private NdDevResource resource;
    private NdDevResourceField resourceField;

    /** The item and field whose text the field edits. */
    public void updateEditor(NdDevResource resource, NdDevResourceField resourceField) {
        this.resource = resource;
        this.resourceField = resourceField;
    }

    public NdDevResource getResource() {
        return resource;
    }

    public NdDevResourceField getResourceField() {
        return resourceField;
    }
}
