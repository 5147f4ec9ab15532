package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** A constraint, written in the rule language. */
public class NdPromSrlConstraintTextContent extends NdPromTextContent {
    public NdPromSrlConstraintTextContent() {
    }

    public NdPromSrlConstraintTextContent(String text) {
        super(text);
    }
}
