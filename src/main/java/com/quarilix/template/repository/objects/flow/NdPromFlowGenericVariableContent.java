package com.quarilix.template.repository.objects.flow;

/** A variable of a flow, or a placeholder for one. */
public interface NdPromFlowGenericVariableContent {
}
