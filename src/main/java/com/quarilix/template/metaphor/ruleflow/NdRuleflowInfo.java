/*
 * Builds a tree of flows, entity lists, entities, decisions and branches from the XML form of a
 * ruleflow, and writes the same layout back through toString. The constructor parses with the JDK
 * DOM parser and walks the result: readFlow handles each flow and readEntity each entity. A
 * decision or loop calls readFlow again for its nested flows, so nesting depth follows the XML.
 * Nodes are linked to their parent flow through FlowInfo.addNode or their containing list, and
 * each nested flow to its container. Writing walks the same shape with writeFlow and writeEntity.
 */
package com.quarilix.template.metaphor.ruleflow;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A ruleflow as its editor gets it from the model: its name and its main flow, read from the XML
 * form that toString writes:
 * <pre>
 * &lt;ruleflow name="..."&gt;
 *   &lt;flow&gt;
 *     &lt;list path="..." min="0" max="-1"&gt;
 *       &lt;allowed name="..." reference="..." type="0"/&gt;
 *       &lt;task path name implementationType implementation&gt;&lt;template .../&gt;&lt;/task&gt;
 *       &lt;decision path name&gt;&lt;template/&gt;
 *         &lt;branches path min max&gt;&lt;allowed/&gt;&lt;branch path test&gt;&lt;template/&gt;&lt;flow&gt;...&lt;/flow&gt;&lt;/branch&gt;&lt;/branches&gt;
 *       &lt;/decision&gt;
 *       &lt;loop path name&gt;&lt;template/&gt;&lt;flow&gt;...&lt;/flow&gt;&lt;/loop&gt;
 *       &lt;subprocess path name ruleflow="..."&gt;&lt;template/&gt;&lt;/subprocess&gt;
 *       &lt;eventset path name events="a|b"&gt;&lt;template/&gt;&lt;/eventset&gt;
 *     &lt;/list&gt;
 *   &lt;/flow&gt;
 * &lt;/ruleflow&gt;
 * </pre>
 * Any node may carry diff="n", the visual diff type of the node.
 */
public class NdRuleflowInfo implements NdMetaphorRuleflow {

    /** A flow: the nodes that run one after the other, and the element that holds the flow. */
    public static class FlowInfo implements NdMetaphorFlow {

        /**
         * Kept in the order the nodes are added, which is their order in the XML; getFlowNodes
         * hands out a new array on each call.
         */
        private final List<NdMetaphorFlowNode> nodes = new ArrayList<NdMetaphorFlowNode>();
        /**
         * The ruleflow, loop or branch whose flow this is; fixed at construction.
         */
        private final NdMetaphorFlowContainer container;

        public FlowInfo(NdMetaphorFlowContainer container) {
            this.container = container;
        }

        public NdMetaphorFlowNode[] getFlowNodes() {
            return nodes.toArray(new NdMetaphorFlowNode[nodes.size()]);
        }

        public NdMetaphorFlowContainer getFlowContainer() {
            return container;
        }

        /**
         * Both the list entry and the back link are set here, so getParentFlow of the added node
         * returns this flow.
         */
        void addNode(NdFlowNodeInfo node) {
            nodes.add(node);
            node.setParentFlow(this);
        }
    }

    private final String name;
    private final FlowInfo flow;

