package com.quarilix.template.repository.objects.rules;

public class TypeRules {
    public static boolean isReservedName(String value) {
        // TODO
        return false;
    }

    public static boolean isReference(String value) {
        // TODO
        return false;
    }

    public static boolean isValidIdentifier(String value) {
        // TODO
        return false;
    }

    public static boolean isKeyword(String value) {
        // TODO
        return false;
    }

    public static String makeUniqueName(String value) {
        // TODO
        return null;
    }

    public static boolean isAsciiOnly(String value) {
        // TODO
        return false;
    }

    public static int getNameLength(String value) {
        // TODO
        return 0;
    }

    public static String toDisplayName(String value) {
        // TODO
        return null;
    }

    public static String toInternalName(String value) {
        // TODO
        return null;
    }

    public static boolean endsWithSuffix(String value) {
        // TODO
        return false;
    }

    public static boolean startsWithPrefix(String value) {
        // TODO
        return false;
    }

    public static boolean isValueType(String value) {
        // TODO
        return false;
    }

    public static boolean containsSpaces(String value) {
        // TODO
        return false;
    }

    public static String stripSuffix(String value) {
        // TODO
        return null;
    }
}
