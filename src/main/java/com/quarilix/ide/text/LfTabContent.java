package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdText;

/**
 * Puts the text of a text content into template content: the container's text elements are
 * replaced by one text element. This form keeps line feeds and tabs as they stand.
 */
public class LfTabContent {
    public LfTabContent() {
    }

    /** The text as it is stored in template content. */
    protected String toStoredText(String text) {
        return text;
    }

    /** Replaces the text elements of the container by the content's text. */
    public void setTextContent(NdContentContainer container, NdTextContent content) {
        NdContentElement[] elements = container.getElements();
        for (int i = 0; elements != null && i < elements.length; i++) {
            if (elements[i] instanceof NdText)
                container.removeChild(elements[i]);
        }
        String text = content == null ? "" : content.getText();
        if (text.length() > 0)
            container.addElement(new NdText(toStoredText(text)));
    }

    public void addContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void attachContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void putContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void storeTextContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }
}
