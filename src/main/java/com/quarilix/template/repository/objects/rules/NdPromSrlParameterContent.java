package com.quarilix.template.repository.objects.rules;

public class NdPromSrlParameterContent extends NdPromSrlEntityContent implements NdPromSrlGenericParameterContent, NdPromSrlTypedContent {
    public Object getSrlGenericTypeContent() {
        // TODO
        return null;
    }
}
