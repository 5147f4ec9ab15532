package com.quarilix.engines.rules;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The basic types of the rule language that Java types map to: whole numbers are integers,
 * other numbers reals, strings and characters strings.
 */
public class NdAdvisorPrimitiveJavaTypeDescriptor extends NdAdvisorExternalPrimitiveType {
    public static final NdAdvisorPrimitiveJavaTypeDescriptor DESC_INTEGER = new NdAdvisorPrimitiveJavaTypeDescriptor(BasicTypeNames.INTEGER);
    public static final NdAdvisorPrimitiveJavaTypeDescriptor DESC_REAL = new NdAdvisorPrimitiveJavaTypeDescriptor(BasicTypeNames.REAL);
    public static final NdAdvisorPrimitiveJavaTypeDescriptor DESC_STRING = new NdAdvisorPrimitiveJavaTypeDescriptor(BasicTypeNames.STRING);
    public static final NdAdvisorPrimitiveJavaTypeDescriptor DESC_BOOLEAN = new NdAdvisorPrimitiveJavaTypeDescriptor(BasicTypeNames.BOOLEAN);
    public static final NdAdvisorPrimitiveJavaTypeDescriptor DESC_VOID = new NdAdvisorPrimitiveJavaTypeDescriptor(RuleConstants.VOID_TYPE);

    private static final NdAdvisorPrimitiveJavaTypeDescriptor[] ALL = { DESC_INTEGER, DESC_REAL, DESC_STRING, DESC_BOOLEAN, DESC_VOID };

    protected NdAdvisorPrimitiveJavaTypeDescriptor(String typeName) {
        super(typeName);
    }

    /**
     * The basic type a Java type maps to, or null when it maps to none.
     */
    public static NdAdvisorPrimitiveJavaTypeDescriptor getAdvisorPrimitiveTypeDescriptor(Class<?> c) {
        if (c == null)
            return null;
        if (c == int.class || c == long.class || c == short.class || c == byte.class || c == Integer.class
                || c == Long.class || c == Short.class || c == Byte.class || c == BigInteger.class)
            return DESC_INTEGER;
        if (c == double.class || c == float.class || c == Double.class || c == Float.class || c == BigDecimal.class)
            return DESC_REAL;
        if (c == String.class || c == char.class || c == Character.class)
            return DESC_STRING;
        if (c == boolean.class || c == Boolean.class)
            return DESC_BOOLEAN;
        if (c == void.class || c == Void.class)
            return DESC_VOID;
        return null;
    }

    /**
     * The basic type of the given name, such as "integer" or "void", or of the Java primitive of
     * that name, such as "int"; null when there is none.
     */
    public static NdExternalTypeDescriptor getAdvisorPrimitiveTypeDescriptor(String name) {
        for (NdAdvisorPrimitiveJavaTypeDescriptor d : ALL) {
            if (d.getTypeName().equals(name))
                return d;
        }
        Class<?>[] primitives = { int.class, long.class, short.class, byte.class, double.class, float.class,
            char.class, boolean.class, void.class };
        for (Class<?> p : primitives) {
            if (p.getName().equals(name))
                return getAdvisorPrimitiveTypeDescriptor(p);
        }
        return null;
    }
}
