package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;

/** A class that a class provider (Java, XML, database...) brings into a BOM. */
public class NdPromExternalClass extends NdPromClass {
    private final NdPromBom bom;

    public NdPromExternalClass(NdExternalClass providerClass, NdPromBom bom) {
        super(providerClass);
        this.bom = bom;
    }

    /** The BOM that brought the class in. */
    public NdPromBom getExternalInfo() {
        return bom;
    }
}
