/*
 * Flattens a tree of template content into one plain NdTextContent by a depth-first walk that
 * appends each element's text in order; the result never carries edits.
 */
package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdText;

/**
 * Generates the text content of template content: the texts of its elements, in order.
 */
public class NdIdeTextContentGenerator {
    private final TextPadder padder;

    public NdIdeTextContentGenerator(TextPadder padder) {
        this.padder = padder;
    }

    public TextPadder getPadder() {
        return padder;
    }

    /**
     * Takes a single text element as well as a section or container; a null element matches no
     * branch and yields empty text.
     */
    public NdTextContent generate(NdContentElement element) {
        StringBuilder text = new StringBuilder();
        append(element, text);
        return new NdTextContent(text.toString());
    }

    private void append(NdContentElement element, StringBuilder text) {
        if (element instanceof NdText) {
            text.append(((NdText) element).getText());
        } else if (element instanceof NdNamedContent) {
            // A named placeholder adds its getText whole, and its children are not walked here.
            text.append(((NdNamedContent) element).getText());
        } else if (element instanceof NdContentSection) {
            NdContentElement[] elements = ((NdContentSection) element).getElements();
            for (int i = 0; elements != null && i < elements.length; i++)
                append(elements[i], text);
        } else if (element instanceof NdContentContainer) {
            NdContentElement[] elements = ((NdContentContainer) element).getElements();
            for (int i = 0; elements != null && i < elements.length; i++)
                append(elements[i], text);
        }
    }
}
