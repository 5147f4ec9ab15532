package com.quarilix.template.repository.objects.flow;

/** A loop of a flow: the flow it repeats. */
public interface NdPromFlowLoop extends NdPromFlowElement {
    NdPromFlowFlow getFlowFlow();
}
