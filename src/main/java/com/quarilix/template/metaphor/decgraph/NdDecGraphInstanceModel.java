/*
 * Keeps a decision graph as a map of nodes keyed by id, where each node lists the ids of its
 * predecessors. Every arc is therefore stored on its target, and successors are found by scanning
 * all nodes. load rebuilds that map and the level list from the flat key/value form that
 * NdMetaphorInfoFormat decodes, store writes the same keys back, and check reports unreachable and
 * dead-end nodes. Editing methods call checkWritable, change the map, levels or node fields, then
 * call modelChanged. One counter hands out fresh ids to action nodes and levels alike, and
 * NodeTable shows one node's bounds or action rows as a range table that writes straight into that
 * node.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A decision graph held in a metaphor instance: a start node, condition nodes ordered in levels
 * (each level tests one condition group, each node a range of it), and action nodes; arcs run
 * from a node to its successors. Nodes are named by handles: the start node by the empty one,
 * the others by their ids.
 */
public class NdDecGraphInstanceModel extends NdMetaphorInstanceModel implements NdDecGraphModel {

    /**
     * Per-node state: levelId, kind, opCode and values describe a condition node's range test,
     * action marks an action node whose rows live in actions, and predecessors holds the ids of
     * nodes with an arc into this one. An opCode of -1 means no range operator, and load uses the
     * same value when the op key is absent.
     */
    private static class Node {
        String label;
        String levelId;
        String groupLabel;
        int kind;
        int opCode = -1;
        String[] values = new String[0];
        boolean action;
        final List<String[]> actions = new ArrayList<String[]>();
        final List<String> predecessors = new ArrayList<String>();
    }

    /**
     * Key of the start node in nodes; id() also maps a null handle and the id "0" to this key.
     */
    private static final String START = "";

    /**
     * Insertion-ordered, so store writes and getAllNodes returns the start node first, then other
     * nodes in the order they were added or loaded; replacing an existing id keeps its place.
     */
    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private final List<NdDecGraphLevelInfo> levels = new ArrayList<NdDecGraphLevelInfo>();
    /**
     * Filled by setMetaphorInstance or setConditionGroups; clear resets neither this nor layout.
     */
    private NdDecGraphConditionGroupInfo[] conditionGroups = new NdDecGraphConditionGroupInfo[0];
    private int layout;
    /**
     * Next free numeric id, shared by addActionNode, saveNodes and insertLevel; load and saveNodes
     * raise it past every id they place.
     */
    private int nextId = 1;

    public NdDecGraphInstanceModel() {
        // Starts with the start node alone, so the empty handle resolves even before any content
        // is loaded.
        clear();
    }

    /**
     * Drops all nodes and levels and puts back a fresh start node labelled Start with no
     * predecessors; load and clearModel both start from here.
     */
    private void clear() {
        nodes.clear();
        levels.clear();
        Node start = new Node();
        start.label = "Start";
        nodes.put(START, start);
        nextId = 1;
    }

    // ---------------------------------------------------------------- content

    /** Also takes the condition groups from the decision graph section of the instance's template. */
    @Override
    public void setMetaphorInstance(NdInstantiationElement instance) {
        // Binds the instance in the superclass before its template is read.
        super.setMetaphorInstance(instance);
        try {
            // With a null instance or a template that is not structured, conditionGroups keeps
            // whatever it held before.
            if (instance != null && instance.getTemplate() instanceof NdStructuredTemplate) {
                NdDecisionMetaphorDescriptor d = new NdDecGraphSectionFactory()
                    .buildDescriptor((NdStructuredTemplate) instance.getTemplate());
                List<NdDecGraphConditionGroupInfo> groups = new ArrayList<NdDecGraphConditionGroupInfo>();
                for (NdDecisionMetaphorCellGroupDescriptor g : d.getCellGroups()) {
                    // Cell groups of role 1 are left out; every other role becomes a condition
                    // group, in descriptor order.
                    if (g.getRole() != 1) {
                        groups.add(new NdDecGraphConditionGroupInfo(g));
                    }
                }
                conditionGroups = groups.toArray(new NdDecGraphConditionGroupInfo[groups.size()]);
            }
        } catch (Exception e) {
            // a template without a decision graph section offers no condition groups
            conditionGroups = new NdDecGraphConditionGroupInfo[0];
        }
    }

