/*
 * Lets a SyntaxColorRegistry serve as a TextManager: the syntax-colour switch methods pass
 * straight through to the registry's own enabled flag.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;

/**
 * The builder's TextManager: syntax colours read from the "syntaxColor." properties.
 */
public class SyntaxColorManager extends SyntaxColorRegistry implements TextManager {

    public SyntaxColorManager(NdDevEnvironmentProperties properties) {
        super(properties);
    }

    /**
     * Sets the same flag that isSyntaxColorEnabled reads back.
     */
    public void setSyntaxColorEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isSyntaxColorEnabled() {
        return isEnabled();
    }
}
