package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromSrlPropertyContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromSrlPropertyRawContent {
    public NdPromSrlPropertyContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
