package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowGenericVariableContent {
}
