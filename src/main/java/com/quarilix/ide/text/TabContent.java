package com.quarilix.ide.text;

/**
 * The default way texts go into template content: line ends are made line feeds and each tab
 * four spaces.
 */
public class TabContent extends LfTabContent {
    public TabContent() {
    }

    protected String toStoredText(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n').replace("\t", "    ");
    }
}
