package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The body of a function or event handler. */
public class NdPromSrlBodyTextContent extends NdPromTextContent {
    public NdPromSrlBodyTextContent() {
    }

    public NdPromSrlBodyTextContent(String text) {
        super(text);
    }
}
