/*
 * Keeps the ordered items of a written enumeration, items and placeholders alike, pairing each
 * insertion with adopt and each actual removal with release.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.rules.NdPromSrlEntityContent;

/** An enumeration written in the project (item type 19): its items. */
public class NdPromSrlEnumerationContent extends NdPromSrlEntityContent {
    private java.util.List<NdPromSrlEnumerationItemRawContent> srlEnumerationItemContents = new java.util.ArrayList<>();

    public NdPromSrlEnumerationItemRawContent[] getSrlEnumerationItemContents() {
        return srlEnumerationItemContents.toArray(new NdPromSrlEnumerationItemRawContent[0]);
    }

    public void insertSrlEnumerationItemContentAt(NdPromSrlEnumerationItemRawContent element, int index)
            throws com.quarilix.template.repository.NdRomException {
        // Clamps the index into 0..size: in a list of 3, index 7 appends at 3 and -1 inserts at 0.
        srlEnumerationItemContents.add(Math.min(Math.max(index, 0), srlEnumerationItemContents.size()), element);
        adopt(element);
    }

    public void removeSrlEnumerationItemContent(NdPromSrlEnumerationItemRawContent element)
            throws com.quarilix.template.repository.NdRomException {
        if (srlEnumerationItemContents.remove(element)) {
            release(element);
        }
    }
}
