package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromSrlEnumerationItemContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromSrlEnumerationItemRawContent {
    public NdPromSrlEnumerationItemContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
