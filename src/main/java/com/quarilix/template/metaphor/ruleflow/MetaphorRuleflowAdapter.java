/*
 * Wraps a ruleflow's repository content as the editor's ruleflow, whose top flow is a ContentFlow
 * built once. Each ContentFlow maps the items of its flow content to flow elements: placeholders,
 * decisions, loops and tasks each get their own element class, and implementationType further
 * splits tasks into ruleset, function or generic elements. Elements are cached per item object, so
 * asking for the nodes twice yields the same objects for unchanged items. Decision branches, by
 * contrast, are rebuilt through branches on every request.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A ruleflow of the repository (its content) as the flow editor sees it.
 */
public class MetaphorRuleflowAdapter implements NdMetaphorRuleflow {

    /**
     * A flow of ruleflow content: its items in order, each as the flow element that stands for
     * it, and the element that holds the flow.
     */
    public static class ContentFlow implements NdMetaphorFlow {

        /**
         * Keyed by identity rather than equals, so two distinct item objects that compare equal
         * still get separate elements.
         */
        private final Map<NdPromFlowGenericFlowItemContent, NdMetaphorFlowNode> nodes = new IdentityHashMap<NdPromFlowGenericFlowItemContent, NdMetaphorFlowNode>();
        private final NdPromFlowFlowContent content;
        private final NdMetaphorFlowContainer container;

        public ContentFlow(NdPromFlowFlowContent content, NdMetaphorFlowContainer container) {
            this.content = content;
            this.container = container;
        }

        private NdMetaphorFlowNode element(NdPromFlowGenericFlowItemContent item) {
            if (item instanceof NdPromFlowFlowItemContentPlaceholder) {
                return new PlaceholderBlockElement((NdPromFlowFlowItemContentPlaceholder) item, this);
            }
            if (item instanceof NdPromFlowDecisionContent) {
                // Decisions and loops get their parent flow through a setter, since their
                // constructors take only the content.
                DecisionBlockDefinition d = new DecisionBlockDefinition((NdPromFlowDecisionContent) item);
                d.setParentFlow(this);
                return d;
            }
            if (item instanceof NdPromFlowLoopContent) {
                LoopBlockDefinition l = new LoopBlockDefinition((NdPromFlowLoopContent) item);
                l.setParentFlow(this);
                return l;
            }
            // Tasks are checked before the general flow item case because a task is also a flow
            // item and would otherwise become a FlowItemElement.
            if (item instanceof NdPromFlowTaskContent) {
                NdPromFlowTaskContent task = (NdPromFlowTaskContent) item;
                int type = implementationType(task);
                // Example: a type text of " Function " trims and lowers to "function", gives 2,
                // and becomes a FunctionReferenceElement; a type of 3 or 0 falls through to
                // FlowItemElement.
                if (type == 1) {
                    return new RuleReferenceElement(task, this);
                }
                if (type == 2) {
                    return new FunctionReferenceElement(task, this);
                }
                return new FlowItemElement(task, this);
            }
            if (item instanceof NdPromFlowFlowItemContent) {
                return new FlowItemElement((NdPromFlowFlowItemContent) item, this);
            }
            // Items of no known kind give null, and getFlowNodes leaves them out of its result.
            return null;
        }

        /** The elements of the flow's items as the content holds them now, each item keeping its element. */
        public NdMetaphorFlowNode[] getFlowNodes() {
            List<NdMetaphorFlowNode> list = new ArrayList<NdMetaphorFlowNode>();
            // Null flow content yields an empty array of nodes.
            for (NdPromFlowGenericFlowItemContent item : content == null ? new NdPromFlowGenericFlowItemContent[0] : content.getFlowGenericFlowItemContents()) {
                // The element is built only the first time an item object is seen and is reused
                // afterwards. computeIfAbsent stores no null, so items of no known kind are tried
                // again on each call.
                NdMetaphorFlowNode node = nodes.computeIfAbsent(item, this::element);
                if (node != null) {
                    list.add(node);
                }
            }
            return list.toArray(new NdMetaphorFlowNode[list.size()]);
        }

        public NdMetaphorFlowContainer getFlowContainer() {
            return container;
        }
    }

    /** 1 for a ruleset, 2 for a function, 3 for a ruleflow; 0 when the task names none of them. */
    static int implementationType(NdPromFlowTaskContent task) {
        // Example: "RuleSet" gives 1, "flow" gives 3, "7" gives 7 through the numeric fallback,
        // and "x" gives 0.
        NdPromTextContent typeContent = task.getImplementationTypeContent();
        String type = typeContent == null ? null : typeContent.getPlainText();
        if (type == null) {
            return 0;
        }
        // Lower-casing with Locale.ROOT keeps the word matches from changing with the default
        // locale.
        type = type.trim().toLowerCase(Locale.ROOT);
        if (type.equals("ruleset") || type.equals("rule")) return 1;
        if (type.equals("function")) return 2;
        if (type.equals("ruleflow") || type.equals("flow")) return 3;
        // Other text that parses as an integer is returned as is, so a type text of "2" also
        // selects a function element.
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(NdPromTextContent content) {
        return content == null ? null : content.getPlainText();
    }

    /** The branch elements of a decision's content. */
    static NdMetaphorFlowGenericDecisionBranch[] branches(NdPromFlowDecisionContent content, NdMetaphorFlowDecision decision) {
        List<NdMetaphorFlowGenericDecisionBranch> list = new ArrayList<NdMetaphorFlowGenericDecisionBranch>();
        // Null decision content yields an empty array.
        if (content != null) {
            for (NdPromFlowGenericDecisionBranchContent b : content.getFlowGenericDecisionBranchContents()) {
                // Placeholder branches get the decision through their constructor and concrete
                // branches through the setter; branch content of any other kind is skipped.
                if (b instanceof NdPromFlowDecisionBranchContentPlaceholder) {
                    list.add(new PlaceholderBranchElement((NdPromFlowDecisionBranchContentPlaceholder) b, decision));
                } else if (b instanceof NdPromFlowDecisionBranchContent) {
                    DecisionBranchDefinition d = new DecisionBranchDefinition((NdPromFlowDecisionBranchContent) b);
                    d.setContainingFlowDecision(decision);
                    list.add(d);
                }
            }
        }
        return list.toArray(new NdMetaphorFlowGenericDecisionBranch[list.size()]);
    }

    private final NdPromFlowRuleflowContent content;
    /**
     * Built once, so every getFlow call returns the same flow with its cached elements.
     */
    private final ContentFlow flow;

    public MetaphorRuleflowAdapter(NdPromFlowRuleflowContent content) {
        this.content = content;
        // The adapter itself is the top flow's container.
        this.flow = new ContentFlow(content == null ? null : content.getFlowFlowContent(), this);
    }

    public NdPromFlowRuleflowContent getContent() {
        return content;
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    public String getName() {
        return content == null ? null : content.getName();
    }
}
