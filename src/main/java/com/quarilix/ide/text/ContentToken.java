package com.quarilix.ide.text;

/**
 * A text edit holding a piece of content, e.g. a template parameter (type 12).
 */
public class ContentToken extends NdTextEdit {
    public ContentToken(AttributeSetHolder attributes) {
        super(TextEditContext.CONTENT, attributes);
    }
}
