/*
 * Keeps a ruleflow as a live DOM document and edits it in place: it inserts, removes and replaces
 * entities and decision branches, and copies, cuts and pastes entities through a Transferable.
 * Elements are found by their path attribute. nextId is rebuilt by load from the highest nN path
 * and gives each new element a fresh path. Every editing method reaches checkWritable before it
 * changes the document and modelChanged afterwards. store serializes the document, and
 * getRuleflowInfo parses that text into an NdRuleflowInfo.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.Transferable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A ruleflow held in a metaphor instance, kept in the XML form that NdRuleflowInfo reads. Entity
 * lists, entities, branch lists and branches are found by their path attribute; new ones get
 * paths of their own ("n1", "n2", ...). A new ruleflow holds one empty entity list, "main".
 */
public class NdRuleflowInstanceModel extends NdMetaphorInstanceModel implements NdRuleflowModel {

    /**
     * The five element kinds that count as entities in a list. They are used to validate new
     * entity types and, in childCount and childAt, to skip allowed and template children.
     */
    private static final List<String> ENTITY_TAGS = java.util.Arrays.asList("task", "decision", "loop", "subprocess", "eventset");

    private Document doc;
    /**
     * The number of the next nN path; load sets it past the highest one in the document.
     */
    private int nextId = 1;

    /** The copied entities of a ruleflow, as XML fragments. */
    private static class Entities implements NdItem {
        /**
         * Each entry is one serialized entity element, as write produced it.
         */
        private final String[] xml;

        Entities(String[] xml) {
            this.xml = xml;
        }

        public String getItemName() {
            return "RuleflowEntities";
        }

        @Override
        public Object clone() {
            // Copies the array; the strings in it are immutable.
            return new Entities(xml.clone());
        }
    }

    public NdRuleflowInstanceModel() {
        // Empty content makes load build the default ruleflow.
        load("");
    }

    // ---------------------------------------------------------------- content

