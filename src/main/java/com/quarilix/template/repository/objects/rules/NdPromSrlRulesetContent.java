package com.quarilix.template.repository.objects.rules;

/** A ruleset: the rules, variables, objects, patterns and handlers that it holds, in order. */
public interface NdPromSrlRulesetContent {
    NdPromSrlRulesetItemContent[] getSrlRulesetItemContents();

    void insertSrlRulesetItemContentAt(NdPromSrlRulesetItemContent element, int index);

    void removeSrlRulesetItemContent(NdPromSrlRulesetItemContent element);
}
