/*
 * Keeps a decision tree of DecTreeNode objects joined by DecTreeChild links, and turns it to and
 * from a flat key/value text with NdMetaphorInfoFormat. In that text each node sits under a dotted
 * key, such as "node.1.0" for the first child of the root's second child. Editing methods resolve
 * an NdDecTreePath to a node through node(), call checkWritable before changing anything and call
 * modelChanged afterwards. NodeTable offers a node's outgoing links or its actions as rows of a
 * range table and routes its edits back through the same methods. startNodeEditing keeps the
 * stored text so that cancelNodeEditing can reload it.
 */
package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A decision tree held in a metaphor instance. Each node names the condition group that its
 * outgoing links test; each link carries a condition (a format such as "Between" and its values);
 * a leaf is an action node whose actions give the values the tree decides.
 */
public abstract class NdDecTreeInstanceModel extends NdMetaphorInstanceModel
        implements NdDecTreeModel, NdDecTreePathModel {

    /**
     * Condition formats: name, rendering description, value count. Those named by their operators
     * and quoted values are the ones the rule exchangers' tree sink selects for a link's test.
     */
    private static final String[][] CONDITION_FORMATS = {
        {"Equal to", "= {0}", "1"},
        {"Between", "{0} .. {1}", "2"},
        {"Less than", "< {0}", "1"},
        {"Greater than", "> {0}", "1"},
        {"Otherwise", "Otherwise", "0"},
        {"= 'value'", "= {0}", "1"},
        {"<= 'value'", "<= {0}", "1"},
        {"< 'value'", "< {0}", "1"},
        {">= 'value'", ">= {0}", "1"},
        {"> 'value'", "> {0}", "1"},
        {"'value' <= .. <= 'value'", "{0} <= .. <= {1}", "2"},
        {"'value' <= .. < 'value'", "{0} <= .. < {1}", "2"},
        {"'value' < .. <= 'value'", "{0} < .. <= {1}", "2"},
        {"'value' < .. < 'value'", "{0} < .. < {1}", "2"},
    };
    /**
     * Same column layout as CONDITION_FORMATS. A stored action is an array with the format name at
     * index 0 and its values after it, so "Value" gives arrays of length 2 such as {"Value",
     * "42"}.
     */
    private static final String[][] ACTION_FORMATS = {
        {"Value", "{0}", "1"},
    };

    /**
     * Replaced by load, so code holding a DecTreeNode from before a load, such as a NodeTable,
     * keeps working on nodes that are no longer in the tree.
     */
    private DecTreeNode root = new DecTreeNode("Root");
    /**
     * The labels that selectConditionGroupForOutgoingLinks accepts; never null, since every
     * assignment stores a non-null array.
     */
    private String[] conditionGroups = new String[0];
    /**
     * The text store() produced when node editing started; null when no editing is under way.
     */
    private String editingSnapshot;
    private NdDecTreePath editingPath;
    /**
     * Descriptions of actions, keyed by the action arrays themselves. String[] compares by
     * identity, so an action keeps its description only while the same array stays in the tree,
     * and the weak keys let entries of removed actions vanish. store() never writes these
     * descriptions, so they last only in memory.
     */
    private final Map<String[], String> actionDescriptions = new WeakHashMap<String[], String>();

    // ---------------------------------------------------------------- content

    @Override
    protected void load(String content) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(content);
        String[] groups = NdMetaphorInfoFormat.toArray(v.get("conditionGroups"));
        // Content without a "conditionGroups" entry leaves an empty list rather than null.
        conditionGroups = groups == null ? new String[0] : groups;
        // Content with no "node.name" key holds no tree, so a lone root named "Root" is used.
        root = v.containsKey("node.name") ? readNode(v, "node") : new DecTreeNode("Root");
    }

    /**
     * Rebuilds the node stored under key and, recursively, its children under key + "." + index. A
     * child's link data (label, format, values) sits under the child's own key, because writeNode
     * writes it there beside the child's entries.
     */
    private static DecTreeNode readNode(Map<String, String> v, String key) {
        DecTreeNode node = new DecTreeNode(v.get(key + ".name"));
        node.setConditionGroup(v.get(key + ".group"));
        int actions = NdMetaphorInfoFormat.toInt(v.get(key + ".actions"));
        for (int a = 0; a < actions; a++) {
            node.getActions().add(NdMetaphorInfoFormat.toArray(v.get(key + ".action." + a)));
        }
        int children = NdMetaphorInfoFormat.toInt(v.get(key + ".children"));
        for (int c = 0; c < children; c++) {
            String childKey = key + "." + c;
            // c rises from 0, so each child is appended and keeps its stored index; the link's
            // default format and values are overwritten right after.
            DecTreeChild link = node.insertChild(c, v.get(childKey + ".link"), readNode(v, childKey));
            link.setConditionFormat(v.get(childKey + ".format"));
            String[] values = NdMetaphorInfoFormat.toArray(v.get(childKey + ".values"));
            // Missing values become an empty array rather than null, since setConditionValues
            // clones the array it gets.
            link.setConditionValues(values == null ? new String[0] : values);
        }
        return node;
    }

    @Override
    protected String store() {
        // LinkedHashMap keeps the entries in the order they are written, a pre-order walk of the
        // tree, so they come out in a fixed order.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("conditionGroups", NdMetaphorInfoFormat.fromArray(conditionGroups));
        writeNode(v, "node", root);
        return NdMetaphorInfoFormat.encode(v);
    }

    /**
     * Writes the node's name, group, action count and actions under key, then each child's link
     * label, format and values under key + "." + index before recursing. A root with two leaves
     * writes "node.0.link" and "node.1.link". readNode reads the same keys, so the two must change
     * together.
     */
    private static void writeNode(Map<String, String> v, String key, DecTreeNode node) {
        v.put(key + ".name", node.getName());
        v.put(key + ".group", node.getConditionGroup());
        v.put(key + ".actions", String.valueOf(node.getActions().size()));
        for (int a = 0; a < node.getActions().size(); a++) {
            v.put(key + ".action." + a, NdMetaphorInfoFormat.fromArray(node.getActions().get(a)));
        }
        DecTreeChild[] children = node.getChildren();
        v.put(key + ".children", String.valueOf(children.length));
        for (int c = 0; c < children.length; c++) {
            String childKey = key + "." + c;
            v.put(childKey + ".link", children[c].getLinkLabel());
            v.put(childKey + ".format", children[c].getConditionFormat());
            v.put(childKey + ".values", NdMetaphorInfoFormat.fromArray(children[c].getConditionValues()));
            writeNode(v, childKey, children[c].getNode());
        }
    }

    /** An inner node without a condition group, or a leaf without actions, is a problem. */
    @Override
    protected List<String> check() {
        List<String> problems = new ArrayList<String>();
        check(root, problems);
        return problems;
    }

    private static void check(DecTreeNode node, List<String> problems) {
        // A tree of only the root, with no actions, reports "Root has no action".
        if (node.isLeaf() && node.getActions().isEmpty()) {
            problems.add(node.getName() + " has no action");
        }
        // The group only has to be non-null here; whether it is one of conditionGroups is not
        // checked.
        if (!node.isLeaf() && node.getConditionGroup() == null) {
            problems.add(node.getName() + " tests no condition group");
        }
        for (DecTreeChild c : node.getChildren()) {
            check(c.getNode(), problems);
        }
    }

    /** Also takes the condition groups that the links may test, by their labels, from the tree section of the instance's template. */
    @Override
    public void setMetaphorInstance(NdInstantiationElement instance) {
        // The superclass takes the instance first; the groups are then read from its template.
        super.setMetaphorInstance(instance);
        try {
            List<String> groups = new ArrayList<String>();
            for (NdDecisionMetaphorCellGroupDescriptor g : new NdDecTreeSectionFactory().createDescriptor(
                    (NdStructuredTemplate) instance.getTemplate()).getCellGroups()) {
                // Cell groups of role 1 are left out; every other group offers its label, or its
                // name when it has no label.
                if (g.getRole() != 1) {
                    groups.add(g.getLabel() != null ? g.getLabel() : g.getName());
                }
            }
            // An empty result keeps the groups loaded from the content instead of clearing them.
            if (!groups.isEmpty()) {
                conditionGroups = groups.toArray(new String[groups.size()]);
            }
        } catch (Exception e) {
            // a template without a tree section offers the groups that the content names
        }
    }

    /** Sets the condition groups that the links of this tree may test. */
    public void setConditionGroups(String[] conditionGroups) {
        // Stores a copy, so later changes to the caller's array do not reach the model; a null
        // array throws NullPointerException.
        this.conditionGroups = conditionGroups.clone();
    }

    public NdDecTreePathNode getTreeRootNode() {
        return root;
    }

    // ---------------------------------------------------------------- structure

    private DecTreeNode node(NdDecTreePath path) throws NdMetaphorModelException {
        // A null path and a path that locates no node both end in NdMetaphorModelException, so
        // callers never get a null node.
        DecTreeNode node = path == null ? null : path.locateNode(this);
        if (node == null) {
            throw new NdMetaphorModelException("No node at path " + path);
        }
        return node;
    }

    private DecTreeChild incomingLink(DecTreeNode node) throws NdMetaphorModelException {
        if (node.getParent() == null) {
            throw new NdMetaphorModelException("The root has no incoming link");
        }
        // getChildren returns a fresh array, but the DecTreeChild objects in it are the live
        // links, so changes to the result change the tree.
        return node.getParent().getChildren()[node.getIndexInParentNode()];
    }

    private int nodeCount(DecTreeNode node) {
        // Counts the node and every node below it; for a root with two leaves this is 3.
        int n = 1;
        for (DecTreeChild c : node.getChildren()) {
            n += nodeCount(c.getNode());
        }
        return n;
    }

    private String newNodeName() {
        // Names the new node after the current count: with three nodes in the tree, the next one
        // is "Node 4".
        return "Node " + (nodeCount(root) + 1);
    }

    /** Adds a leaf below the parent, reached by a link with the given label. */
    public NdDecTreePath addNewLink(NdDecTreePath parentPath, String newIncomingLinkLabel) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode parent = node(parentPath);
        DecTreeNode leaf = new DecTreeNode(newNodeName());
        // The new leaf goes last, so its index is the old child count; a parent with two children
        // gets it as child 2, and that child path is returned.
        int index = parent.getChildCount();
        parent.insertChild(index, newIncomingLinkLabel, leaf);
        modelChanged();
        return parentPath.getChildPath(index);
    }

    /**
     * Puts a new node on the link to the node at path: the new node takes that link, and the old
     * node hangs below it. Returns the path of the new node, which is the old node's path.
     */
    public NdDecTreePath insertNewNodeBefore(NdDecTreePath path) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode node = node(path);
        // The link, parent and index are read before removeChild, which clears the node's parent
        // and would make them unreachable.
        DecTreeChild link = incomingLink(node);
        DecTreeNode parent = node.getParent();
        int index = node.getIndexInParentNode();
        parent.removeChild(index);
        // The name is taken while the old node's subtree is detached, so those nodes are not in
        // the count.
        DecTreeNode inserted = new DecTreeNode(newNodeName());
        // The new node takes over the old link's label, format and values at the same index, so
        // the returned path now leads to it.
        DecTreeChild newLink = parent.insertChild(index, link.getLinkLabel(), inserted);
        newLink.setConditionFormat(link.getConditionFormat());
        newLink.setConditionValues(link.getConditionValues());
        // The old node hangs below through a fresh link with an empty label and the DecTreeChild
        // defaults: "Equal to" and a single empty value.
        inserted.insertChild(0, "", node);
        modelChanged();
        return path;
    }

    /** The copied subtree of a decision tree, in its text form. */
    private static class Subtree implements NdItem {
        private final String content;

        Subtree(String content) {
            this.content = content;
        }

        public String getItemName() {
            return "DecisionTreeSubtree";
        }

        @Override
        public Object clone() {
            return new Subtree(content);
        }
    }

    public Transferable copySubtreeToTransferable(NdDecTreePath subtreeRootPath) throws NdMetaphorModelException {
        Map<String, String> v = new LinkedHashMap<String, String>();
        // The subtree is written under "node" just as a whole tree is, so readNode can rebuild it
        // as a root. The link into the subtree root and conditionGroups are not part of the copy.
        // No checkWritable is called, so copying works on a read-only model.
        writeNode(v, "node", node(subtreeRootPath));
        return new NdItemSelection(new Subtree(NdMetaphorInfoFormat.encode(v)));
    }

    /** Adds the copied subtree as the last child of the node at path; returns its path. */
    public NdDecTreePath pasteSubtreeFromTransferable(Transferable transferable, NdDecTreePath path) throws NdMetaphorModelException {
        checkWritable();
        // Only an NdItemSelection holding a Subtree of this class is accepted; any other clipboard
        // content is refused with an exception.
        if (!(transferable instanceof NdItemSelection) || !(((NdItemSelection) transferable).getItem() instanceof Subtree)) {
            throw new NdMetaphorModelException("The clipboard holds no decision tree nodes");
        }
        Subtree subtree = (Subtree) ((NdItemSelection) transferable).getItem();
        DecTreeNode parent = node(path);
        // readNode makes new nodes at each paste, so pasting the same clipboard twice gives two
        // separate copies.
        DecTreeNode copy = readNode(NdMetaphorInfoFormat.decode(subtree.content), "node");
        int index = parent.getChildCount();
        // The pasted root is appended under a link with an empty label and the default condition.
        parent.insertChild(index, "", copy);
        modelChanged();
        return path.getChildPath(index);
    }

    /** Removes the node; its children take its place below its parent. */
    public void deleteNode(NdDecTreePath nodePath) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode node = node(nodePath);
        // incomingLink rejects the root, which has no parent to take its children.
        DecTreeChild link = incomingLink(node);
        DecTreeNode parent = node.getParent();
        int index = node.getIndexInParentNode();
        parent.removeChild(index);
        DecTreeChild[] children = node.getChildren();
        // Children are detached from the last index down, so the lower indices stay valid; the
        // children array still holds the links read before removal.
        for (int i = children.length - 1; i >= 0; i--) {
            node.removeChild(i);
        }
        for (int i = 0; i < children.length; i++) {
            // The children fill the gap in order: a node at index 1 with children A, B and C
            // leaves A, B and C at indices 1 to 3. A lone child takes over the deleted node's link
            // label, format and values; with several children, each keeps its own.
            DecTreeChild moved = parent.insertChild(index + i, children.length == 1 ? link.getLinkLabel() : children[i].getLinkLabel(),
                children[i].getNode());
            DecTreeChild source = children.length == 1 ? link : children[i];
            moved.setConditionFormat(source.getConditionFormat());
            moved.setConditionValues(source.getConditionValues());
        }
        modelChanged();
    }

    public void deleteSubtree(NdDecTreePath subtreeRootPath) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode node = node(subtreeRootPath);
        if (node.getParent() == null) {
            throw new NdMetaphorModelException("The root cannot be deleted");
        }
        // Removing the link drops the whole subtree below it.
        node.getParent().removeChild(node.getIndexInParentNode());
        modelChanged();
    }

    // ---------------------------------------------------------------- condition groups

    public String[] getAllowedConditionGroupLabelsForOutgoingLinks(NdDecTreePath parentNodePath) throws NdMetaphorModelException {
        // Called only so that a bad path throws; every node is offered the same groups, as a copy.
        node(parentNodePath);
        return conditionGroups.clone();
    }

    public String getSelectedConditionGroupLabelForOutgoingLinks(NdDecTreePath parentNodePath) throws NdMetaphorModelException {
        return node(parentNodePath).getConditionGroup();
    }

    public void selectConditionGroupForOutgoingLinks(NdDecTreePath parentNodePath, String label) throws NdMetaphorModelException {
        // The label must equal one of conditionGroups exactly.
        if (!Arrays.asList(conditionGroups).contains(label)) {
            throw new NdMetaphorModelException("Unknown condition group " + label);
        }
        setNodeGroupLabelInInstanceFile(parentNodePath, label);
    }

    /** Sets the condition group of the node as it is, without checking it against the allowed ones. */
    public void setNodeGroupLabelInInstanceFile(NdDecTreePath parentNodePath, String groupLabel) throws NdMetaphorModelException {
        checkWritable();
        // Unlike selectConditionGroupForOutgoingLinks, this accepts any label or null; check()
        // reports only a null group on an inner node.
        node(parentNodePath).setConditionGroup(groupLabel);
        modelChanged();
    }

    public void setNodeLabel(NdDecTreePath nodePath, String nodeLabel) throws NdMetaphorModelException {
        checkWritable();
        node(nodePath).setName(nodeLabel);
        modelChanged();
    }

    // ---------------------------------------------------------------- rendering

    private static String render(String[][] formats, String format, String[] values) {
        // Looks the format up by name and lets NdRangeTableCellRenderingInfo build the text from
        // its description and the values. An unknown format shows its first value, or nothing when
        // there are no values.
        for (String[] f : formats) {
            if (f[0].equals(format)) {
                NdRangeTableCellRenderingInfo info = new NdRangeTableCellRenderingInfo(f[1], values, false);
                return info.getMaskedText();
            }
        }
        return values.length == 0 ? "" : values[0];
    }

    private NdDecTreeNodeRenderingInfo renderingInfo(DecTreeNode node) {
        String incoming = null;
        if (node.getParent() != null) {
            DecTreeChild link = node.getParent().getChildren()[node.getIndexInParentNode()];
            // A non-empty link label wins over the condition. With an empty label, "Between" and
            // the values 1 and 5 are rendered from "{0} .. {1}". The root has no incoming link and
            // gets null.
            incoming = link.getLinkLabel() != null && link.getLinkLabel().length() > 0 ? link.getLinkLabel()
                : render(CONDITION_FORMATS, link.getConditionFormat(), link.getConditionValues());
        }
        StringBuilder actions = new StringBuilder();
        for (String[] action : node.getActions()) {
            if (actions.length() > 0) actions.append('\n');
            // Each action shows on its own line; action[0] is the format name and the rest are its
            // values.
            actions.append(render(ACTION_FORMATS, action[0], Arrays.copyOfRange(action, 1, action.length)));
        }
        return new NdDecTreeNodeRenderingInfo(node.getName(), incoming, node.getConditionGroup(), node.isLeaf(),
            actions.toString());
    }

    public NdDecTreeNodeRenderingInfo getNodeRenderingInformation(NdDecTreePath nodePath) {
        // An unknown path throws NdMetaphorModelException here as well.
        return renderingInfo(node(nodePath));
    }

    /** The node's info, followed by an array of its children's entries when it has children. */
    public Object[] getSubtreeRenderingInformation(NdDecTreePath subtreeRootNodePath) {
        List<Object> entries = new ArrayList<Object>();
        addRendering(node(subtreeRootNodePath), entries);
        return entries.toArray();
    }

    private void addRendering(DecTreeNode node, List<Object> entries) {
        // Entries nest like the tree: a root with leaves A and B gives [root, [A, B]], and if A
        // had a child C it would give [root, [A, [C], B]]. A leaf is followed by no array, which
        // is how a reader tells where a node's children start.
        entries.add(renderingInfo(node));
        if (!node.isLeaf()) {
            List<Object> children = new ArrayList<Object>();
            for (DecTreeChild c : node.getChildren()) {
                addRendering(c.getNode(), children);
            }
            entries.add(children.toArray());
        }
    }

    public Object[] getFullTreeRenderingInformation() {
        return getSubtreeRenderingInformation(new NdDecTreePath());
    }

    // ---------------------------------------------------------------- node editing

    /** Remembers the tree, so that cancelNodeEditing can bring it back. */
    public void startNodeEditing(NdDecTreePath nodePath) {
        // The whole tree is stored, not just the node at nodePath, so a cancel undoes every change
        // made in between.
        editingSnapshot = store();
        editingPath = nodePath;
        startEditing();
    }

    public void stopNodeEditing() throws NdMetaphorModelException {
        // Dropping the snapshot keeps the changes.
        editingSnapshot = null;
        editingPath = null;
        stopEditing();
    }

    public void cancelNodeEditing() throws NdMetaphorModelException {
        if (editingSnapshot != null) {
            // Reloading builds new node objects, so nodes, links and NodeTable instances obtained
            // during editing no longer belong to the tree. Action descriptions are lost with the
            // old arrays.
            load(editingSnapshot);
        }
        editingSnapshot = null;
        editingPath = null;
        stopEditing();
    }

    public boolean isActionNode(NdDecTreePath nodePath) throws NdMetaphorModelException {
        // A leaf is an action node; any node with outgoing links is a condition node.
        return node(nodePath).isLeaf();
    }

    private static String[] names(String[][] formats) {
        String[] names = new String[formats.length];
        for (int i = 0; i < formats.length; i++) {
            names[i] = formats[i][0];
        }
        return names;
    }

    private static int valueCount(String[][] formats, String format) throws NdMetaphorModelException {
        for (String[] f : formats) {
            if (f[0].equals(format)) {
                // Column 2 gives the number of values: "Between" has 2, "Otherwise" has 0.
                return Integer.parseInt(f[2]);
            }
        }
        throw new NdMetaphorModelException("Unknown format " + format);
    }

    public String[] getAllowedActionFormatLabels(NdDecTreePath nodePath, int actionIdx) throws NdMetaphorModelException {
        // Called only so that a bad path throws; every action offers the same formats.
        node(nodePath);
        return names(ACTION_FORMATS);
    }

    public String[] getIncomingLinkAllowedConditionFormatLabels(NdDecTreePath nodePath) throws NdMetaphorModelException {
        // incomingLink makes the root, which has no incoming link, throw.
        incomingLink(node(nodePath));
        return names(CONDITION_FORMATS);
    }

    /** Inserts an action with the first action format and empty values. */
    public void insertAction(NdDecTreePath nodePath, int index) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode node = node(nodePath);
        if (!node.isLeaf()) {
            throw new NdMetaphorModelException(node.getName() + " is no action node");
        }
        // With "Value" first in ACTION_FORMATS, the new action is {"Value", ""}. List.add throws
        // IndexOutOfBoundsException when index lies outside 0 to the action count.
        String[] action = new String[1 + valueCount(ACTION_FORMATS, ACTION_FORMATS[0][0])];
        Arrays.fill(action, "");
        action[0] = ACTION_FORMATS[0][0];
        node.getActions().add(index, action);
        modelChanged();
    }

    private String[] action(DecTreeNode node, int index) throws NdMetaphorModelException {
        if (index < 0 || index >= node.getActions().size()) {
            throw new NdMetaphorModelException(node.getName() + " has no action " + index);
        }
        return node.getActions().get(index);
    }

    public void selectActionFormat(NdDecTreePath nodePath, int actionIdx, String format) throws NdMetaphorModelException {
        checkWritable();
        DecTreeNode node = node(nodePath);
        String[] old = action(node, actionIdx);
        // Arrays.copyOf keeps the old values that fit and pads with null, which the loop turns
        // into empty strings; surplus values are cut off.
        String[] action = Arrays.copyOf(old, 1 + valueCount(ACTION_FORMATS, format));
        for (int i = 1; i < action.length; i++) {
            if (action[i] == null) action[i] = "";
        }
        action[0] = format;
        // The action gets a new array, and descriptions are keyed by array identity, so the
        // description is moved to the new key.
        String description = actionDescriptions.remove(old);
        if (description != null) actionDescriptions.put(action, description);
        node.getActions().set(actionIdx, action);
        modelChanged();
    }

    public void setActionValue(NdDecTreePath nodePath, int actionIdx, int valueIdx, String value) throws NdMetaphorModelException {
        checkWritable();
        String[] action = action(node(nodePath), actionIdx);
        // valueIdx counts values from 0 while slot 0 holds the format, so value 0 goes to
        // action[1]; a "Value" action accepts only valueIdx 0.
        if (valueIdx < 0 || valueIdx + 1 >= action.length) {
            throw new NdMetaphorModelException("The action format " + action[0] + " has no value " + valueIdx);
        }
        // The array is changed in place, so its description stays attached.
        action[valueIdx + 1] = value;
        modelChanged();
    }

    public void selectIncomingLinkConditionFormat(NdDecTreePath nodePath, String format) throws NdMetaphorModelException {
        checkWritable();
        DecTreeChild link = incomingLink(node(nodePath));
        // Values that fit are kept: "Equal to" with {"7"} switched to "Between" gives {"7", ""},
        // and switched to "Otherwise" gives none. The link label stays as it is.
        String[] values = Arrays.copyOf(link.getConditionValues(), valueCount(CONDITION_FORMATS, format));
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) values[i] = "";
        }
        link.setConditionFormat(format);
        link.setConditionValues(values);
        modelChanged();
    }

    public void setIncomingLinkConditionValue(NdDecTreePath nodePath, int conditionIdx, String value) throws NdMetaphorModelException {
        checkWritable();
        DecTreeChild link = incomingLink(node(nodePath));
        // getConditionValues returns a copy, so the changed array has to be set back on the link.
        String[] values = link.getConditionValues();
        if (conditionIdx < 0 || conditionIdx >= values.length) {
            throw new NdMetaphorModelException("The condition format " + link.getConditionFormat() + " has no value " + conditionIdx);
        }
        values[conditionIdx] = value;
        link.setConditionValues(values);
        // Clearing the label lets the rendered condition show instead of an old label.
        link.setLinkLabel("");
        modelChanged();
    }

    // ---------------------------------------------------------------- range tables

    /** The conditions of the node's outgoing links, one a row. */
    public NdRangeTableModel getNodeConditionsRangeTableModel(NdDecTreePath nodePath) throws NdMetaphorModelException {
        return new NodeTable(node(nodePath), false);
    }

    /** The actions of the node, one a row. */
    public NdRangeTableModel getNodeActionsRangeTableModel(NdDecTreePath nodePath) throws NdMetaphorModelException {
        return new NodeTable(node(nodePath), true);
    }

    /**
     * A live row view of one node. With actions set, its rows are the node's actions; otherwise
     * they are its outgoing links, and a row edits the link into the child at that index. It holds
     * the DecTreeNode itself, so it must be fetched again after the tree is reloaded.
     */
    private class NodeTable implements NdRangeTableModel {
        private final DecTreeNode node;
        private final boolean actions;
        /**
         * Shares the model's map, so descriptions set through one table show in any other.
         */
        private final Map<String[], String> descriptions = actionDescriptions;

        NodeTable(DecTreeNode node, boolean actions) {
            this.node = node;
            this.actions = actions;
        }

        private String[][] formats() {
            return actions ? ACTION_FORMATS : CONDITION_FORMATS;
        }

        private String format(int row) {
            return actions ? action(node, row)[0] : node.getChildren()[row].getConditionFormat();
        }

        private String[] values(int row) {
            if (actions) {
                String[] a = action(node, row);
                return Arrays.copyOfRange(a, 1, a.length);
            }
            return node.getChildren()[row].getConditionValues();
        }

        private NdDecTreePath childPath(int row) {
            // Path of the child at row, whose incoming link is the condition shown in that row.
            return new NdDecTreePath(node).getChildPath(row);
        }

        public int getRowCount() {
            return actions ? node.getActions().size() : node.getChildCount();
        }

        public boolean canInsertRow(int row) {
            // row may equal the row count, which appends; actions can only be added to a leaf.
            return !isReadOnly() && row >= 0 && row <= getRowCount() && (!actions || node.isLeaf());
        }

        public boolean canDeleteRow(int row) {
            return !isReadOnly() && row >= 0 && row < getRowCount();
        }

        public boolean canMoveRowUp(int row) {
            // Moves need a neighbour: row 0 cannot move up and the last row cannot move down.
            return !isReadOnly() && row > 0 && row < getRowCount();
        }

        public boolean canMoveRowDown(int row) {
            return !isReadOnly() && row >= 0 && row < getRowCount() - 1;
        }

        public void insertRow(int row) {
            if (actions) {
                insertAction(new NdDecTreePath(node), row);
            } else {
                checkWritable();
                // A condition row is a new link with an empty label to a new leaf; inserting one
                // into a leaf makes that leaf a condition node.
                node.insertChild(row, "", new DecTreeNode(newNodeName()));
                modelChanged();
            }
        }

        public void deleteRow(int row) {
            checkWritable();
            if (actions) {
                // Called for its bounds check before the action is removed.
                action(node, row);
                node.getActions().remove(row);
                modelChanged();
            } else {
                // Deleting a condition row removes the child and its whole subtree.
                deleteSubtree(childPath(row));
            }
        }

        private void swap(int a, int b) {
            checkWritable();
            if (actions) {
                List<String[]> list = node.getActions();
                // list.set returns the value it replaces, so this one line swaps the two actions.
                list.set(a, list.set(b, list.get(a)));
            } else {
                // Assumes a and b are adjacent, as moveRowUp and moveRowDown pass them. Both
                // removals use the lower index because the list shifts after the first one, so
                // rows [X, Y, Z] with swap(0, 1) become [Y, X, Z].
                DecTreeChild first = node.removeChild(Math.min(a, b));
                DecTreeChild second = node.removeChild(Math.min(a, b));
                // insertChild makes new link objects, so each link's format and values are copied
                // over from the removed one.
                DecTreeChild l1 = node.insertChild(Math.min(a, b), second.getLinkLabel(), second.getNode());
                l1.setConditionFormat(second.getConditionFormat());
                l1.setConditionValues(second.getConditionValues());
                DecTreeChild l2 = node.insertChild(Math.max(a, b), first.getLinkLabel(), first.getNode());
                l2.setConditionFormat(first.getConditionFormat());
                l2.setConditionValues(first.getConditionValues());
            }
            modelChanged();
        }

        public void moveRowUp(int row) {
            swap(row - 1, row);
        }

        public void moveRowDown(int row) {
            swap(row, row + 1);
        }

        public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
            List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
            // One cell per row, from firstRow through lastRow inclusive.
            for (int row = firstRow; row <= lastRow; row++) {
                infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
            }
            return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
        }

        public String getDescription(int row) {
            String d = actions ? descriptions.get(action(node, row)) : null;
            // Action rows show their stored description or nothing; condition rows show the link
            // label.
            return d != null ? d : actions ? "" : node.getChildren()[row].getLinkLabel();
        }

        /** Describes a row; for a condition this is the label of its link. */
        public void setDescription(int row, String description) {
            checkWritable();
            if (actions) {
                // Action descriptions live only in the shared map, so no modelChanged follows, and
                // store() does not keep them.
                descriptions.put(action(node, row), description);
            } else {
                // A non-empty link label replaces the rendered condition in the tree view.
                node.getChildren()[row].setLinkLabel(description);
                modelChanged();
            }
        }

        public void selectFormatTemplate(int row, String format) {
            if (actions) {
                selectActionFormat(new NdDecTreePath(node), row, format);
            } else {
                // A condition row edits the incoming link of the child at that row.
                selectIncomingLinkConditionFormat(childPath(row), format);
            }
        }

        public void setFieldValue(int row, int field, String value) {
            if (actions) {
                setActionValue(new NdDecTreePath(node), row, field, value);
            } else {
                setIncomingLinkConditionValue(childPath(row), field, value);
            }
        }

        public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
            String description = null;
            for (String[] f : formats()) {
                // description stays null when the format is not in the list.
                if (f[0].equals(format(row))) description = f[1];
            }
            return new NdRangeTableCellRenderingInfo(description, values(row), !isReadOnly());
        }

        public NdRangeTableCellEditingInfo getEditingInfo(int row) {
            String[] values = values(row);
            StringBuilder editing = new StringBuilder();
            for (int f = 0; f < values.length; f++) {
                // One text input per value, with ids such as N2:0:0 and N2:0:1 for the two values
                // of a "Between" in row 2.
                editing.append("<input id=N").append(row).append(":0:").append(f).append(" type=\"text\">");
            }
            return new NdRangeTableCellEditingInfo(editing.toString(), new String[values.length][0]);
        }

        public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
            // The row's current format and every format name it may switch to.
            return new NdRangeTableCellTemplatesInfo(format(row), names(formats()));
        }
    }

    // ---------------------------------------------------------------- links

    /** A node of this tree holds text only, so it links to no other instance. */
    public NdDecTreeInstanceLinkInfo[] getInstantiationPathsFromNode(NdDecTreePath path) {
        return new NdDecTreeInstanceLinkInfo[0];
    }

    public String[][] getFilterParamsForLinkedMetaphor(NdDecTreePath path, int firstRow, int lastRow) {
        // Returns two empty arrays whatever the path and rows.
        return new String[][] {new String[0], new String[0]};
    }
}
