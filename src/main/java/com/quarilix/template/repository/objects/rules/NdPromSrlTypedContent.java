package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlTypedContent {
    public Object getSrlGenericTypeContent();
}
