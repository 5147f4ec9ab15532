/*
 * Keeps the ordered items of a group, adopting each item on insert and releasing it on a removal
 * that finds it.
 */
package com.quarilix.template.repository.objects.group;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of a group (item type 24): the entities it gathers. */
public class NdPromGroupContent extends NdPromEntityContent implements NdPromNamedContent {
    private java.util.List<NdPromGroupItemContent> groupItemContents = new java.util.ArrayList<>();

    public void insertGroupItemContentAt(NdPromGroupItemContent element, int index) {
        // The index is clamped into 0..size, so -3 inserts at the front and an index past the end
        // appends; a duplicate is inserted again.
        groupItemContents.add(Math.min(Math.max(index, 0), groupItemContents.size()), element);
        adopt(element);
    }

    public void removeGroupItemContent(NdPromGroupItemContent element) {
        // Only a removal that found the element releases it; remove drops just the first equal
        // occurrence.
        if (groupItemContents.remove(element)) {
            release(element);
        }
    }

    public NdPromGroupItemContent[] getGroupItemContents() {
        return groupItemContents.toArray(new NdPromGroupItemContent[0]);
    }

}