    @Override
    protected void load(String content) {
        // The default is one entity list with path main, minimum 0 and no maximum.
        String xml = content == null || content.trim().length() == 0
            ? "<ruleflow><flow><list path=\"main\" min=\"0\" max=\"-1\"/></flow></ruleflow>" : content;
        doc = parse(xml);
        nextId = 1;
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            // getAttribute returns an empty string when path is absent, and the pattern below does
            // not match that.
            String path = ((Element) all.item(i)).getAttribute("path");
            if (path.matches("n\\d+")) {
                // Only paths of the form n followed by digits count: with n3 and n7 present,
                // nextId becomes 8, so newPath starts past the loaded ones.
                nextId = Math.max(nextId, Integer.parseInt(path.substring(1)) + 1);
            }
        }
    }

    private static Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new NdRuleflowModelException("The ruleflow cannot be read: " + e.getMessage(), e);
        }
    }

    private static String write(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The XML declaration is left out so the text can be stored, or parsed again as a
            // single element.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new NdRuleflowModelException("The ruleflow cannot be written: " + e.getMessage(), e);
        }
    }

    @Override
    protected String store() {
        return write(doc.getDocumentElement());
    }

    /** An entity list holding fewer entities than its minimum is a problem. */
    @Override
    protected List<String> check() {
        List<String> problems = new ArrayList<String>();
        // Entity lists count entity children; branch lists count only branch children.
        for (String tag : new String[] {"list", "branches"}) {
            NodeList lists = doc.getElementsByTagName(tag);
            for (int i = 0; i < lists.getLength(); i++) {
                Element list = (Element) lists.item(i);
                // A missing min counts as 0. Example: min="2" on list n4 holding one task gives
                // the problem "n4 needs at least 2 elements".
                int min = list.getAttribute("min").length() == 0 ? 0 : Integer.parseInt(list.getAttribute("min"));
                int count = childCount(list, tag.equals("list") ? null : "branch");
                if (count < min) {
                    problems.add(list.getAttribute("path") + " needs at least " + min + " elements");
                }
            }
        }
        return problems;
    }

    private static int childCount(Element e, String tag) {
        int count = 0;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // A null tag counts the five entity kinds and skips allowed and template children.
            if (n instanceof Element && (tag == null ? ENTITY_TAGS.contains(((Element) n).getTagName())
                : tag.equals(((Element) n).getTagName()))) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- finding

    private Element find(String path) throws NdRuleflowModelException {
        // Searches all elements in document order and returns the first whose path matches; a null
        // path matches nothing and ends in the exception.
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (path != null && path.equals(e.getAttribute("path"))) {
                return e;
            }
        }
        throw new NdRuleflowModelException("No ruleflow element at " + path);
    }

    private String newPath() {
        // Post-increment returns the current number and moves nextId on, e.g. n8 and then n9.
        return "n" + (nextId++);
    }

    /** The child of the given kind at index (null tag: entities), or null after the last. */
    private static Node childAt(Element parent, String tag, int index) {
        int i = 0;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null ? ENTITY_TAGS.contains(((Element) n).getTagName())
                : tag.equals(((Element) n).getTagName()))) {
                // Only children of the requested kind are counted, so index ignores allowed,
                // template and text nodes.
                if (i++ == index) {
                    return n;
                }
            }
        }
        // Null from here makes insertBefore append, so an index at or past the count inserts at
        // the end.
        return null;
    }

    private void checkRoom(Element list, String tag) throws NdRuleflowModelException {
        String max = list.getAttribute("max");
        // An empty or negative max means no limit; with max="3" and three matching children, the
        // insert is refused.
        if (max.length() > 0 && Integer.parseInt(max) >= 0 && childCount(list, tag) >= Integer.parseInt(max)) {
            throw new NdRuleflowModelException(list.getAttribute("path") + " holds no more than " + max + " elements");
        }
    }

    /** Gives the element and all elements below it new paths. */
    private void renumber(Element e) {
        // Elements without a path, such as template and allowed, get none; every path below,
        // including those of nested lists and branches, is replaced in document order.
        if (e.hasAttribute("path")) {
            e.setAttribute("path", newPath());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                renumber((Element) n);
            }
        }
    }

    // ---------------------------------------------------------------- the model

    public NdRuleflowInfo getRuleflowInfo() throws NdRuleflowModelException {
        // Built from the serialized text, so the returned info is a separate tree that later edits
        // do not change.
        return new NdRuleflowInfo(store());
    }

    /**
     * Inserts a new entity of the given kind (task, decision, loop, subprocess or eventset) at
     * index in the entity list at containerPath; returns its path. A new decision holds one empty
     * branch list; a new loop an empty flow.
     */
    public String insertFlowEntityAt(String entityType, String containerPath, int index) throws NdRuleflowModelException {
        checkWritable();
        if (!ENTITY_TAGS.contains(entityType)) {
            throw new NdRuleflowModelException("Unknown ruleflow entity " + entityType);
        }
        Element list = find(containerPath);
        // Room is checked before any path is taken, so a refused insert uses no number.
        checkRoom(list, null);
        Element entity = doc.createElement(entityType);
        String path = newPath();
        entity.setAttribute("path", path);
        // The default name comes from kind and number: path n5 gives the name "task 5".
        entity.setAttribute("name", entityType + " " + path.substring(1));
        if (entityType.equals("decision")) {
            Element branches = doc.createElement("branches");
            // The branch list takes the next number after the entity, e.g. n6 for entity n5.
            branches.setAttribute("path", newPath());
            branches.setAttribute("min", "0");
            branches.setAttribute("max", "-1");
            entity.appendChild(branches);
        } else if (entityType.equals("loop")) {
            entity.appendChild(newFlow());
        }
        // childAt counts entities only, so index is a position among entities; past the end it
        // appends.
        list.insertBefore(entity, childAt(list, null, index));
        modelChanged();
        return path;
    }

    private Element newFlow() {
        Element flow = doc.createElement("flow");
        Element list = doc.createElement("list");
        list.setAttribute("path", newPath());
        list.setAttribute("min", "0");
        list.setAttribute("max", "-1");
        flow.appendChild(list);
        return flow;
    }

    public void removeFlowEntities(String[] paths) throws NdRuleflowModelException {
        checkWritable();
        for (String path : paths) {
            Element e = find(path);
            // Each path is looked up in the document as it stands after the earlier removals.
            e.getParentNode().removeChild(e);
        }
        modelChanged();
    }

    /** Replaces the element at path by the given XML element; returns the path it now has. */
    public String replaceFlowEntity(String path, String newXml) throws NdRuleflowModelException {
        checkWritable();
        Element old = find(path);
        // importNode copies the parsed element into this document, because DOM nodes cannot be
        // inserted into a document other than their own.
        Element replacement = (Element) doc.importNode(parse(newXml).getDocumentElement(), true);
        if (!replacement.hasAttribute("path")) {
            // XML without a path takes over the old path, so callers can keep referring to the
            // element.
            replacement.setAttribute("path", path);
        }
        old.getParentNode().replaceChild(replacement, old);
        modelChanged();
        return replacement.getAttribute("path");
    }

    /** Inserts a new branch, testing branchType, at index in the branch list at containerPath. */
    public String insertFlowDecisionBranchAt(String branchType, String containerPath, int index) throws NdRuleflowModelException {
        checkWritable();
        Element branches = find(containerPath);
        checkRoom(branches, "branch");
        Element branch = doc.createElement("branch");
        String path = newPath();
        branch.setAttribute("path", path);
        // A null branch type gives an empty test; every new branch gets a flow with one empty
        // entity list.
        branch.setAttribute("test", branchType == null ? "" : branchType);
        branch.appendChild(newFlow());
        // The index counts branch children only.
        branches.insertBefore(branch, childAt(branches, "branch", index));
        modelChanged();
        return path;
    }

    public void removeFlowDecisionBranchesAt(String[] paths) throws NdRuleflowModelException {
        removeFlowEntities(paths);
    }

    public String replaceFlowDecisionBranch(String path, String newXml) throws NdRuleflowModelException {
        return replaceFlowEntity(path, newXml);
    }

    public Transferable copyFlowEntitiesToTransferable(String[] paths) throws NdRuleflowModelException {
        String[] xml = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Each entity is serialized with everything below it, including its old paths, which
            // paste renumbers.
            xml[i] = write(find(paths[i]));
        }
        return new NdItemSelection(new Entities(xml));
    }

    /** Cuts: copies the entities, then removes them. */
    public Transferable cutFlowEntitiesToTransferable(String[] paths) throws NdRuleflowModelException {
        // Copy comes before remove, since find and write need the elements to be in the document.
        Transferable t = copyFlowEntitiesToTransferable(paths);
        removeFlowEntities(paths);
        return t;
    }

    private static String[] copied(Transferable contents) throws NdRuleflowModelException {
        if (contents instanceof NdItemSelection && ((NdItemSelection) contents).getItem() instanceof Entities) {
            // Returns the stored array itself, not a copy.
            return ((Entities) ((NdItemSelection) contents).getItem()).xml;
        }
        throw new NdRuleflowModelException("The clipboard holds no ruleflow entities");
    }

    /**
     * Pastes the copied entities into the entity list at path[0], at index path[1] when given,
     * else at its end; returns the paths of the pasted entities.
     */
    public String[] pasteFlowEntitiesFromTransferable(String[] path, Transferable contents, int numEntities)
        throws NdRuleflowModelException {
        checkWritable();
        String[] xml = copied(contents);
        Element list = find(path[0]);
        // Without an index, the entities go after the last entity of the list.
        int index = path.length > 1 ? Integer.parseInt(path[1]) : childCount(list, null);
        List<String> pasted = new ArrayList<String>();
        // At most numEntities of the copied entries are pasted.
        for (int i = 0; i < xml.length && i < numEntities; i++) {
            // Room is checked for each entity, as each insert raises the count.
            checkRoom(list, null);
            Element e = (Element) doc.importNode(parse(xml[i]).getDocumentElement(), true);
            // New paths keep the pasted copy from sharing paths with its source.
            renumber(e);
            // index + i keeps the copied order: pasting three entities at index 2 places them at
            // 2, 3 and 4.
            list.insertBefore(e, childAt(list, null, index + i));
            pasted.add(e.getAttribute("path"));
        }
        modelChanged();
        return pasted.toArray(new String[pasted.size()]);
    }

    /** Replaces the elements at paths by the given XML (or, without it, by the copied entities). */
    public String[] replaceFlowEntitiesFromTransferable(String[] paths, String[] xml, Transferable contents, int numEntities)
        throws NdRuleflowModelException {
        // Given XML wins over the clipboard; without it, copied throws when the clipboard holds no
        // entities.
        String[] source = xml != null ? xml : copied(contents);
        List<String> result = new ArrayList<String>();
        // Pairs paths and sources by position and stops at the smallest of the path count, the
        // source count and numEntities.
        for (int i = 0; i < paths.length && i < source.length && i < numEntities; i++) {
            result.add(replaceFlowEntity(paths[i], source[i]));
        }
        return result.toArray(new String[result.size()]);
    }

    /** The entities of this ruleflow hold no links to other instances. */
    public NdMetaphorInstanceLinkInfo[] getLinkedInstancePaths(String tablePath) {
        return new NdMetaphorInstanceLinkInfo[0];
    }

    public String[][] getFilterParamsForLinkedMetaphor(int numParams, int contentElementIndex, String path) {
        // Returns two empty parameter arrays, whatever the arguments.
        return new String[][] {new String[0], new String[0]};
    }
}