    @Override
    protected void load(String content) {
        // Starting from the lone start node means nodes and levels missing from content do not
        // linger from an earlier graph.
        clear();
        Map<String, String> v = NdMetaphorInfoFormat.decode(content);
        layout = NdMetaphorInfoFormat.toInt(v.get("layout"));
        // levels gives the count of level.i.id / level.i.group pairs, with i counting from 0.
        int levelCount = NdMetaphorInfoFormat.toInt(v.get("levels"));
        for (int i = 0; i < levelCount; i++) {
            levels.add(new NdDecGraphLevelInfo(v.get("level." + i + ".id"), v.get("level." + i + ".group")));
        }
        // nodes lists every id, and each node's fields come from keys prefixed node.<id>., e.g.
        // node.4.label and node.4.preds for id 4.
        String[] ids = NdMetaphorInfoFormat.toArray(v.get("nodes"));
        for (int i = 0; ids != null && i < ids.length; i++) {
            String p = "node." + ids[i] + ".";
            // The start node's entry reuses the object clear created instead of adding a second
            // start node.
            Node n = ids[i].equals(START) ? nodes.get(START) : new Node();
            n.label = v.get(p + "label");
            n.levelId = v.get(p + "level");
            n.groupLabel = v.get(p + "group");
            n.kind = NdMetaphorInfoFormat.toInt(v.get(p + "kind"));
            // A missing op key yields -1, the same no-operator value a new Node has.
            n.opCode = v.containsKey(p + "op") ? NdMetaphorInfoFormat.toInt(v.get(p + "op")) : -1;
            String[] values = NdMetaphorInfoFormat.toArray(v.get(p + "values"));
            n.values = values == null ? new String[0] : values;
            // Boolean.parseBoolean gives false for a missing key, so such a node loads as a
            // condition node.
            n.action = Boolean.parseBoolean(v.get(p + "action"));
            // actions holds the row count; row a is read from node.<id>.action.<a>.
            int actionCount = NdMetaphorInfoFormat.toInt(v.get(p + "actions"));
            for (int a = 0; a < actionCount; a++) {
                n.actions.add(NdMetaphorInfoFormat.toArray(v.get(p + "action." + a)));
            }
            String[] preds = NdMetaphorInfoFormat.toArray(v.get(p + "preds"));
            if (preds != null) {
                n.predecessors.addAll(Arrays.asList(preds));
            }
            nodes.put(ids[i], n);
            // Ids other than the start's must parse as integers, since Integer.parseInt throws
            // otherwise; nextId ends one past the largest, e.g. ids 3 and 7 leave it at 8.
            if (!ids[i].equals(START)) {
                nextId = Math.max(nextId, Integer.parseInt(ids[i]) + 1);
            }
        }
    }

    @Override
    protected String store() {
        // Writes the keys load reads: layout, the level count and pairs, the node id list, then
        // each node's fields and predecessors.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("layout", String.valueOf(layout));
        v.put("levels", String.valueOf(levels.size()));
        for (int i = 0; i < levels.size(); i++) {
            v.put("level." + i + ".id", levels.get(i).getId());
            v.put("level." + i + ".group", levels.get(i).getConditionGroupName());
        }
        v.put("nodes", NdMetaphorInfoFormat.fromArray(nodes.keySet().toArray(new String[nodes.size()])));
        for (Map.Entry<String, Node> e : nodes.entrySet()) {
            String p = "node." + e.getKey() + ".";
            Node n = e.getValue();
            v.put(p + "label", n.label);
            v.put(p + "level", n.levelId);
            v.put(p + "group", n.groupLabel);
            v.put(p + "kind", String.valueOf(n.kind));
            // op is always written, including -1 for a node with no operator.
            v.put(p + "op", String.valueOf(n.opCode));
            v.put(p + "values", NdMetaphorInfoFormat.fromArray(n.values));
            v.put(p + "action", String.valueOf(n.action));
            v.put(p + "actions", String.valueOf(n.actions.size()));
            for (int a = 0; a < n.actions.size(); a++) {
                v.put(p + "action." + a, NdMetaphorInfoFormat.fromArray(n.actions.get(a)));
            }
            v.put(p + "preds", NdMetaphorInfoFormat.fromArray(n.predecessors.toArray(new String[n.predecessors.size()])));
        }
        return NdMetaphorInfoFormat.encode(v);
    }

