package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromSrlParameterContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromSrlGenericParameterContent {
    public NdPromSrlParameterContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
