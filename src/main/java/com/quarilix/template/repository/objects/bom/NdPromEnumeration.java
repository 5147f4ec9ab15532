package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;

/** An enumeration of a business object model: a class whose values are its static items. */
public class NdPromEnumeration extends NdPromClass {
    public NdPromEnumeration(String name) {
        super(name);
    }

    public NdPromEnumeration(NdExternalClass providerEnumeration) {
        super(providerEnumeration);
    }
}
