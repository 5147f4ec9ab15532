package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;

/**
 * Options of syntax highlighting in a text document, read from the environment properties
 * (tabSize, the on/off switches of the highlight features, the colours).
 */
public class TextDocumentOptions {
    private final NdDevEnvironmentProperties properties;

    public TextDocumentOptions(NdDevEnvironmentProperties properties) {
        this.properties = properties;
    }

    public NdDevEnvironmentProperties getProperties() {
        return properties;
    }

    /** On unless the "syntaxColor.enabled" property is false. */
    public boolean isSyntaxHighlightingEnabled() {
        return properties.getBooleanProperty("syntaxColor.enabled", true);
    }
}
