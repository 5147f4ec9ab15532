package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdNamedContent;

/** The content of a ruleset, read from engine content or made new. */
public class NdPromSrlRulesetContentImpl extends NdPromSrlRulesetContent {
    public NdPromSrlRulesetContentImpl() {
    }

    /** A ruleset of the given subtype whose content is the given engine content. */
    public NdPromSrlRulesetContentImpl(NdNamedContent content, Object context, int subType) {
        setSubType(subType);
        if ((Object) content instanceof NdContentContainer) {
            setContentContainer((NdContentContainer) (Object) content);
        }
    }

    /** Inserts a parameter of the ruleset (the ruleset's parameters are its functional's). */
    public void insertSrlParameterContentAt(NdPromSrlParameterContent element, int index) {
        insertSrlGenericParameterContentAt(element, index);
    }
}
