package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;

/** An enumeration of a business object model, made in the project or brought in by a class provider. */
public class NdPromExternalEnumeration extends NdPromExternalClass implements NdPromEnumeration {
    public NdPromExternalEnumeration(String name) {
        super(name);
    }

    public NdPromExternalEnumeration(NdExternalClass providerEnumeration, NdPromBom bom) {
        super(providerEnumeration, bom);
    }
}
