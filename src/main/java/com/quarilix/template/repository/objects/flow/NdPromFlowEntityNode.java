package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityNode;
public interface NdPromFlowEntityNode extends NdPromEntityNode {
    public Object getParent();
}
