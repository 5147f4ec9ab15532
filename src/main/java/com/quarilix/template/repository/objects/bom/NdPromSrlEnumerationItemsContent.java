/*
 * Keeps an ordered list of item contents or placeholders as an entity content of its own, with the
 * same clamped insertion and adopt/release pairing as the enumeration content.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** The items of an enumeration template, apart from the enumeration. */
public class NdPromSrlEnumerationItemsContent extends NdPromEntityContent {
    private java.util.List<NdPromSrlEnumerationItemRawContent> srlEnumerationItemContents = new java.util.ArrayList<>();

    public NdPromSrlEnumerationItemRawContent[] getSrlEnumerationItemContents() {
        return srlEnumerationItemContents.toArray(new NdPromSrlEnumerationItemRawContent[0]);
    }

    public void insertSrlEnumerationItemContentAt(NdPromSrlEnumerationItemRawContent element, int index)
            throws com.quarilix.template.repository.NdRomException {
        srlEnumerationItemContents.add(Math.min(Math.max(index, 0), srlEnumerationItemContents.size()), element);
        adopt(element);
    }

    public void removeSrlEnumerationItemContent(NdPromSrlEnumerationItemRawContent element)
            throws com.quarilix.template.repository.NdRomException {
        // List.remove uses equals and drops only the first match; release follows only when
        // something was removed.
        if (srlEnumerationItemContents.remove(element)) {
            release(element);
        }
    }
}
