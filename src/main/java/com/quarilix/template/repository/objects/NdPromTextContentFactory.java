/*
 * Makes text contents through a static method; the private constructor blocks instantiation.
 */
package com.quarilix.template.repository.objects;

/** Creates text contents. */
public final class NdPromTextContentFactory {
    private NdPromTextContentFactory() {
    }

    public static NdPromTextContent newTextContent(String text) {
        return new NdPromTextContent(text);
    }
}
