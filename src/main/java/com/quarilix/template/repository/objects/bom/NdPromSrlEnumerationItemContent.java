/*
 * A text content for one written enumeration item that also carries a link to a content instance,
 * which other code sets and reads.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** An item of an enumeration written in the project: its text is the item's name. */
public class NdPromSrlEnumerationItemContent extends NdPromTextContent
        implements NdPromSrlEnumerationItemRawContent, ContentBearingObject {
    /**
     * Transient, so Java serialization leaves it out and it is null after deserialization until
     * set again.
     */
    private transient NdPromInstance contentInstance;

    public NdPromSrlEnumerationItemContent() {
    }

    public NdPromSrlEnumerationItemContent(String text) {
        super(text);
    }

    public NdPromInstance getContentInstance() {
        return contentInstance;
    }

    public void setContentInstance(NdPromInstance contentInstance) {
        this.contentInstance = contentInstance;
    }
}
