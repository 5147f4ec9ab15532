/*
 * Keeps the ordered properties and property placeholders of a class template apart from any class.
 * Insertion clamps the index and adopts the element, and removal releases only an element that was
 * found.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** The properties of a class template, apart from the class. */
public class NdPromSrlPropertiesContent extends NdPromEntityContent {
    private java.util.List<NdPromSrlPropertyRawContent> srlPropertyContents = new java.util.ArrayList<>();

    public NdPromSrlPropertyRawContent[] getSrlPropertyContents() {
        return srlPropertyContents.toArray(new NdPromSrlPropertyRawContent[0]);
    }

    public void insertSrlPropertyContentAt(NdPromSrlPropertyRawContent element, int index) {
        // The index is clamped to 0 through size. With 2 entries, an index of 5 appends.
        srlPropertyContents.add(Math.min(Math.max(index, 0), srlPropertyContents.size()), element);
        adopt(element);
    }

    public void removeSrlPropertyContent(NdPromSrlPropertyRawContent element) {
        // Nothing is released when the element was not in the list.
        if (srlPropertyContents.remove(element)) {
            release(element);
        }
    }
}
