package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlRuleContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
    private NdPromSrlPriorityTextContent srlPriorityContent;
    private NdPromSrlTemporalConstraintsContent srlTemporalConstraintsContent;
    private NdPromSrlRuleBodyTextContent srlRuleBodyContent;
    private NdPromTextContent executionModeContent;

    public NdPromSrlPriorityTextContent getSrlPriorityContent() {
        return srlPriorityContent;
    }

    public void setSrlPriorityContent(NdPromSrlPriorityTextContent value) {
        this.srlPriorityContent = value;
    }

    public NdPromSrlTemporalConstraintsContent getSrlTemporalConstraintsContent() {
        return srlTemporalConstraintsContent;
    }

    public void setSrlTemporalConstraintsContent(NdPromSrlTemporalConstraintsContent value) {
        this.srlTemporalConstraintsContent = value;
    }

    public NdPromSrlRuleBodyTextContent getSrlRuleBodyContent() {
        return srlRuleBodyContent;
    }

    public void setSrlRuleBodyContent(NdPromSrlRuleBodyTextContent value) {
        this.srlRuleBodyContent = value;
    }

    public NdPromTextContent getExecutionModeContent() {
        return executionModeContent;
    }

    public void setExecutionModeContent(NdPromTextContent value) {
        this.executionModeContent = value;
    }
}
