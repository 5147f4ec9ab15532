package com.quarilix.template.repository.objects;

/** Content that cannot be read as its kind says; it names the content that holds the bad part. */
public class NdPromInvalidContentRuntimeException extends RuntimeException {
    private final NdPromEntityNode container;

    public NdPromInvalidContentRuntimeException(String message, NdPromEntityNode container) {
        super(message);
        this.container = container;
    }

    /** The content whose part is invalid. */
    public NdPromEntityNode getContentContainerContainer() {
        return container;
    }
}
