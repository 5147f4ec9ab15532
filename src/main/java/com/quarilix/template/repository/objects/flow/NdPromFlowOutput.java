package com.quarilix.template.repository.objects.flow;

/** The output part of a flow item. */
public interface NdPromFlowOutput extends NdPromFlowEntityNode {
}
