/*
 * Holds a functional parameter's type text and derives the parsed type from it for the parameter
 * interface. Unlike the other typed contents, its setter only stores the value.
 */
package com.quarilix.template.repository.objects.rules;

/** A parameter of a functional (item type 20): its name and its type. */
public class NdPromSrlParameterContent extends NdPromSrlEntityContent
        implements NdPromSrlGenericParameterContent, NdPromSrlTypedContent, NdPromSrlParameter {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        this.srlGenericTypeContent = value;
    }

    public NdPromSrlGenericType getSrlGenericType() {
        // Returns null when no type content is set. Otherwise the text is parsed again on every
        // call, and empty text gives null.
        return srlGenericTypeContent == null ? null : srlGenericTypeContent.getSrlGenericType();
    }
}
