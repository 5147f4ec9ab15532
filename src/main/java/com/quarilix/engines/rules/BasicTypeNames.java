/*
 * Holds the rule language's basic type names as constants in a class that cannot be instantiated.
 */
package com.quarilix.engines.rules;

/**
 * The names of the basic types of the rule language.
 */
public final class BasicTypeNames {
    /**
     * Lookup by name in NdAdvisorPrimitiveJavaTypeDescriptor matches these strings exactly, so
     * changing one changes the names it accepts.
     */
    public static final String INTEGER = "integer";
    public static final String STRING = "string";
    public static final String BOOLEAN = "boolean";
    public static final String DATE = "date";
    public static final String DURATION = "duration";
    public static final String MONEY = "money";
    public static final String REAL = "real";
    public static final String TIME = "time";
    public static final String TIMESTAMP = "timestamp";

    private BasicTypeNames() {
    }
}
