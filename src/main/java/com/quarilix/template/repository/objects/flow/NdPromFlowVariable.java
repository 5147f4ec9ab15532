package com.quarilix.template.repository.objects.flow;

/** The variable part of a flow item. */
public interface NdPromFlowVariable extends NdPromFlowEntityNode {
}
