package com.quarilix.engines.rules.parser;

/**
 * Which characters make up an identifier of the rule language: a letter or underscore, then
 * letters, digits and underscores.
 */
public final class IdentifierCharacters {

    private IdentifierCharacters() {
    }

    public static boolean isIdentifierStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    public static boolean isIdentifierPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    public static boolean isStartCharacter(char c) {
        return isIdentifierStart(c);
    }

    public static boolean isPartCharacter(char c) {
        return isIdentifierPart(c);
    }

    public static boolean isValidIdentifier(String text) {
        if (text == null || text.length() == 0 || !isIdentifierStart(text.charAt(0)))
            return false;
        for (int i = 1; i < text.length(); i++) {
            if (!isIdentifierPart(text.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * The form a name is known by at run time: without surrounding blanks, each run of blanks
     * inside it one underscore. "total  amount " gives "total_amount".
     */
    public static String normalizeName(String name) {
        if (name == null)
            return null;
        return name.trim().replaceAll("\\s+", "_");
    }

    /**
     * Makes an identifier of any text: each run of characters that may not stand in an identifier
     * becomes one underscore, and an underscore goes first when the text would start with a digit.
     * Empty text gives "_".
     */
    public static String toIdentifier(String text) {
        StringBuilder result = new StringBuilder();
        boolean replaced = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isIdentifierPart(c)) {
                result.append(c);
                replaced = false;
            } else if (!replaced) {
                result.append('_');
                replaced = true;
            }
        }
        if (result.length() == 0 || !isIdentifierStart(result.charAt(0)))
            result.insert(0, '_');
        return result.toString();
    }
}
