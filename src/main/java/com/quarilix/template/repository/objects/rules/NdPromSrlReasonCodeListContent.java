/*
 * Keeps reason codes in rank order. Each code's rank number is its position in this list plus one,
 * so insertion and removal renumber the codes that follow.
 */
package com.quarilix.template.repository.objects.rules;

/** A list of reason codes (item type 34), ranked in order. */
public class NdPromSrlReasonCodeListContent extends NdPromSrlEntityContent {
    private java.util.List<NdPromSrlReasonCodeContent> srlReasonCodeContents = new java.util.ArrayList<>();

    public NdPromSrlReasonCodeContent[] getSrlReasonCodeContents() {
        return srlReasonCodeContents.toArray(new NdPromSrlReasonCodeContent[0]);
    }

    public void insertSrlReasonCodeContentAt(NdPromSrlReasonCodeContent element, int index) {
        // The index is clamped to 0 through size. Inserting at 0 gives the new code rank 1 and
        // moves every other code down one rank.
        srlReasonCodeContents.add(Math.min(Math.max(index, 0), srlReasonCodeContents.size()), element);
        adopt(element);
    }

    public void removeSrlReasonCodeContent(NdPromSrlReasonCodeContent element) {
        if (srlReasonCodeContents.remove(element)) {
            release(element);
        }
    }
}
