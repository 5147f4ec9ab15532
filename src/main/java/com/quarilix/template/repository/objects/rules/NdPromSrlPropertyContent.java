/*
 * Holds a project class property's type text and an engine instance attached to it. The type
 * setter passes the old content to release and the new one to adopt. The instance is stored as
 * given.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromInstance;

/** A property of a class written in the project: its name, comment and type. */
public class NdPromSrlPropertyContent extends NdPromSrlEntityContent implements NdPromSrlPropertyRawContent, NdPromSrlTypedContent, ContentBearingObject {
    /**
     * Marked transient, so Java serialization skips it and a deserialized property has null here
     * until it is set again.
     */
    private transient NdPromInstance contentInstance;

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
        // The outgoing type content is released before the field loses it.
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }

}
