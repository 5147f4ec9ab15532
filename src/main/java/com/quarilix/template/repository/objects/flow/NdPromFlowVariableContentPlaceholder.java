package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromFlowVariableContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromFlowGenericVariableContent, NdPromFlowEntityNode {
    public NdPromFlowVariableContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
