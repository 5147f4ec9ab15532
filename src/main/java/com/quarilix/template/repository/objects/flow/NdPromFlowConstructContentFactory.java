/*
 * Static builders of empty flow contents; the private constructor keeps the class from being
 * instantiated. Each container builder stamps its item type with setType. The ruleflow, loop and
 * decision branch builders also nest a flow from newFlowFlowContent, so each of them starts with
 * its own new flow and none is shared. The decision builder nests one new branch, which brings its
 * own flow. Builders for events, assignments, initializations, modifications, outputs and the text
 * parts return bare new objects with no type set.
 */
package com.quarilix.template.repository.objects.flow;

/**
 * Creates the empty contents of ruleflows and of their parts, each with the item type that the
 * builder's resource factory maps to it (32 ruleflow, 41 task, 42 loop, 43 decision, 45 event set,
 * 46 decision branch, 47 flow variable, 50 task argument).
 */
public final class NdPromFlowConstructContentFactory {
    private NdPromFlowConstructContentFactory() {
    }

    /** A new ruleflow with an empty main flow. The defaults are the project's ruleflow settings. */
    public static NdPromFlowRuleflowContent newFlowRuleflowContent(Object ruleflowDefaults) {
        NdPromFlowRuleflowContent content = new NdPromFlowRuleflowContent();
        content.setType(32);
        // A new flow on every call, so two ruleflows never share one main flow.
        content.setFlowFlowContent(newFlowFlowContent());
        return content;
    }

    public static NdPromFlowFlowContent newFlowFlowContent() {
        // The flow itself gets no item type, unlike the items it holds.
        return new NdPromFlowFlowContent();
    }

    public static NdPromFlowTaskContent newFlowTaskContent() {
        NdPromFlowTaskContent content = new NdPromFlowTaskContent();
        content.setType(41);
        return content;
    }

    /** A task that runs another ruleflow (subtype 51). */
    public static NdPromFlowSubprocessContent newFlowSubprocessContent() {
        NdPromFlowSubprocessContent content = new NdPromFlowSubprocessContent();
        content.setType(41);
        // The type stays the task value 41 and only the subtype 51 marks a subprocess, so the type
        // alone does not tell it apart from a plain task.
        content.setSubType(51);
        return content;
    }

    public static NdPromFlowLoopContent newFlowLoopContent() {
        NdPromFlowLoopContent content = new NdPromFlowLoopContent();
        content.setType(42);
        content.setFlowFlowContent(newFlowFlowContent());
        return content;
    }

    /** A new decision with one branch, which the builder's new decision block drops for its own. */
    public static NdPromFlowDecisionContent newFlowDecisionContent() {
        NdPromFlowDecisionContent content = new NdPromFlowDecisionContent();
        content.setType(43);
        // Index 0 into the still empty list puts the branch first; newFlowDecisionBranchContent
        // gives that branch its own empty flow.
        content.insertFlowGenericDecisionBranchContentAt(newFlowDecisionBranchContent(), 0);
        return content;
    }

    public static NdPromFlowEventsetContent newFlowEventsetContent() {
        NdPromFlowEventsetContent content = new NdPromFlowEventsetContent();
        content.setType(45);
        return content;
    }

    public static NdPromFlowDecisionBranchContent newFlowDecisionBranchContent() {
        NdPromFlowDecisionBranchContent content = new NdPromFlowDecisionBranchContent();
        content.setType(46);
        content.setFlowFlowContent(newFlowFlowContent());
        return content;
    }

    public static NdPromFlowVariableContent newFlowVariableContent() {
        NdPromFlowVariableContent content = new NdPromFlowVariableContent();
        content.setType(47);
        return content;
    }

    public static NdPromFlowTaskArgumentContent newFlowTaskArgumentContent() {
        NdPromFlowTaskArgumentContent content = new NdPromFlowTaskArgumentContent();
        content.setType(50);
        return content;
    }

    public static NdPromFlowEventContent newFlowEventContent() {
        // From here on no item type is set; callers fill in whatever parts and type they need.
        return new NdPromFlowEventContent();
    }

    public static NdPromFlowAssignmentContent newFlowAssignmentContent() {
        return new NdPromFlowAssignmentContent();
    }

    public static NdPromFlowInitializeContent newFlowInitializeContent() {
        return new NdPromFlowInitializeContent();
    }

    public static NdPromFlowModifyContent newFlowModifyContent() {
        return new NdPromFlowModifyContent();
    }

    public static NdPromFlowOutputContent newFlowOutputContent() {
        return new NdPromFlowOutputContent();
    }

    public static NdPromFlowAbortTextContent newFlowAbortContent() {
        return new NdPromFlowAbortTextContent();
    }

    public static NdPromFlowAssignmentBodyTextContent newFlowAssignmentBodyContent() {
        return new NdPromFlowAssignmentBodyTextContent();
    }

    public static NdPromFlowConditionTextContent newFlowConditionContent() {
        return new NdPromFlowConditionTextContent();
    }

    public static NdPromFlowInputTextContent newFlowInputContent() {
        return new NdPromFlowInputTextContent();
    }

    public static NdPromFlowValueTextContent newFlowValueContent() {
        return new NdPromFlowValueTextContent();
    }

    public static NdPromFlowTestTextContent newFlowTestContent() {
        return new NdPromFlowTestTextContent();
    }
}
