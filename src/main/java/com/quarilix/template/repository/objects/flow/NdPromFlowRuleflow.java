package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctional;

/** A ruleflow: its main flow and the functionals through which it is called. */
public interface NdPromFlowRuleflow extends NdPromFlowEntityNode {
    NdPromFlowFlow getFlowFlow();

    NdPromSrlRuleflowFunctional[] getRuleflowFunctionals();
}
