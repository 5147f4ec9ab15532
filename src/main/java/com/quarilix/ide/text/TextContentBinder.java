package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;

/**
 * Binds text contents to the named contents of a generated section.
 */
public class TextContentBinder extends LfTabContent {
    public void bindContent(NdContentContainer element, NdTextContent content) {
        setTextContent(element, content);
    }
}
