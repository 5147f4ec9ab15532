package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;

/**
 * The syntax-highlighting options of a code editor view.
 */
public class SyntaxOptions extends TextDocumentOptions {

    public SyntaxOptions(NdDevEnvironmentProperties properties) {
        super(properties);
    }
}
