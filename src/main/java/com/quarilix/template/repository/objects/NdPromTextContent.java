package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;

/**
 * A piece of text held by an item's content: a name, a comment, a body or an expression.
 * Its subclasses only tell which slot of an entity the text fills.
 */
public class NdPromTextContent implements Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private transient NdContentContainer contentContainer;

    public NdPromTextContent() {
        this("");
    }

    public NdPromTextContent(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** The text with leading and trailing white space removed. */
    public String getPlainText() {
        return text.trim();
    }

    public boolean isEmpty() {
        return text.trim().length() == 0;
    }

    /** The engine content that this text is bound to, when it was read from a template section. */
    public NdContentContainer getContentContainer() {
        return contentContainer;
    }

    public void setContentContainer(NdContentContainer contentContainer) {
        this.contentContainer = contentContainer;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