    /** Every node but the start node needs a predecessor; every node without successors must be an action. */
    @Override
    protected List<String> check() {
        // Adds one message per broken rule per node, built from the node's label; an empty list
        // means no node broke either rule.
        List<String> problems = new ArrayList<String>();
        for (Map.Entry<String, Node> e : nodes.entrySet()) {
            Node n = e.getValue();
            if (!e.getKey().equals(START) && n.predecessors.isEmpty()) {
                problems.add(n.label + " cannot be reached");
            }
            // The size test spares a graph holding only the start node; once any other node
            // exists, a start node without successors is reported too.
            if (successorCount(e.getKey()) == 0 && !n.action && nodes.size() > 1) {
                problems.add(n.label + " leads nowhere");
            }
        }
        return problems;
    }

    // ---------------------------------------------------------------- nodes

    private static String id(NdDAGNodeHandle handle) {
        // A null handle and the id "0" both name the start node; every other id is used as given.
        String id = handle == null ? START : handle.getId();
        return "0".equals(id) ? START : id;
    }

    private Node node(NdDAGNodeHandle handle) throws NdMetaphorModelException {
        // Resolves a handle to its node or throws NdMetaphorModelException naming the handle, so
        // mutators stop before changing anything when a node is missing.
        Node n = nodes.get(id(handle));
        if (n == null) {
            throw new NdMetaphorModelException("No node " + handle);
        }
        return n;
    }

    private int successorCount(String id) {
        // Counts the nodes whose predecessor list holds id, i.e. the arcs leaving id, scanning
        // every node on each call.
        int count = 0;
        for (Node n : nodes.values()) {
            if (n.predecessors.contains(id)) count++;
        }
        return count;
    }

    private NdDecGraphNodeInfo info(String id, Node n) {
        // Action nodes carry only their label, while condition nodes carry level, kind, operator
        // and bounds; placedAt then attaches the node's handle, its predecessor handles and
        // whether it is the start node.
        NdDecGraphNodeInfo info = n.action ? new NdDecGraphNodeInfo(true, n.label)
            : new NdDecGraphNodeInfo(n.levelId, n.label, n.kind, n.opCode, n.values);
        NdDAGNodeHandle[] preds = new NdDAGNodeHandle[n.predecessors.size()];
        for (int i = 0; i < preds.length; i++) {
            preds[i] = new NdDAGNodeHandle(n.predecessors.get(i));
        }
        return info.placedAt(new NdDAGNodeHandle(id), preds, id.equals(START));
    }

    public NdDecGraphNodeInfo[] getAllNodes() {
        List<NdDecGraphNodeInfo> infos = new ArrayList<NdDecGraphNodeInfo>();
        for (Map.Entry<String, Node> e : nodes.entrySet()) {
            infos.add(info(e.getKey(), e.getValue()));
        }
        return infos.toArray(new NdDecGraphNodeInfo[infos.size()]);
    }

    public NdDecGraphNodeInfo getNode(NdDAGNodeHandle handle) {
        return info(id(handle), node(handle));
    }

    public void setNodeLabel(NdDAGNodeHandle handle, String label) throws NdMetaphorModelException {
        checkWritable();
        node(handle).label = label;
        modelChanged();
    }

    /** Sets the condition group label the node's successors test. */
    public void setNodeGroupLabelInInstanceFile(NdDAGNodeHandle handle, String groupLabel) throws NdMetaphorModelException {
        checkWritable();
        node(handle).groupLabel = groupLabel;
        modelChanged();
    }

    public NdDAGNodeHandle addActionNode(String name) throws NdMetaphorModelException {
        checkWritable();
        // Takes a new id from nextId; the node has no predecessors until connectNodes links one to
        // it, so check reports it unreachable until then.
        Node n = new Node();
        n.label = name;
        n.action = true;
        String id = String.valueOf(nextId++);
        nodes.put(id, n);
        modelChanged();
        return new NdDAGNodeHandle(id);
    }

    public void connectNodes(NdDAGNodeHandle from, NdDAGNodeHandle to) throws NdMetaphorModelException {
        checkWritable();
        // Both ends are resolved first, so a missing node throws before the cycle test runs.
        node(from);
        Node target = node(to);
        // Rejects a self-arc and any arc whose target already reaches its source. Example: with
        // arcs 1→2 and 2→3, connecting 3 to 1 asks reaches("1", "3"), which is true, so it throws.
        if (id(from).equals(id(to)) || reaches(id(to), id(from))) {
            throw new NdMetaphorModelException("Connecting " + from + " to " + to + " would make a cycle");
        }
        // An arc that already exists is not added twice, though modelChanged still fires.
        if (!target.predecessors.contains(id(from))) {
            target.predecessors.add(id(from));
        }
        modelChanged();
    }

