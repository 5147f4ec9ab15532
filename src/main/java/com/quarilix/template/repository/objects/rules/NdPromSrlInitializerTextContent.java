package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The initializer of a class or named object. */
public class NdPromSrlInitializerTextContent extends NdPromTextContent {
    public NdPromSrlInitializerTextContent() {
    }

    public NdPromSrlInitializerTextContent(String text) {
        super(text);
    }
}
