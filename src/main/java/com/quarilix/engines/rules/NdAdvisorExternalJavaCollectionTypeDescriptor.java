package com.quarilix.engines.rules;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * A Java array or collection, with the type of its elements.
 */
public class NdAdvisorExternalJavaCollectionTypeDescriptor extends NdAdvisorExternalJavaTypeDescriptor {
    private final NdExternalTypeDescriptor elementType;

    public NdAdvisorExternalJavaCollectionTypeDescriptor(Class<?> javaClass, NdExternalTypeDescriptor elementType) {
        super(javaClass);
        this.elementType = elementType;
    }

    public NdExternalTypeDescriptor getElementType() {
        return elementType;
    }
}
