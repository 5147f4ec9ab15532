package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;

/**
 * Attaches the text of a text content to a named content of a template.
 */
public class TextContentAttacher extends LfTabContent {
    public void attachText(NdContentContainer element, NdTextContent content) {
        setTextContent(element, content);
    }
}
