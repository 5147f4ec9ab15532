package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowSubprocessContent extends NdPromFlowTaskContent {
    private NdPromTextContent ruleflowNameContent;

    public NdPromTextContent getRuleflowNameContent() {
        return ruleflowNameContent;
    }

    public void setRuleflowNameContent(NdPromTextContent value) {
        this.ruleflowNameContent = value;
    }
}
