package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;

public class RuleflowEntity implements NdMetaphorFlowEntity {

    public RuleflowEntity(NdPromFlowRuleflowContent a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/reports/stat/NdDevStaticCompiledReportDetails.java:144
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public String getName() {
        // TODO implement getName
        return null;
    }
}
