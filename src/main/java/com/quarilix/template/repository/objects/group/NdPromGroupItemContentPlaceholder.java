package com.quarilix.template.repository.objects.group;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromGroupItemContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromGroupItemContent {
    public NdPromGroupItemContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
