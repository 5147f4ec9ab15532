package com.quarilix.engines.rules;

/**
 * The type names a property filter accepts as strings, numbers and booleans.
 */
public final class NdBasicTypes {
    public static final String stringTypeName = "string";
    public static final String numberTypeName = "number";
    public static final String booleanTypeName = "boolean";

    private NdBasicTypes() {
    }
}
