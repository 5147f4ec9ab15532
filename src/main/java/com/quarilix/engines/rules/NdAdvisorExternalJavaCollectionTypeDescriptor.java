package com.quarilix.engines.rules;

public class NdAdvisorExternalJavaCollectionTypeDescriptor extends com.quarilix.objects.base.NdExternalTypeDescriptor {
    public java.lang.Class getJavaClass() {
        return null;
    }
}
