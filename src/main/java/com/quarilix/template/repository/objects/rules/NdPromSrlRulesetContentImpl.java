package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdNamedContent;

import java.util.ArrayList;
import java.util.List;

/** The content of a ruleset (item type 16): a functional that holds ruleset items. */
public class NdPromSrlRulesetContentImpl extends NdPromSrlFunctionalContent implements NdPromSrlRulesetContent {
    private List<NdPromSrlRulesetItemContent> srlRulesetItemContents = new ArrayList<>();

    public NdPromSrlRulesetContentImpl() {
        setType(16);
    }

    /** A ruleset of the given subtype whose content is the given engine content. */
    public NdPromSrlRulesetContentImpl(NdNamedContent content, Object context, int subType) {
        this();
        setSubType(subType);
        if ((Object) content instanceof NdContentContainer) {
            setContentContainer((NdContentContainer) (Object) content);
        }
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

    /** Inserts a parameter of the ruleset (the ruleset's parameters are its functional's). */
    public void insertSrlParameterContentAt(NdPromSrlParameterContent element, int index) {
        insertSrlGenericParameterContentAt(element, index);
    }
}
