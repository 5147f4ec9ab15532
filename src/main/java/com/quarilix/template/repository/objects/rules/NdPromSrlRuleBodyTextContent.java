package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The body of a rule: its condition and actions. */
public class NdPromSrlRuleBodyTextContent extends NdPromTextContent {
    public NdPromSrlRuleBodyTextContent() {
    }

    public NdPromSrlRuleBodyTextContent(String text) {
        super(text);
    }
}