    /**
     * Reads the XML form; an empty text gives an unnamed ruleflow with an empty flow.
     */
    public NdRuleflowInfo(String xml) {
        // Created before the input is checked so that even an empty description gives a flow to
        // return; the flow's container is this ruleflow.
        flow = new FlowInfo(this);
        // Empty covers null and text of only whitespace; name is final, so it must still be
        // assigned once on this path.
        if (xml == null || xml.trim().length() == 0) {
            name = null;
            return;
        }
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            root = doc.getDocumentElement();
        } catch (Exception e) {
            // Any setup or parse failure, including malformed XML, is wrapped with the parser's
            // message.
            throw new NdRuleflowModelException("The ruleflow description cannot be read: " + e.getMessage(), e);
        }
        // Only the root tag is checked here; unknown tags lower down are met in readFlow.
        if (!"ruleflow".equals(root.getTagName())) {
            throw new NdRuleflowModelException("A ruleflow description starts with <ruleflow>, not <" + root.getTagName() + ">");
        }
        name = attribute(root, "name");
        // Only the first flow child is read; without one the flow stays empty.
        Element f = child(root, "flow");
        if (f != null) {
            readFlow(f, flow);
        }
    }

    public String getName() {
        return name;
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    // ---------------------------------------------------------------- reading

    private static String attribute(Element e, String name) {
        // Tells a missing attribute (null) from one that is present but empty; getAttribute alone
        // returns an empty string in both cases.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static int intAttribute(Element e, String name, int defaultValue) {
        String v = attribute(e, name);
        // Missing or empty gives the default; otherwise surrounding spaces are trimmed, and a
        // non-number makes parseInt throw NumberFormatException. Example: max=" 3 " gives 3, and
        // max="" gives whatever default the caller passes, such as -1.
        return v == null || v.length() == 0 ? defaultValue : Integer.parseInt(v.trim());
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        // Walks direct children only and drops text, comments and other non-element nodes, such as
        // the whitespace between tags.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element e, String tag) {
        // First match in document order, or null.
        for (Element c : children(e)) {
            if (c.getTagName().equals(tag)) {
                return c;
            }
        }
        return null;
    }

    private static NdTemplateDescriptor descriptor(Element e) {
        // A missing type reads as 0; name and reference stay null when absent.
        return new NdTemplateDescriptor(attribute(e, "name"), attribute(e, "reference"), intAttribute(e, "type", 0));
    }

    private static NdTemplateDescriptor[] allowed(Element e) {
        List<NdTemplateDescriptor> list = new ArrayList<NdTemplateDescriptor>();
        for (Element c : children(e)) {
            if (c.getTagName().equals("allowed")) {
                list.add(descriptor(c));
            }
        }
        return list.toArray(new NdTemplateDescriptor[list.size()]);
    }

    private static void readInstance(Element e, NdInstanceInfo info) {
        info.setPath(attribute(e, "path"));
        // An absent diff reads as -1, the no-difference value that writeInstanceAttrs leaves out
        // again when writing.
        info.setDiffType(intAttribute(e, "diff", -1));
        // Only the first template child counts; without one the descriptor stays null.
        Element t = child(e, "template");
        if (t != null) {
            info.setTemplateDescriptor(descriptor(t));
        }
    }

    /**
     * Fills target with the nodes of the flow element f in their XML order. It is called for the
     * main flow and, through readEntity, for the flow of every branch and loop, so it recurses as
     * deep as the XML nests.
     */
    private void readFlow(Element f, FlowInfo target) {
        // Each child of a flow must be a list or an entity element; anything else stops the whole
        // read with an exception.
        for (Element node : children(f)) {
            String tag = node.getTagName();
            if (tag.equals("list")) {
                NdFlowEntityInstanceListInfo list = new NdFlowEntityInstanceListInfo();
                readInstance(node, list);
                // Defaults are min 0 and max -1, the latter meaning no upper limit.
                list.setBounds(intAttribute(node, "min", 0), intAttribute(node, "max", -1));
                list.setAllowedTemplateDescriptors(allowed(node));
                target.addNode(list);
                // All children are passed, including allowed elements; readEntity returns null for
                // those, so only task, decision, loop, subprocess and eventset become entities.
                for (Element entity : children(node)) {
                    NdFlowEntityInstanceInfo info = readEntity(entity);
                    if (info != null) {
                        list.addFlowEntity(info);
                    }
                }
            } else if (tag.equals("entity")) {
                // An entity element is a fixed template node with only a name and a diff type, and
                // no path or template.
                NdFlowEntityInfo entity = new NdFlowEntityInfo(attribute(node, "name"));
                entity.setDiffType(intAttribute(node, "diff", -1));
                target.addNode(entity);
            } else {
                throw new NdRuleflowModelException("Unknown flow node <" + tag + ">");
            }
        }
    }

    /**
     * Returns null for any tag that is not one of the five entity kinds, which lets callers pass
     * every child element unfiltered.
     */
    private NdFlowEntityInstanceInfo readEntity(Element e) {
        String tag = e.getTagName();
        NdFlowEntityInstanceInfo info;
        if (tag.equals("task")) {
            NdFlowTaskInstanceInfo task = new NdFlowTaskInstanceInfo();
            task.setImplementation(intAttribute(e, "implementationType", 0), attribute(e, "implementation"));
            info = task;
        } else if (tag.equals("decision")) {
            NdFlowDecisionInstanceInfo decision = new NdFlowDecisionInstanceInfo();
            // A decision may hold several branches lists; other children, such as its template,
            // are skipped here and read by readInstance at the end.
            for (Element b : children(e)) {
                if (!b.getTagName().equals("branches")) {
                    continue;
                }
                NdFlowDecisionBranchInstanceListInfo list = new NdFlowDecisionBranchInstanceListInfo();
                readInstance(b, list);
                list.setBounds(intAttribute(b, "min", 0), intAttribute(b, "max", -1));
                list.setAllowedTemplateDescriptors(allowed(b));
                // The list takes the decision as its container, and through it reports the
                // decision's parent flow once the decision is added to its own list.
                decision.addBranchList(list);
                for (Element br : children(b)) {
                    if (!br.getTagName().equals("branch")) {
                        continue;
                    }
                    NdFlowDecisionBranchInstanceInfo branch = new NdFlowDecisionBranchInstanceInfo();
                    readInstance(br, branch);
                    branch.setTest(attribute(br, "test"));
                    // The branch flow is created even without a flow element, so every branch read
                    // here has a flow, empty when the XML gives none.
                    FlowInfo branchFlow = new FlowInfo(branch);
                    Element bf = child(br, "flow");
                    if (bf != null) {
                        readFlow(bf, branchFlow);
                    }
                    branch.setFlow(branchFlow);
                    // addBranch also sets the branch's back link to the list, which the branch
                    // uses for its decision and parent flow.
                    list.addBranch(branch);
                }
            }
            info = decision;
        } else if (tag.equals("loop")) {
            NdFlowLoopInstanceInfo loop = new NdFlowLoopInstanceInfo();
            // Same rule as for branches: a loop read here has a flow, empty when no flow element
            // is given.
            FlowInfo loopFlow = new FlowInfo(loop);
            Element lf = child(e, "flow");
            if (lf != null) {
                readFlow(lf, loopFlow);
            }
            loop.setFlow(loopFlow);
            info = loop;
        } else if (tag.equals("subprocess")) {
            NdFlowSubprocessInstanceInfo sub = new NdFlowSubprocessInstanceInfo();
            sub.setRuleflowName(attribute(e, "ruleflow"));
            info = sub;
        } else if (tag.equals("eventset")) {
            NdFlowEventsetInstanceInfo set = new NdFlowEventsetInstanceInfo();
            String events = attribute(e, "events");
            // The pipe is escaped because split takes a regular expression: "a|b" gives two event
            // objects, and a missing or empty attribute gives none. split drops trailing empty
            // strings, so "a|b|" also gives two.
            set.setEventObjects(events == null || events.length() == 0 ? new String[0] : events.split("\\|"));
            info = set;
        } else {
            return null;
        }
        // Path, diff and template are read the same way for all five kinds, after the
        // kind-specific parts.
        readInstance(e, info);
        info.setName(attribute(e, "name"));
        return info;
    }

    // ---------------------------------------------------------------- writing

    @Override
    public String toString() {
        // Writes the same element layout that the constructor parses.
        StringBuilder sb = new StringBuilder("<ruleflow");
        attr(sb, "name", name);
        sb.append('>');
        writeFlow(sb, flow);
        return sb.append("</ruleflow>").toString();
    }

    private static void attr(StringBuilder sb, String name, Object value) {
        // Null values leave the attribute out, and the reader turns that back into null.
        if (value == null) {
            return;
        }
        // Ampersand is escaped first so the entities added after it are not escaped twice.
        // Newlines become a character reference so they survive XML attribute-value normalization
        // when read back.
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
            .replace("\n", "&#10;");
        sb.append(' ').append(name).append("=\"").append(v).append('"');
    }

    private static void writeInstanceAttrs(StringBuilder sb, NdInstanceInfo info) {
        attr(sb, "path", info.getPath());
        // -1 is the default diff value and is left out.
        if (info.getDiffType() != -1) {
            attr(sb, "diff", info.getDiffType());
        }
    }

    private static void writeDescriptor(StringBuilder sb, String tag, NdTemplateDescriptor d) {
        // A node without a template writes no template element.
        if (d == null) {
            return;
        }
        sb.append('<').append(tag);
        attr(sb, "name", d.getName());
        attr(sb, "reference", d.getReference());
        attr(sb, "type", d.getType());
        sb.append("/>");
    }

    private static void writeFlow(StringBuilder sb, NdMetaphorFlow f) {
        sb.append("<flow>");
        for (NdMetaphorFlowNode node : f.getFlowNodes()) {
            // Only entity lists and fixed entity nodes are written; any other node kind in the
            // flow is skipped.
            if (node instanceof NdFlowEntityInstanceListInfo) {
                NdFlowEntityInstanceListInfo list = (NdFlowEntityInstanceListInfo) node;
                sb.append("<list");
                writeInstanceAttrs(sb, list);
                // min and max are always written, even at their defaults.
                attr(sb, "min", list.getMinimum());
                attr(sb, "max", list.getMaximum());
                sb.append('>');
                for (NdTemplateDescriptor d : list.getAllowedTemplateDescriptors()) {
                    writeDescriptor(sb, "allowed", d);
                }
                for (NdFlowEntityInstanceInfo e : list.getFlowEntities()) {
                    writeEntity(sb, e);
                }
                sb.append("</list>");
            } else if (node instanceof NdFlowEntityInfo) {
                sb.append("<entity");
                attr(sb, "name", ((NdFlowEntityInfo) node).getName());
                if (((NdFlowEntityInfo) node).getDiffType() != -1) {
                    attr(sb, "diff", ((NdFlowEntityInfo) node).getDiffType());
                }
                sb.append("/>");
            }
        }
        sb.append("</flow>");
    }

    private static void writeEntity(StringBuilder sb, NdFlowEntityInstanceInfo e) {
        // The tag is chosen by runtime class, checked from task to eventset; an entity of any
        // other class writes nothing at all.
        String tag = e instanceof NdFlowTaskInstanceInfo ? "task"
            : e instanceof NdFlowDecisionInstanceInfo ? "decision"
            : e instanceof NdFlowLoopInstanceInfo ? "loop"
            : e instanceof NdFlowSubprocessInstanceInfo ? "subprocess"
            : e instanceof NdFlowEventsetInstanceInfo ? "eventset" : null;
        if (tag == null) {
            return;
        }
        sb.append('<').append(tag);
        writeInstanceAttrs(sb, e);
        attr(sb, "name", e.getName());
        if (e instanceof NdFlowTaskInstanceInfo) {
            attr(sb, "implementationType", ((NdFlowTaskInstanceInfo) e).getImplementationType());
            attr(sb, "implementation", ((NdFlowTaskInstanceInfo) e).getImplementation());
        } else if (e instanceof NdFlowSubprocessInstanceInfo) {
            attr(sb, "ruleflow", ((NdFlowSubprocessInstanceInfo) e).getRuleflowName());
        } else if (e instanceof NdFlowEventsetInstanceInfo) {
            StringBuilder events = new StringBuilder();
            for (String ev : ((NdFlowEventsetInstanceInfo) e).getEventObjects()) {
                // Joins with a pipe, the separator readEntity splits on; an empty set still writes
                // events="".
                if (events.length() > 0) events.append('|');
                events.append(ev);
            }
            attr(sb, "events", events.toString());
        }
        sb.append('>');
        // The template comes first inside the element, before branches or the loop flow.
        writeDescriptor(sb, "template", e.getTemplateDescriptor());
        if (e instanceof NdFlowDecisionInstanceInfo) {
            for (NdMetaphorFlowGenericDecisionBranch g : ((NdFlowDecisionInstanceInfo) e).getDecisionBranches()) {
                // getDecisionBranches of NdFlowDecisionInstanceInfo returns only its branch lists,
                // so this cast holds for every decision of that class.
                NdFlowDecisionBranchInstanceListInfo list = (NdFlowDecisionBranchInstanceListInfo) g;
                sb.append("<branches");
                writeInstanceAttrs(sb, list);
                attr(sb, "min", list.getMinimum());
                attr(sb, "max", list.getMaximum());
                sb.append('>');
                for (NdTemplateDescriptor d : list.getAllowedTemplateDescriptors()) {
                    writeDescriptor(sb, "allowed", d);
                }
                for (NdFlowDecisionBranchInstanceInfo b : list.getFlowDecisionBranches()) {
                    sb.append("<branch");
                    writeInstanceAttrs(sb, b);
                    attr(sb, "test", b.getTest());
                    sb.append('>');
                    writeDescriptor(sb, "template", b.getTemplateDescriptor());
                    // writeFlow recurses into the branch's flow, which the reader sets for every
                    // branch it builds.
                    writeFlow(sb, b.getFlow());
                    sb.append("</branch>");
                }
                sb.append("</branches>");
            }
        } else if (e instanceof NdFlowLoopInstanceInfo) {
            // The loop's nested flow is written with the same writeFlow, so nesting depth in the
            // output follows the tree.
            writeFlow(sb, ((NdFlowLoopInstanceInfo) e).getFlow());
        }
        sb.append("</").append(tag).append('>');
    }
}
