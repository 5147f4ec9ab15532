package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityNode;
public interface NdPromFlowFlow {
    public NdPromEntityNode[] getChildren();
}
