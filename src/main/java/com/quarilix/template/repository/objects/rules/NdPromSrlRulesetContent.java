package com.quarilix.template.repository.objects.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * A ruleset (item type 16): a functional that holds the rules, variables, objects, patterns and
 * handlers that it runs, in order.
 */
public abstract class NdPromSrlRulesetContent extends NdPromSrlFunctionalContent {
    private List<NdPromSrlRulesetItemContent> srlRulesetItemContents = new ArrayList<>();

    protected NdPromSrlRulesetContent() {
        setType(16);
    }

    public NdPromSrlRulesetItemContent[] getSrlRulesetItemContents() {
        return srlRulesetItemContents.toArray(new NdPromSrlRulesetItemContent[0]);
    }

    public void insertSrlRulesetItemContentAt(NdPromSrlRulesetItemContent element, int index) {
        srlRulesetItemContents.add(Math.min(Math.max(index, 0), srlRulesetItemContents.size()), element);
        adopt(element);
    }

    public void removeSrlRulesetItemContent(NdPromSrlRulesetItemContent element) {
        if (srlRulesetItemContents.remove(element)) {
            release(element);
        }
    }
}
