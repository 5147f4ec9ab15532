/*
 * Keeps the group's questions in an ordered list; inserting adopts a question into this entity and
 * removing releases it, so ownership follows membership.
 */
package com.quarilix.template.repository.objects.aai;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** A question group (item type 33): the questions it asks, in order. */
public class NdPromAaiQuestionSetContent extends NdPromEntityContent implements NdPromNamedContent {
    private java.util.List<NdPromAaiQuestionContent> aaiQuestionContents = new java.util.ArrayList<>();

    public NdPromAaiQuestionContent[] getAaiQuestionContents() {
        return aaiQuestionContents.toArray(new NdPromAaiQuestionContent[0]);
    }

    public void insertAaiQuestionContentAt(NdPromAaiQuestionContent element, int index) {
        // Out-of-range indexes are clamped: with three questions, -2 inserts at 0 and 9 appends at
        // 3.
        aaiQuestionContents.add(Math.min(Math.max(index, 0), aaiQuestionContents.size()), element);
        adopt(element);
    }

    public void removeAaiQuestionContent(NdPromAaiQuestionContent element) {
        // Release only when the question was actually in the list.
        if (aaiQuestionContents.remove(element)) {
            release(element);
        }
    }
}
