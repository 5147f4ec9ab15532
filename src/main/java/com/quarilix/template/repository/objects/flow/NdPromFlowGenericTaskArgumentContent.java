package com.quarilix.template.repository.objects.flow;

/** An argument of a task, or a placeholder for one. */
public interface NdPromFlowGenericTaskArgumentContent {
}
