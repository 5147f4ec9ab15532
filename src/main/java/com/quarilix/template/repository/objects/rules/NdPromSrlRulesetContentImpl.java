package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.engine.NdNamedContent;
public class NdPromSrlRulesetContentImpl extends NdPromSrlFunctionalContent implements NdPromSrlRulesetContent {
    private java.util.List<NdPromSrlParameterContent> srlParameterContents = new java.util.ArrayList<>();
    public void insertSrlParameterContentAt(NdPromSrlParameterContent element, int index) {
        srlParameterContents.add(Math.min(Math.max(index, 0), srlParameterContents.size()), element);
    }

    public NdPromSrlRulesetContentImpl(NdNamedContent a0, Object a1, int a2) {
        // CTOR
    }
}
