/*
 * Keeps a written class's parts: three single children set by replacement and an ordered list of
 * property contents. Each setter passes the old child to release before storing the new one and
 * passing it to adopt. List insertion and removal pair adopt and release the same way, so each
 * child held here has gone through adopt on entry and goes through release on exit.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.rules.NdPromSrlEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent;

/** A class written in the project (item type 18): its superclass, initializer and properties. */
public class NdPromSrlClassContent extends NdPromSrlEntityContent {
    private NdPromTextContent classExecutionModeContent;
    private NdPromSrlGenericTypeContent superclassTypeContent;
    private NdPromSrlInitializerTextContent srlInitializerContent;
    private java.util.List<NdPromSrlPropertyRawContent> srlPropertyContents = new java.util.ArrayList<>();

    public NdPromTextContent getClassExecutionModeContent() {
        return classExecutionModeContent;
    }

    public void setClassExecutionModeContent(NdPromTextContent value) {
        release(this.classExecutionModeContent);
        this.classExecutionModeContent = value;
        adopt(value);
    }

    public NdPromSrlGenericTypeContent getSuperclassTypeContent() {
        return superclassTypeContent;
    }

    public void setSuperclassTypeContent(NdPromSrlGenericTypeContent value) {
        release(this.superclassTypeContent);
        this.superclassTypeContent = value;
        adopt(value);
    }

    public NdPromSrlInitializerTextContent getSrlInitializerContent() {
        return srlInitializerContent;
    }

    public void setSrlInitializerContent(NdPromSrlInitializerTextContent value)
            throws com.quarilix.template.repository.NdRomException {
        release(this.srlInitializerContent);
        this.srlInitializerContent = value;
        adopt(value);
    }

    public NdPromSrlPropertyRawContent[] getSrlPropertyContents() {
        return srlPropertyContents.toArray(new NdPromSrlPropertyRawContent[0]);
    }

    public void insertSrlPropertyContentAt(NdPromSrlPropertyRawContent element, int index) {
        // The index is clamped into 0..size, so -3 inserts first and 99 in a list of 2 appends at
        // position 2; insertion does not throw for an out-of-range index.
        srlPropertyContents.add(Math.min(Math.max(index, 0), srlPropertyContents.size()), element);
        adopt(element);
    }

    public void removeSrlPropertyContent(NdPromSrlPropertyRawContent element) {
        // release runs only when the element was in the list, so removing an absent element does
        // nothing.
        if (srlPropertyContents.remove(element)) {
            release(element);
        }
    }
}
