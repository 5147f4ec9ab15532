/*
 * Holds one reflected constructor and creates instances from it; NdDotNETLib.ReflectionSupport
 * builds one from the public constructor that matches the given parameter types.
 */
package com.quarilix.objects.dotnet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Calls a constructor by reflection.
 */
public class NdJavaConstructorReflector
{
    private final Constructor constructor;

    public NdJavaConstructorReflector(Constructor constructor)
    {
        this.constructor = constructor;
    }

    public Object newInstance(Object[] arguments)
        throws InstantiationException, IllegalAccessException, IllegalArgumentException,
               InvocationTargetException
    {
        // Reflection failures reach the caller unchanged, and an exception thrown by the
        // constructor itself arrives wrapped in InvocationTargetException.
        return constructor.newInstance(arguments);
    }
}
