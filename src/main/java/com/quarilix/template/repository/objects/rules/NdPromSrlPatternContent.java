/*
 * Holds a pattern's type text, collection text and constraint text, and fixes its item type to 14
 * when it is constructed. Each setter passes the current child to release before overwriting the
 * field and then passes the new value to adopt.
 */
package com.quarilix.template.repository.objects.rules;

/** A pattern (item type 14): its type, the collection it ranges over and its constraint. */
public class NdPromSrlPatternContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;
    private NdPromSrlCollectionTextContent srlCollectionContent;
    private NdPromSrlConstraintTextContent srlConstraintContent;

    /**
     * The item type is set at construction, so a newly built pattern carries it before any setter
     * is called.
     */
    public NdPromSrlPatternContent() {
        setType(14);
    }

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        // The release comes first because the old reference is lost once the field is overwritten.
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }

    public NdPromSrlCollectionTextContent getSrlCollectionContent() {
        return srlCollectionContent;
    }

    public void setSrlCollectionContent(NdPromSrlCollectionTextContent value) {
        release(this.srlCollectionContent);
        this.srlCollectionContent = value;
        adopt(value);
    }

    public NdPromSrlConstraintTextContent getSrlConstraintContent() {
        return srlConstraintContent;
    }

    public void setSrlConstraintContent(NdPromSrlConstraintTextContent value) {
        release(this.srlConstraintContent);
        this.srlConstraintContent = value;
        adopt(value);
    }
}
