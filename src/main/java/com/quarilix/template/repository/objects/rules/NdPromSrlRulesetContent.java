package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlRulesetContent {
    public NdPromSrlRulesetItemContentPlaceholder[] getSrlRulesetItemContents();

    public void insertSrlRulesetItemContentAt(NdPromSrlRulesetItemContent element, int index);

    public void removeSrlRulesetItemContent(NdPromSrlRulesetItemContent element);

    public void insertSrlRulesetItemContentAt(NdPromSrlRulesetItemContentPlaceholder element, int index);
}
