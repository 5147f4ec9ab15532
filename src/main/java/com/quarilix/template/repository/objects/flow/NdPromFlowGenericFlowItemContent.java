package com.quarilix.template.repository.objects.flow;

/** An item of a flow: a task, a loop, a decision, an event set, or a placeholder for one. */
public interface NdPromFlowGenericFlowItemContent {
}
