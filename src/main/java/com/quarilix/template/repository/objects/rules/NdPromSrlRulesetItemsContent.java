/*
 * Keeps the ordered items of a ruleset template apart from any ruleset. Items can be rules,
 * variables, objects, patterns, handlers or placeholders.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** The items of a ruleset template, apart from the ruleset. */
public class NdPromSrlRulesetItemsContent extends NdPromEntityContent {
    private java.util.List<NdPromSrlRulesetItemContent> srlRulesetItemContents = new java.util.ArrayList<>();

    public NdPromSrlRulesetItemContent[] getSrlRulesetItemContents() {
        return srlRulesetItemContents.toArray(new NdPromSrlRulesetItemContent[0]);
    }

    public void insertSrlRulesetItemContentAt(NdPromSrlRulesetItemContent element, int index) {
        // The index is clamped to 0 through size. A negative index prepends and one past the end
        // appends.
        srlRulesetItemContents.add(Math.min(Math.max(index, 0), srlRulesetItemContents.size()), element);
        adopt(element);
    }

    public void removeSrlRulesetItemContent(NdPromSrlRulesetItemContent element) {
        // Only an element that was found and removed is released.
        if (srlRulesetItemContents.remove(element)) {
            release(element);
        }
    }
}
