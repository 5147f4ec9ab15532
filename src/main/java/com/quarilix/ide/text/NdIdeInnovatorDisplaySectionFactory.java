package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdText;

/**
 * Creates the display sections of items: a section whose text is a text content's text.
 */
public class NdIdeInnovatorDisplaySectionFactory {
    private final TextPadder padder;

    public NdIdeInnovatorDisplaySectionFactory(TextPadder padder) {
        this.padder = padder;
    }

    public TextPadder getPadder() {
        return padder;
    }

    public NdContentSection createDisplaySection(String name, NdTextContent content) {
        NdContentSection section = new NdContentSection(name);
        section.addElement(new NdText(content == null ? "" : content.getText()));
        return section;
    }
}
