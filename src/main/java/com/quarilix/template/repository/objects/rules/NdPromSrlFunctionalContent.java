/*
 * Holds a functional's return-type part, execution-mode text and an ordered list of parameter
 * entries. Single-valued setters release the replaced part and adopt the new one; list inserts
 * adopt, and removals release only when the element was found. getSrlParameters and
 * getSrlGenericType give the typed view read through the functional interface.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** A functional written in the rule language: its parameters, return type and execution mode. */
public class NdPromSrlFunctionalContent extends NdPromSrlEntityContent implements NdPromSrlTypedContent, NdPromSrlFunctional {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;
    private NdPromTextContent functionalExecutionModeContent;
    private java.util.List<NdPromSrlGenericParameterContent> srlGenericParameterContents = new java.util.ArrayList<>();

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }

    public NdPromTextContent getFunctionalExecutionModeContent() {
        return functionalExecutionModeContent;
    }

    public void setFunctionalExecutionModeContent(NdPromTextContent value) {
        release(this.functionalExecutionModeContent);
        this.functionalExecutionModeContent = value;
        adopt(value);
    }

    public NdPromSrlGenericParameterContent[] getSrlGenericParameterContents() {
        // Returns a new array in list order, so changing it leaves the list as it is.
        return srlGenericParameterContents.toArray(new NdPromSrlGenericParameterContent[0]);
    }

    public void insertSrlGenericParameterContentAt(NdPromSrlGenericParameterContent element, int index) {
        // Index clamped into 0..size: -1 prepends and size+5 appends.
        srlGenericParameterContents.add(Math.min(Math.max(index, 0), srlGenericParameterContents.size()), element);
        adopt(element);
    }

    public void removeSrlGenericParameterContent(NdPromSrlGenericParameterContent element) {
        if (srlGenericParameterContents.remove(element)) {
            release(element);
        }
    }

    /** The real parameters, placeholders left out. */
    public NdPromSrlParameter[] getSrlParameters() {
        java.util.List<NdPromSrlParameter> parameters = new java.util.ArrayList<>();
        for (NdPromSrlGenericParameterContent parameter : srlGenericParameterContents) {
            // Entries that are not NdPromSrlParameter are skipped: for [p0, x, p1] with x of
            // another kind, the result is [p0, p1].
            if (parameter instanceof NdPromSrlParameter) {
                parameters.add((NdPromSrlParameter) parameter);
            }
        }
        return parameters.toArray(new NdPromSrlParameter[0]);
    }

    public NdPromSrlGenericType getSrlGenericType() {
        // Null when no return-type part is set; otherwise the type read from that part.
        return srlGenericTypeContent == null ? null : srlGenericTypeContent.getSrlGenericType();
    }
}
