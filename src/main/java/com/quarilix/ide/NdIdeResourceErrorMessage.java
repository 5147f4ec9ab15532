package com.quarilix.ide;

/**
 * An error reported against one project item: a message and, when there is one, a more detailed
 * message.
 */
public class NdIdeResourceErrorMessage {
    private final String message;
    private final String detailMessage;
    private final NdIdeResource errorResource;

    public NdIdeResourceErrorMessage(String message, String detailMessage, NdIdeResource errorResource) {
        this.message = message;
        this.detailMessage = detailMessage;
        this.errorResource = errorResource;
    }

    public String getMessage() {
        return message;
    }

    /** The detailed message, or null. */
    public String getDetailMessage() {
        return detailMessage;
    }

    public NdIdeResource getErrorResource() {
        return errorResource;
    }
}
