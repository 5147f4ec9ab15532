/*
 * Shows a text value read from a resource in a read-only Swing label. setEditedResource reads the
 * value through the attached text resource field and displays its string form, or an empty string
 * when the resource, the field or the value is null. The other editor-field methods either store
 * and return the resource and field or do nothing, and the label always reports itself as
 * read-only and inactive.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;

import javax.swing.JLabel;

public class NdDevEditorLabelField extends JLabel implements NdDevEditorField {
    private NdDevResource         editedResource;
    private NdDevTextResourceField textResourceField;
    private final NdAdvisorBuilderContext builderContext;

    public NdDevEditorLabelField(NdAdvisorBuilderContext builderContext, NdDevTextResourceField textResourceField) {
        super();
        this.builderContext      = builderContext;
        this.textResourceField = textResourceField;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource) {
        this.editedResource = editedResource;
        NdTextContent content = null;
        if (editedResource != null && textResourceField != null) {
            content = textResourceField.getFieldValue(editedResource);
        }
        // Null content still resets the text, so a label that is reused for another resource never
        // keeps the previous resource's value.
        if (content != null) {
            setText(content.toString());
        }
        else {
            setText("");
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public NdDevResource getEditedResource2() {
        return editedResource;
    }

    @Override
    public void setReadOnly(boolean readonly) {
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setResourceField2(NdDevResourceField field) {
        // Any field that is not an NdDevTextResourceField throws ClassCastException here. The
        // displayed text stays unchanged until setEditedResource is called again.
        textResourceField = (NdDevTextResourceField)field;
    }
    
    @Override
    public NdDevResourceField getResourceField2() {
        return textResourceField;
    }
    
    @Override
    public void validate2() {
    }
}
