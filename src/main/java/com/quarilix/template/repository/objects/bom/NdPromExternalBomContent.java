package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of a BOM item whose classes come from a class provider. */
public interface NdPromExternalBomContent extends NdPromNamedContent {
    int getType();

    int getSubType();

    /** The model of the classes that the provider brings in. */
    NdPromBom getBom();

    NdClassProviderResource getClassProviderResource();

    void setClassProviderResource(NdClassProviderResource resource);
}
