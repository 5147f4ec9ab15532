package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.template.repository.NdRomException;

/** The content of a BOM item whose classes come from a class provider. */
public abstract class NdPromExternalBomContent extends NdPromBomContent {
    /** The model of the classes that the provider brings in. */
    public abstract NdPromBom getBom() throws NdRomException;

    /** The model of the BOM's classes that the project's model takes in. */
    public NdPromBom getProjectPart() throws NdRomException {
        return getBom();
    }

    public abstract NdClassProviderResource getClassProviderResource() throws NdRomException;

    public abstract void setClassProviderResource(NdClassProviderResource resource) throws NdRomException;
}