    /** True when the graph leads from node from to node to. */
    private boolean reaches(String from, String to) {
        // Walks successors depth first: each node listing from as a predecessor is either the
        // target or the walk recurses from it. There is no visited set, so it relies on the arcs
        // staying acyclic, which connectNodes keeps, and shared sub-paths may be walked more than
        // once.
        for (Map.Entry<String, Node> e : nodes.entrySet()) {
            if (e.getValue().predecessors.contains(from) && (e.getKey().equals(to) || reaches(e.getKey(), to))) {
                return true;
            }
        }
        return false;
    }

    public void disconnectNodes(NdDAGNodeHandle from, NdDAGNodeHandle to) throws NdMetaphorModelException {
        checkWritable();
        node(from);
        // Removes only the arc from→to; if there was none, the list stays as it was and
        // modelChanged still fires.
        node(to).predecessors.remove(id(from));
        modelChanged();
    }

    public void connectNodePairs(NdDecGraphArcsInfo arcsInfo) throws NdMetaphorModelException {
        // startEditing and stopEditing bracket the batch; finally ends the bracket even when an
        // arc throws, and arcs connected before the failing one stay in place.
        startEditing();
        try {
            for (String[] arc : arcsInfo.getArcs()) {
                // Each arc is a [from id, to id] pair.
                connectNodes(new NdDAGNodeHandle(arc[0]), new NdDAGNodeHandle(arc[1]));
            }
        } finally {
            stopEditing();
        }
    }

    /** Adds the nodes of the block, the node at index i under id firstId + i. */
    public void saveNodes(NdDecGraphNodeBlockInfo blockInfo) {
        checkWritable();
        // Nodes come in with no predecessors and no group label, and an id already present is
        // replaced in place. Example: firstId 5 with three nodes writes ids 5, 6 and 7 and lifts
        // nextId to at least 8.
        NdDecGraphNodeInfo[] infos = blockInfo.getNodes();
        for (int i = 0; i < infos.length; i++) {
            NdDecGraphNodeInfo info = infos[i];
            Node n = new Node();
            n.label = info.getLabel();
            n.action = info.isActionNode();
            n.levelId = info.getLevelID();
            n.kind = info.getKind();
            n.opCode = info.getRangeOpCode();
            n.values = info.getConditionValues() == null ? new String[0] : info.getConditionValues();
            String id = String.valueOf(blockInfo.getFirstId() + i);
            nodes.put(id, n);
            nextId = Math.max(nextId, blockInfo.getFirstId() + i + 1);
        }
        modelChanged();
    }

    public void clearModel() throws NdMetaphorModelException {
        checkWritable();
        // Only nodes and levels are reset; layout and condition groups are kept.
        clear();
        modelChanged();
    }

    // ---------------------------------------------------------------- levels and groups

    public NdDecGraphLevelInfo insertLevel(int insertPoint, String type, String label) throws NdMetaphorModelException {
        checkWritable();
        // insertPoint may equal the level count, which appends the level.
        if (insertPoint < 0 || insertPoint > levels.size()) {
            throw new NdMetaphorModelException("Cannot insert a level at " + insertPoint);
        }
        // The id combines the new level count with a fresh counter value, e.g. with two levels and
        // nextId 9 it is L3_9 and nextId becomes 10; type becomes the level's condition group
        // name.
        NdDecGraphLevelInfo level = new NdDecGraphLevelInfo("L" + (levels.size() + 1) + "_" + nextId++, type);
        levels.add(insertPoint, level);
        modelChanged();
        return level;
    }

    public NdDecGraphLevelInfo[] getLevelOrder() {
        return levels.toArray(new NdDecGraphLevelInfo[levels.size()]);
    }

    public NdDecGraphConditionGroupInfo[] getAllConditionGroups() {
        // An array copy stops callers from reordering or replacing the model's entries, though the
        // group objects themselves are shared.
        return conditionGroups.clone();
    }

    /** Sets the condition groups the graph's levels may test. */
    public void setConditionGroups(NdDecGraphConditionGroupInfo[] groups) {
        this.conditionGroups = groups.clone();
    }

    /** Condition groups are labelled by their names. */
    public String getConditionGroupNameFromLabel(String label) {
        // Name and label are the same string both ways, so this and the reverse mapping return
        // their argument unchanged.
        return label;
    }

