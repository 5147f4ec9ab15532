package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromSrlRulesetItemContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromSrlRulesetItemContent {
    public NdPromSrlRulesetItemContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
