package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowElement {
    public Object getFullName();
}