    public String getConditionGroupLabelFromName(String name) {
        return name;
    }

    /**
     * The actions the graph may take, as [name, id] pairs: the entries of the mapped values
     * provider that the template holds for its action group (none without such a template).
     */
    public String[][] getAllowedActionValues() throws NdMetaphorModelException {
        List<String[]> values = new ArrayList<String[]>();
        try {
            // With no bound instance, or a template that is not structured, there are no local
            // templates and the result is empty.
            NdTemplate template = getMetaphorInstance() == null ? null : getMetaphorInstance().getTemplate();
            NdTemplate[] locals = template instanceof NdStructuredTemplate
                ? ((NdStructuredTemplate) template).getTemplates() : new NdTemplate[0];
            for (NdTemplate local : locals) {
                if (local instanceof NdValuedTemplate
                        && String.valueOf(((NdValuedTemplate) local).getProviderName()).endsWith("NdMappedValuesListProvider")) {
                    for (NdProviderStaticArg arg : ((NdValuedTemplate) local).getArguments()) {
                        if (arg instanceof NdProviderStaticMultiArg) {
                            // Each multi-valued argument is one entry: its first two single values
                            // give the name and the id, and any further values are ignored.
                            NdProviderStaticSingleArg[] entry = ((NdProviderStaticMultiArg) arg).getMultiValue();
                            values.add(new String[] { entry[0].getValue(), entry[1].getValue() });
                        }
                    }
                }
            }
        } catch (NdTemplateException e) {
            // Template access failures are rethrown as model exceptions that keep the cause.
            throw new NdMetaphorModelException(e.getMessage(), e);
        }
        return values.toArray(new String[values.size()][]);
    }

    public void setLayout(int layoutType) throws NdMetaphorModelException {
        checkWritable();
        this.layout = layoutType;
        modelChanged();
    }

