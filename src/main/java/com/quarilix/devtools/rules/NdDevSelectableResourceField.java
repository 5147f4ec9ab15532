/*
 * Base for text fields edited through a combo box: reads return the stored text content, and this
 * base supplies no combo items, returning null.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;

public abstract class NdDevSelectableResourceField extends NdDevTextResourceField implements NdDevEditorComboBoxResourceField {

    public NdDevSelectableResourceField() {
        super();
    }

    public NdDevSelectableResourceField(String fieldName) {
        super(fieldName);
    }

    public Object getValue(NdDevResource resource) {
        return getFieldValue(resource);
    }

    /**
     * Text content and null are stored as given; any other value, such as a plain string from a
     * combo item, is wrapped in new text content made from its toString.
     */
    public void setValue(NdDevResource resource, Object value) {
        if (value instanceof NdTextContent || value == null) {
            setFieldValue(resource, (NdTextContent) value);
        } else {
            setFieldValue(resource, new NdTextContent(value.toString()));
        }
    }

    public ComboItemArray getComboItemArray(NdDevResource resource) {
        return null;
    }

}
