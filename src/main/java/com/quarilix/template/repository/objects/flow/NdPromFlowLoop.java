package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowLoop {
    public Object getFlowFlow();
}
