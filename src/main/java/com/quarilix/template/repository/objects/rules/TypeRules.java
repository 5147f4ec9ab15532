package com.quarilix.template.repository.objects.rules;

import com.quarilix.engines.rules.parser.SrlKeywords;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The rules that names of types follow in the rule language. A type has an internal name (an
 * identifier, words joined by underscores) and a display name (the same words joined by spaces).
 * Value types are the built-in types whose values are not objects; an array type ends with the
 * suffix "[]"; a name that starts with the prefix "@" refers to a parameter rather than naming a
 * type.
 */
public final class TypeRules {
    public static final String ARRAY_SUFFIX = "[]";
    public static final String REFERENCE_PREFIX = "@";

    private static final Set<String> VALUE_TYPES = new HashSet<>(Arrays.asList(
        "integer", "real", "boolean", "string", "date", "time", "timestamp", "duration", "money"));
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
        "integer", "real", "boolean", "string", "date", "time", "timestamp", "duration", "money",
        "void", "object", "enumeration"));

    private TypeRules() {
    }

    /** Built-in type names, which no entity may take. */
    public static boolean isReservedName(String name) {
        return name != null && RESERVED.contains(name.trim().toLowerCase());
    }

    public static boolean isValueType(String name) {
        return name != null && VALUE_TYPES.contains(stripSuffix(name.trim()).toLowerCase());
    }

    /** A reserved word of the rule language, the names of its value types among them. */
    public static boolean isKeyword(String value) {
        return value != null && (SrlKeywords.getKeyword(value) != null || VALUE_TYPES.contains(value.trim().toLowerCase()));
    }

    /** A name made of a letter or underscore followed by letters, digits and underscores. */
    public static boolean isValidIdentifier(String name) {
        if (name == null || name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                return false;
            }
        }
        return true;
    }

    /** A reference: the prefix followed by a dotted path of identifiers. */
    public static boolean isReference(String name) {
        if (name == null || !name.startsWith(REFERENCE_PREFIX)) {
            return false;
        }
        for (String part : name.substring(REFERENCE_PREFIX.length()).split("\\.", -1)) {
            if (!isValidIdentifier(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A valid identifier made from any text: characters that may not stand in an identifier
     * become underscores, a leading digit gets an underscore before it, and a keyword or reserved
     * name other than a value type's own name gets an underscore after it.
     */
    public static String makeUniqueName(String name) {
        StringBuilder b = new StringBuilder();
        String text = name == null ? "" : name.trim();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (b.length() == 0 || Character.isDigit(b.charAt(0))) {
            b.insert(0, '_');
        }
        String result = b.toString();
        if ((isKeyword(result) || isReservedName(result)) && !VALUE_TYPES.contains(result.toLowerCase())) {
            result = result + "_";
        }
        return result;
    }

    public static boolean isAsciiOnly(String value) {
        for (int i = 0; value != null && i < value.length(); i++) {
            if (value.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /** The length the name has once it is internal. */
    public static int getNameLength(String value) {
        return toInternalName(value).length();
    }

    /** The words of an internal name joined by spaces. */
    public static String toDisplayName(String value) {
        return value == null ? "" : value.trim().replace('_', ' ');
    }

    /** The words of a display name joined by underscores. */
    public static String toInternalName(String value) {
        return value == null ? "" : value.trim().replaceAll("\\s+", "_");
    }

    public static boolean endsWithSuffix(String value) {
        return value != null && value.trim().endsWith(ARRAY_SUFFIX);
    }

    public static boolean startsWithPrefix(String value) {
        return value != null && value.trim().startsWith(REFERENCE_PREFIX);
    }

    public static boolean containsSpaces(String value) {
        for (int i = 0; value != null && i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The name without its array suffixes. */
    public static String stripSuffix(String value) {
        String result = value == null ? "" : value.trim();
        while (result.endsWith(ARRAY_SUFFIX)) {
            result = result.substring(0, result.length() - ARRAY_SUFFIX.length()).trim();
        }
        return result;
    }
}
