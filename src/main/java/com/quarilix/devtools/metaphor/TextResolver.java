package com.quarilix.devtools.metaphor;

/**
 * Resolves a string from the given string array and key.
 */
public interface TextResolver {
    /**
     * Returns the text for id, resolved from groups.
     */
    String resolveText(String[] groups, String id);
}
