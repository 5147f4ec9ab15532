package com.quarilix.repository.base;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Makes the property descriptors of repository settings beans, marked with their place in the
 * settings dialog ("index") and how they are edited ("password", "directory",
 * "fileRepositoryName"), and reads those marks back.
 */
public final class NdRepositoryPropertyDescriptorFactory
{
    public static final String INDEX = "index";
    public static final String PASSWORD = "password";
    public static final String DIRECTORY = "directory";
    public static final String FILE_REPOSITORY_NAME = "fileRepositoryName";

    private NdRepositoryPropertyDescriptorFactory()
    {
    }

    /** @param kind one of PASSWORD, DIRECTORY, FILE_REPOSITORY_NAME, or null for plain text */
    public static PropertyDescriptor newPropertyDescriptor(String property, Class<?> beanClass, int index, String kind)
            throws IntrospectionException
    {
        PropertyDescriptor d = new PropertyDescriptor(property, beanClass);
        d.setValue(INDEX, Integer.valueOf(index));
        if (kind != null)
            d.setValue(kind, Boolean.TRUE);
        return d;
    }

    /** @return the place of the property in the dialog, or -1 when it has none. */
    public static int getIndex(PropertyDescriptor descriptor)
    {
        Object v = descriptor.getValue(INDEX);
        return v instanceof Integer ? (Integer) v : -1;
    }

    public static boolean isPassword(PropertyDescriptor descriptor)
    {
        return Boolean.TRUE.equals(descriptor.getValue(PASSWORD));
    }

    public static boolean isDirectory(PropertyDescriptor descriptor)
    {
        return Boolean.TRUE.equals(descriptor.getValue(DIRECTORY));
    }

    public static boolean isFileRepositoryName(PropertyDescriptor descriptor)
    {
        return Boolean.TRUE.equals(descriptor.getValue(FILE_REPOSITORY_NAME));
    }
}
