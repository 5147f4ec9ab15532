/*
 * Creates an object from a class name by reflection, calling the class's public constructor that
 * takes a single NdAdvisorBuilderContext. Every checked reflection failure (class missing, no such
 * constructor, not instantiable or accessible, or the constructor itself throwing) is rethrown
 * wrapped in NdWrappedRuntimeException, so callers handle no checked exceptions.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base class used for reflective factory patterns.
 */
public abstract class ReflectiveFactory {
    /**
     * Being static synchronized, calls lock the ReflectiveFactory class and run one at a time
     * across all subclasses.
     */
    protected static synchronized Object instantiate(
            String objectClass, NdAdvisorBuilderContext constructorArgument) {
        Class workspaceManagerClass = null;
        try {
            workspaceManagerClass = Class.forName(objectClass);
        } catch (ClassNotFoundException notFound) {
            throw new NdWrappedRuntimeException(notFound);
        }

        Constructor constructor = null;
        try {
            constructor = workspaceManagerClass
                    .getConstructor(new Class[] { NdAdvisorBuilderContext.class });
        } catch (NoSuchMethodException noSuchMethod) {
            throw new NdWrappedRuntimeException(noSuchMethod);
        }

        try {
            return constructor.newInstance(new Object[] { constructorArgument });
        } catch (InstantiationException e) {
            throw new NdWrappedRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new NdWrappedRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }
}
