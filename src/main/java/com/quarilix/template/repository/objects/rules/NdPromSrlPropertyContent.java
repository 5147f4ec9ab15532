package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlPropertyContent extends NdPromSrlEntityContent implements NdPromSrlPropertyRawContent, NdPromSrlTypedContent, ContentBearingObject {
    private NdPromInstance contentInstance;

    public NdPromInstance getContentInstance() {
        return contentInstance;
    }

    public void setContentInstance(NdPromInstance contentInstance) {
        this.contentInstance = contentInstance;
    }

    private NdPromSrlGenericTypeContent srlGenericTypeContent;

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }

}