    public String getMetaphorTemplateName() {
        try {
            // Null when no instance is bound or it has no template; any exception while reading
            // the name also yields null.
            return getMetaphorInstance() == null || getMetaphorInstance().getTemplate() == null ? null
                : getMetaphorInstance().getTemplate().getIdeName();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMetaphorInstancePath() {
        return getInstanceReference();
    }

    // ---------------------------------------------------------------- range tables

    /** The node's condition: a table of one row, its range operator and bounds. */
    public NdRangeTableModel getNodeConditionsRangeTableModel(NdDAGNodeHandle handle) throws NdMetaphorModelException {
        // Each call builds a new table over the live node, so edits made through it change the
        // node directly.
        return new NodeTable(node(handle), false);
    }

    /** The actions of an action node, one a row. */
    public NdRangeTableModel getNodeActionsRangeTableModel(NdDAGNodeHandle handle) throws NdMetaphorModelException {
        return new NodeTable(node(handle), true);
    }

    /**
     * A range-table view of one node. In condition mode it has exactly one row, the node's bound
     * values, whose structure cannot change; in action mode each entry of node.actions is a row of
     * field values. Row descriptions live in this view only and are not stored with the node.
     */
    private class NodeTable implements NdRangeTableModel {
        private final Node node;
        private final boolean actions;
        private final Map<Integer, String> descriptions = new LinkedHashMap<Integer, String>();

        NodeTable(Node node, boolean actions) {
            this.node = node;
            this.actions = actions;
        }

        private String[] row(int row) {
            // Returns the live array, not a copy, so setFieldValue writes into the node. In
            // condition mode the row index is not checked, and any index gives the bound values.
            if (!actions) {
                return node.values;
            }
            if (row < 0 || row >= node.actions.size()) {
                throw new NdMetaphorModelException("No action " + row);
            }
            return node.actions.get(row);
        }

        public int getRowCount() {
            return actions ? node.actions.size() : 1;
        }

        public boolean canInsertRow(int row) {
            // Only action tables accept row edits, and only when the model is writable; an insert
            // may target the end, where row equals the count.
            return actions && !isReadOnly() && row >= 0 && row <= getRowCount();
        }

        public boolean canDeleteRow(int row) {
            return actions && !isReadOnly() && row >= 0 && row < getRowCount();
        }

        public boolean canMoveRowUp(int row) {
            return actions && !isReadOnly() && row > 0 && row < getRowCount();
        }

        public boolean canMoveRowDown(int row) {
            // The last row, at count - 1, cannot move down; with no rows this is false for every
            // row.
            return actions && !isReadOnly() && row >= 0 && row < getRowCount() - 1;
        }

        public void insertRow(int row) {
            if (!canInsertRow(row)) throw new NdMetaphorModelException("Cannot insert a row at " + row);
            // A new action row has one empty field.
            node.actions.add(row, new String[] {""});
            modelChanged();
        }

        public void deleteRow(int row) {
            if (!canDeleteRow(row)) throw new NdMetaphorModelException("Cannot delete row " + row);
            node.actions.remove(row);
            modelChanged();
        }

        public void moveRowUp(int row) {
            if (!canMoveRowUp(row)) throw new NdMetaphorModelException("Cannot move row " + row);
            // remove returns the row, which is put back one place up; e.g. rows [a, b, c] with row
            // 2 become [a, c, b].
            node.actions.add(row - 1, node.actions.remove(row));
            modelChanged();
        }

        public void moveRowDown(int row) {
            if (!canMoveRowDown(row)) throw new NdMetaphorModelException("Cannot move row " + row);
            node.actions.add(row + 1, node.actions.remove(row));
            modelChanged();
        }

        public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
            List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
            // One cell per row, from firstRow to lastRow inclusive.
            for (int row = firstRow; row <= lastRow; row++) {
                infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
            }
            return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
        }

        public String getDescription(int row) {
            String d = descriptions.get(Integer.valueOf(row));
            return d == null ? "" : d;
        }

        public void setDescription(int row, String description) {
            descriptions.put(Integer.valueOf(row), description);
        }

        /** For the condition, the name of a range operator (NdDecGraphRangeOp); actions have one format. */
        public void selectFormatTemplate(int row, String format) {
            checkWritable();
            if (actions) {
                return;
            }
            // Enum.valueOf throws IllegalArgumentException for a name that is no operator. The
            // bounds are resized to the operator's bound count: kept values stay and new slots
            // become empty strings, e.g. ["5"] under a two-bound operator becomes ["5", ""].
            NdDecGraphRangeOp op = NdDecGraphRangeOp.valueOf(format);
            node.opCode = op.getOpCode();
            node.values = Arrays.copyOf(node.values, op.getBoundCount());
            for (int i = 0; i < node.values.length; i++) {
                if (node.values[i] == null) node.values[i] = "";
            }
            modelChanged();
        }

        public void setFieldValue(int row, int field, String value) {
            checkWritable();
            String[] values = row(row);
            // Fields run from 0 to the row length minus one; a condition node's length is set by
            // its operator's bound count.
            if (field < 0 || field >= values.length) {
                throw new NdMetaphorModelException("No value " + field);
            }
            values[field] = value;
            modelChanged();
        }

        public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
            // Action rows show their value through the pattern {0}; condition rows use the
            // operator's display name, or null when the op code maps to no operator.
            String description = "{0}";
            if (!actions) {
                NdDecGraphRangeOp op = NdDecGraphRangeOp.fromOpCode(node.opCode);
                description = op == null ? null : op.getDisplayName();
            }
            // The values are cloned so the caller cannot change the node through the rendering
            // info; editability follows the model's write state.
            return new NdRangeTableCellRenderingInfo(description, row(row).clone(), !isReadOnly());
        }

        public NdRangeTableCellEditingInfo getEditingInfo(int row) {
            String[] values = row(row);
            StringBuilder editing = new StringBuilder();
            for (int f = 0; f < values.length; f++) {
                // One text input per field, with id N<row>:0:<field>; e.g. row 2 with two fields
                // gives N2:0:0 and N2:0:1.
                editing.append("<input id=N").append(row).append(":0:").append(f).append(" type=\"text\">");
            }
            // The second argument holds one empty array per field.
            return new NdRangeTableCellEditingInfo(editing.toString(), new String[values.length][0]);
        }

        public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
            if (actions) {
                // Action rows offer the single format Value.
                return new NdRangeTableCellTemplatesInfo("Value", new String[] {"Value"});
            }
            NdDecGraphRangeOp[] ops = NdDecGraphRangeOp.values();
            String[] names = new String[ops.length];
            for (int i = 0; i < ops.length; i++) {
                names[i] = ops[i].name();
            }
            // Every operator name is offered; the selected one is the node's current operator, or
            // null when its op code matches none.
            NdDecGraphRangeOp current = NdDecGraphRangeOp.fromOpCode(node.opCode);
            return new NdRangeTableCellTemplatesInfo(current == null ? null : current.name(), names);
        }
    }
}
