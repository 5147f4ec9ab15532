package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTemplateException;

/**
 * A piece of text held by an item's content: a name, a comment, a body or an expression.
 * Its subclasses only tell which slot of an entity the text fills.
 */
public class NdPromTextContent implements Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private NdNamedContent contentContainer = new NdNamedContent("text");

    public NdPromTextContent() {
        this("");
    }

    public NdPromTextContent(String text) {
        setText(text);
    }

    public String getText() {
        return contentContainer.getText();
    }

    public void setText(String text) {
        for (NdContentElement e : contentContainer.getElements())
            contentContainer.removeChild(e);
        contentContainer.addText(text);
    }

    /** The text with leading and trailing white space removed. */
    public String getPlainText() {
        return getText().trim();
    }

    public boolean isEmpty() {
        return getText().trim().length() == 0;
    }

    /**
     * Writes the text for an element of an instance: the values that its placeholders (the engine
     * content's "parameter" and "foreach" elements) name in place of them.
     */
    public void resolve(NdInstantiationElement instance) throws NdTemplateException {
        setText(contentContainer.generate(instance));
    }

    /** The engine content that holds this text: text written into it is this content's text. */
    public NdContentContainer getContentContainer() {
        return contentContainer;
    }

    @Override
    public Object clone() {
        try {
            NdPromTextContent copy = (NdPromTextContent) super.clone();
            copy.contentContainer = (NdNamedContent) contentContainer.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getText();
    }
}
