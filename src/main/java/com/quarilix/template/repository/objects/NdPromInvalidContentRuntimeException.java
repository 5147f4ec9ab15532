package com.quarilix.template.repository.objects;

public class NdPromInvalidContentRuntimeException extends RuntimeException {
    public Object getContentContainerContainer() {
        // TODO
        return null;
    }
}
