package com.quarilix.engines.rules.parser;

/**
 * The names of the token kinds a code editor colors, by index: literal, operator, statement,
 * separator, type, identifier, comment.
 */
public final class CodeEditorNames {
    private static final String[] NAMES = {
        "literal", "operator", "statement", "separator", "type", "identifier", "comment"
    };

    private CodeEditorNames() {
    }

    public static String getNameAt(int index) {
        return NAMES[index];
    }
}
