package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;

/**
 * Binds a text content to a named content of a template.
 */
public class ContentBinder extends LfTabContent {
    public void bind(NdContentContainer element, NdTextContent content) {
        setTextContent(element, content);
    }
}
