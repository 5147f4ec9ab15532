package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowRuleflow {
    public Object getRuleflowFunctionals();

    public Object getFlowFlow();
}
