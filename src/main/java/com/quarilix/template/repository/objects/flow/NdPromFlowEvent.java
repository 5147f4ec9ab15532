package com.quarilix.template.repository.objects.flow;

/** The event part of a flow item. */
public interface NdPromFlowEvent extends NdPromFlowEntityNode {
}
