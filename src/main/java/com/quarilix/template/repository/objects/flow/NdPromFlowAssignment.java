package com.quarilix.template.repository.objects.flow;

/** The assignment part of a flow item. */
public interface NdPromFlowAssignment extends NdPromFlowEntityNode {
}
