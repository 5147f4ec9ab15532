package com.quarilix.engines.rules;

import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.java.NdExternalJavaClass;

import java.util.Collection;

/**
 * A Java class as the implementation of an external class.
 */
public class NdAdvisorExternalJavaTypeDescriptor extends NdExternalTypeDescriptor {
    public static final NdAdvisorExternalJavaTypeDescriptor DESC_OBJECT = new NdAdvisorExternalJavaTypeDescriptor(Object.class);
    public static final NdAdvisorExternalJavaTypeDescriptor DESC_NDOBJECT = new NdAdvisorExternalJavaTypeDescriptor(NdObject.class);

    private final Class<?> javaClass;

    protected NdAdvisorExternalJavaTypeDescriptor(Class<?> javaClass) {
        super(NdExternalJavaClass.class, javaClass);
        this.javaClass = javaClass;
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    /**
     * The descriptor of a Java type: its basic type when it has one, a collection descriptor for
     * arrays and collections, the shared descriptors for Object and NdObject, else a new one.
     */
    public static NdExternalTypeDescriptor createInstance(Class<?> c) {
        NdExternalTypeDescriptor primitive = NdAdvisorPrimitiveJavaTypeDescriptor.getAdvisorPrimitiveTypeDescriptor(c);
        if (primitive != null)
            return primitive;
        if (c == Object.class)
            return DESC_OBJECT;
        if (c == NdObject.class)
            return DESC_NDOBJECT;
        if (c.isArray())
            return new NdAdvisorExternalJavaCollectionTypeDescriptor(c, createInstance(c.getComponentType()));
        if (Collection.class.isAssignableFrom(c))
            return new NdAdvisorExternalJavaCollectionTypeDescriptor(c, DESC_OBJECT);
        return new NdAdvisorExternalJavaTypeDescriptor(c);
    }
}
