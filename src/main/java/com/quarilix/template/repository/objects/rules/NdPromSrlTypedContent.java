package com.quarilix.template.repository.objects.rules;

/** Content that has a type, held as type content. */
public interface NdPromSrlTypedContent {
    NdPromSrlGenericTypeContent getSrlGenericTypeContent();
}
