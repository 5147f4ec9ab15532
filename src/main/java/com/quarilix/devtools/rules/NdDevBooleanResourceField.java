/*
 * Gives boolean-valued resource fields a typed get/set pair and adapts the generic Object setter
 * and the error check to it.
 */
package com.quarilix.devtools.rules;

/**
 * A superclass for boolean fields
 */
public abstract class NdDevBooleanResourceField extends NdDevResourceField {

    public NdDevBooleanResourceField() {
        super();
    }

    public NdDevBooleanResourceField(String category) {
        super(category);
    }

    public abstract boolean getFieldValue(NdDevResource resource);
    public abstract void setFieldValue(NdDevResource resource, boolean b);

    /**
     * {@inheritDoc}
     *
     * @see NdDevResourceField#setFieldValue(com.quarilix.devtools.rules.NdDevResource, java.lang.Object)
     */
    public void setFieldValue(NdDevResource resource, Object value) {
        // A value that is not a Boolean, null included, is ignored and the field keeps its old
        // value.
        if (value instanceof Boolean)
            setFieldValue(resource, ((Boolean)value).booleanValue());
    }

    /**
     * Returns the boolean value of this field.
     */
    public boolean hasError(NdDevResource resource) {
        // The field's own boolean value is the error flag, so true means the resource has an
        // error.
        return getFieldValue(resource);
    }
}
