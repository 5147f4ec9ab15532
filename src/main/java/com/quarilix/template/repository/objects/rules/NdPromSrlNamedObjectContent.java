/*
 * Holds a named object's type text, initializer text, execution mode text and an ordered list of
 * properties or property placeholders. Each setter passes the current child to release before
 * overwriting the field and then passes the new value to adopt. List insertions adopt the element,
 * and removals release it. getObjectName answers the named-object interface with the entity's own
 * name.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** A named object (item type 13): its type, initializer and properties. */
public class NdPromSrlNamedObjectContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent, NdPromSrlTypedContent, NdPromSrlLocalNamedObject {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;
    private NdPromSrlInitializerTextContent srlInitializerContent;
    /**
     * Properties and property placeholders in their declared order. Callers read copies of this
     * list through getSrlPropertyContents.
     */
    private java.util.List<NdPromSrlPropertyRawContent> srlPropertyContents = new java.util.ArrayList<>();
    private NdPromTextContent classExecutionModeContent;

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        // The old value is released before the field is overwritten, because after the assignment
        // it can no longer be reached.
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }

    public NdPromSrlInitializerTextContent getSrlInitializerContent() {
        return srlInitializerContent;
    }

    public void setSrlInitializerContent(NdPromSrlInitializerTextContent value) {
        release(this.srlInitializerContent);
        this.srlInitializerContent = value;
        adopt(value);
    }

    /**
     * Each call builds a new array, so changing the array leaves the list as it was.
     */
    public NdPromSrlPropertyRawContent[] getSrlPropertyContents() {
        return srlPropertyContents.toArray(new NdPromSrlPropertyRawContent[0]);
    }

    public void insertSrlPropertyContentAt(NdPromSrlPropertyRawContent element, int index) {
        // The index is clamped to the range 0 to size. With 3 properties, -2 inserts first and 10
        // appends.
        srlPropertyContents.add(Math.min(Math.max(index, 0), srlPropertyContents.size()), element);
        adopt(element);
    }

    public void removeSrlPropertyContent(NdPromSrlPropertyRawContent element) {
        // Only an element that was actually in the list is released. Removal takes out the first
        // equal element.
        if (srlPropertyContents.remove(element)) {
            release(element);
        }
    }

    public NdPromTextContent getClassExecutionModeContent() {
        return classExecutionModeContent;
    }

    public void setClassExecutionModeContent(NdPromTextContent value) {
        release(this.classExecutionModeContent);
        this.classExecutionModeContent = value;
        adopt(value);
    }

    public String getObjectName() {
        return getName();
    }
}
