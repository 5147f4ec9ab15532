package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;

/** The content of a BOM item whose classes come from a class provider. */
public abstract class NdPromExternalBomContent extends NdPromBomContent {
    /** The model of the classes that the provider brings in. */
    public abstract NdPromBom getBom();

    public abstract NdClassProviderResource getClassProviderResource();

    public abstract void setClassProviderResource(NdClassProviderResource resource);
}
