package com.quarilix.engines.rules;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * A basic type of the rule language (integer, real, string, boolean, void) standing for an
 * external type.
 */
public class NdAdvisorExternalPrimitiveType extends NdExternalTypeDescriptor {
    private final String typeName;

    public NdAdvisorExternalPrimitiveType(String typeName) {
        super(NdAdvisorExternalPrimitiveType.class, typeName);
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
