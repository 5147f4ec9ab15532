package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.rules.NdPromSrlEntityContent;
public class NdPromSrlEnumerationItemContent extends NdPromSrlEntityContent implements NdPromSrlEnumerationItemRawContent, ContentBearingObject {
    private NdPromInstance contentInstance;

    public NdPromInstance getContentInstance() {
        return contentInstance;
    }

    public void setContentInstance(NdPromInstance contentInstance) {
        this.contentInstance = contentInstance;
    }

}
