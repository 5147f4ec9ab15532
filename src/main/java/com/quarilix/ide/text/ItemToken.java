package com.quarilix.ide.text;

/**
 * A text edit naming a project item (type 8).
 */
public class ItemToken extends NdTextEdit {
    public ItemToken(AttributeSetHolder attributes) {
        super(TextEditContext.ITEM, attributes);
    }
}
