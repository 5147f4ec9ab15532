package com.quarilix.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Base of the project's objects, with the assertion, comparison and class helpers they share.
 */
public class NdBaseObject implements Serializable
{
    public NdBaseObject()
    {
    }

    /**
     * Fails with an internal error when the condition doesn't hold.
     */
    public static void advAssert(boolean condition)
    {
        if (!condition)
            internalError("Assertion failed");
    }

    public static void advAssertNonNull(Object object)
    {
        if (object == null)
            internalError("Assertion failed: unexpected null");
    }

    /**
     * Reports a state the program never expects: throws an IllegalStateException with the message.
     * It never returns; its return type lets callers write "throw internalError(...)".
     */
    public static RuntimeException internalError(String message)
    {
        throw new IllegalStateException("Internal error: " + message);
    }

    /**
     * Marks a value as used; does nothing.
     */
    public static void use(Object value)
    {
    }

    public static void use(int value)
    {
    }

    public static void use(long value)
    {
    }

    public static void use(boolean value)
    {
    }

    /**
     * @return true when both are null or equal; two arrays of objects are equal when their
     *         elements are.
     */
    public static boolean areEqual(Object a, Object b)
    {
        if (a instanceof Object[] && b instanceof Object[])
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        return a == null ? b == null : a.equals(b);
    }

    /**
     * @return true when both are the same object.
     */
    public static boolean areIdentical(Object a, Object b)
    {
        return a == b;
    }

    public static int compareStringsIgnoreCase(String a, String b)
    {
        int result = a.compareToIgnoreCase(b);
        return result != 0 ? result : a.compareTo(b);
    }

    /**
     * @return true when a value of type b may be assigned to a variable of type a; a null b
     *         names no narrower type, so any value of type a fits.
     */
    public static boolean isAssignableFrom(Class a, Class b)
    {
        return a != null && (b == null || a.isAssignableFrom(b));
    }

    /**
     * @return true when a value of type b may be assigned to a variable of type a; the classes
     *         were loaded in the given context.
     */
    public static boolean isAssignableFrom(NdClassLoadingContext context, Class a, Class b)
    {
        return isAssignableFrom(a, b);
    }

    /**
     * @return the array class whose elements have the named class, e.g. Object[] for
     *         "java.lang.Object".
     */
    public static Class getArrayClass(String elementClassName) throws ClassNotFoundException
    {
        return Array.newInstance(loadClassOrType(elementClassName), 0).getClass();
    }

    /**
     * @return the class of the name: a primitive type ("int"), an array type ("String[]") or a
     *         class loaded by name.
     */
    public static Class loadClassOrType(String name) throws ClassNotFoundException
    {
        if (name.endsWith("[]"))
            return Array.newInstance(loadClassOrType(name.substring(0, name.length() - 2).trim()), 0).getClass();
        Class[] primitives = {Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE,
                              Long.TYPE, Float.TYPE, Double.TYPE, Void.TYPE};
        for (int i = 0; i < primitives.length; i++)
            if (primitives[i].getName().equals(name))
                return primitives[i];
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null)
                throw e;
            return Class.forName(name, false, loader);
        }
    }

    /**
     * @return the values joined by the separator between the prefix and the suffix, e.g.
     *         "(1,2)".
     */
    public static String arrayFormat(Object[] values, String prefix, String separator, String suffix)
    {
        StringBuffer buffer = new StringBuffer(prefix);
        for (int i = 0; values != null && i < values.length; i++)
        {
            if (i > 0)
                buffer.append(separator);
            buffer.append(values[i]);
        }
        return buffer.append(suffix).toString();
    }
}
