package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;

/** An enumeration that a class provider brings into a BOM. */
public class NdPromExternalEnumeration extends NdPromEnumeration {
    private final NdPromBom bom;

    public NdPromExternalEnumeration(NdExternalClass providerEnumeration, NdPromBom bom) {
        super(providerEnumeration);
        this.bom = bom;
    }

    /** The BOM that brought the enumeration in. */
    public NdPromBom getExternalInfo() {
        return bom;
    }
}
