package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.template.repository.NdPromRulesProject;

/** The content of a BOM item whose classes come from a class provider. */
public class NdPromExternalBomContentImpl extends NdPromExternalBomContent {
    private transient NdClassProviderResource classProviderResource;
    private transient NdPromBom bom;
    private transient NdPromRulesProject promProject;

    public NdPromBom getBom() {
        if (bom == null) {
            bom = new ProjectBom();
        }
        return bom;
    }

    public void setBom(NdPromBom bom) {
        this.bom = bom;
    }

    public NdClassProviderResource getClassProviderResource() {
        return classProviderResource;
    }

    /** Changing the class provider gives a new, empty model, filled from the new provider. */
    public void setClassProviderResource(NdClassProviderResource resource) {
        if (resource != classProviderResource) {
            this.classProviderResource = resource;
            this.bom = null;
        }
    }

    public NdPromRulesProject getPromProject() {
        return promProject;
    }

    /** The project whose model the BOM's classes join. */
    public void setPromProject(NdPromRulesProject promProject) {
        this.promProject = promProject;
    }
}
