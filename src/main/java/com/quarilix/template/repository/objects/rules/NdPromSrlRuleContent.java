/*
 * Holds a rule's priority, temporal constraints, body text and execution mode text. Each setter
 * passes the current child to release before overwriting the field and then passes the new value
 * to adopt.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** A rule of a ruleset (item type 15): its body, priority, temporal constraints and execution mode. */
public class NdPromSrlRuleContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
    /**
     * Carries an immediate flag next to the priority text.
     */
    private NdPromSrlPriorityTextContent srlPriorityContent;
    /**
     * Holds either a from-to range or the every-day flag.
     */
    private NdPromSrlTemporalConstraintsContent srlTemporalConstraintsContent;
    private NdPromSrlRuleBodyTextContent srlRuleBodyContent;
    /**
     * Plain text content with no type of its own, unlike the other parts.
     */
    private NdPromTextContent executionModeContent;

    public NdPromSrlPriorityTextContent getSrlPriorityContent() {
        return srlPriorityContent;
    }

    public void setSrlPriorityContent(NdPromSrlPriorityTextContent value) {
        // The old value is released before the assignment, which would otherwise lose the only
        // reference to it.
        release(this.srlPriorityContent);
        this.srlPriorityContent = value;
        adopt(value);
    }

    public NdPromSrlTemporalConstraintsContent getSrlTemporalConstraintsContent() {
        return srlTemporalConstraintsContent;
    }

    public void setSrlTemporalConstraintsContent(NdPromSrlTemporalConstraintsContent value) {
        release(this.srlTemporalConstraintsContent);
        this.srlTemporalConstraintsContent = value;
        adopt(value);
    }

    public NdPromSrlRuleBodyTextContent getSrlRuleBodyContent() {
        return srlRuleBodyContent;
    }

    public void setSrlRuleBodyContent(NdPromSrlRuleBodyTextContent value) {
        release(this.srlRuleBodyContent);
        this.srlRuleBodyContent = value;
        adopt(value);
    }

    public NdPromTextContent getExecutionModeContent() {
        return executionModeContent;
    }

    public void setExecutionModeContent(NdPromTextContent value) {
        release(this.executionModeContent);
        this.executionModeContent = value;
        adopt(value);
    }
}
