package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/** A placeholder that a template instantiation replaces by the referenced part. */
public class NdPromFlowDecisionBranchContentPlaceholder extends NdPromAbstractContentPlaceholder implements NdPromFlowGenericDecisionBranchContent, NdPromFlowEntityNode {
    public NdPromFlowDecisionBranchContentPlaceholder(String reference, boolean relative) {
        super(reference, relative);
    }
}
