package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityNode;

/** A flow: the items that run one after the other. */
public interface NdPromFlowFlow extends NdPromFlowEntityNode {
    NdPromEntityNode[] getChildren();
}
