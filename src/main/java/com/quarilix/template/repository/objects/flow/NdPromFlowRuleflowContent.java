/*
 * The root content of a ruleflow, owning its main flow, its variables, its events, an abort text
 * and the functionals that call it. Every child change calls adopt on the incoming part and
 * release on the outgoing one. Each list getter returns a new array, so edits must go through the
 * insert, remove, set and add methods. The factory sets the type and a new empty main flow; the
 * other parts start empty or null.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctional;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of a ruleflow (item type 32): its main flow, events, variables and abort condition. */
public class NdPromFlowRuleflowContent extends NdPromEntityContent implements NdPromNamedContent, NdPromFlowRuleflow {
    /**
     * Typed with the generic variable interface, so any of its implementers can sit here, in
     * insertion order.
     */
    private java.util.List<NdPromFlowGenericVariableContent> flowGenericVariableContents = new java.util.ArrayList<>();
    private java.util.List<NdPromFlowEventContent> flowEventContents = new java.util.ArrayList<>();
    private NdPromFlowAbortTextContent flowAbortContent;
    private NdPromFlowFlowContent flowFlowContent;
    /**
     * Only appended to; nothing in this class removes an entry.
     */
    private java.util.List<NdPromSrlRuleflowFunctional> ruleflowFunctionals = new java.util.ArrayList<>();

    public NdPromFlowEventContent[] getFlowEventContents() {
        return flowEventContents.toArray(new NdPromFlowEventContent[0]);
    }

    public void insertFlowEventContentAt(NdPromFlowEventContent element, int index) {
        // The index is clamped into 0..size: with two events, -2 inserts first and 8 appends as
        // the third.
        flowEventContents.add(Math.min(Math.max(index, 0), flowEventContents.size()), element);
        adopt(element);
    }

    public void removeFlowEventContent(NdPromFlowEventContent element) {
        if (flowEventContents.remove(element)) {
            release(element);
        }
    }

    public NdPromFlowAbortTextContent getFlowAbortContent() {
        return flowAbortContent;
    }

    public void setFlowAbortContent(NdPromFlowAbortTextContent value) {
        release(this.flowAbortContent);
        this.flowAbortContent = value;
        adopt(value);
    }

    public NdPromFlowGenericVariableContent[] getFlowGenericVariableContents() {
        return flowGenericVariableContents.toArray(new NdPromFlowGenericVariableContent[0]);
    }

    public NdPromFlowFlowContent getFlowFlowContent() {
        return flowFlowContent;
    }

    public void insertFlowGenericVariableContentAt(NdPromFlowGenericVariableContent element, int index) {
        flowGenericVariableContents.add(Math.min(Math.max(index, 0), flowGenericVariableContents.size()), element);
        adopt(element);
    }

    public void setFlowFlowContent(NdPromFlowFlowContent value) {
        release(this.flowFlowContent);
        this.flowFlowContent = value;
        adopt(value);
    }

    public void removeFlowGenericVariableContent(NdPromFlowGenericVariableContent element) {
        if (flowGenericVariableContents.remove(element)) {
            release(element);
        }
    }


    /**
     * Returns the same object as getFlowFlowContent, narrowed to the interface that
     * NdPromFlowRuleflow declares.
     */
    public NdPromFlowFlow getFlowFlow() {
        return flowFlowContent;
    }

    /** The functionals through which the ruleflow is called. */
    public NdPromSrlRuleflowFunctional[] getRuleflowFunctionals() {
        return ruleflowFunctionals.toArray(new NdPromSrlRuleflowFunctional[0]);
    }

    public void addRuleflowFunctional(NdPromSrlRuleflowFunctional functional) {
        // Appends at the end with no index and no duplicate check, then adopts the functional.
        ruleflowFunctionals.add(functional);
        adopt(functional);
    }
}
