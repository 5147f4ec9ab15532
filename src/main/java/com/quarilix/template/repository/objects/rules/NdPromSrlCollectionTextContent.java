/*
 * Text part for the collection an expression ranges over; it adds no state to the text-content
 * base.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The collection that an expression ranges over. */
public class NdPromSrlCollectionTextContent extends NdPromTextContent {
    public NdPromSrlCollectionTextContent() {
    }

    public NdPromSrlCollectionTextContent(String text) {
        super(text);
    }
}
