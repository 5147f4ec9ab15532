package com.quarilix.engines.rules;

public class NdAdvisorExternalPrimitiveType extends com.quarilix.objects.base.NdExternalTypeDescriptor {
    public String getTypeName() {
        return null;
    }
}
