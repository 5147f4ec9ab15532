package com.quarilix.ide.text;

/**
 * A text edit naming a field (type 13).
 */
public class FieldToken extends NdTextEdit {
    /** The attribute that keeps the field's name. */
    public static final String ATTRIBUTE_NAME = "name";

    public FieldToken(AttributeSetHolder attributes) {
        super(TextEditContext.FIELD, attributes);
    }
}
