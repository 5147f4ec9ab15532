/*
 * Converts a decision graph into the levels, node records and parent-child arcs of a
 * decision-graph model. convert stores the graph and model and then calls buildModel, which clears
 * the model and inserts one level per ordered decision variable except the action key. buildModel
 * then walks the graph breadth-first, giving nodes sequential ids and building node infos that it
 * saves in blocks. A second breadth-first walk turns each node's parents into id pairs, which are
 * connected in blocks of the same size. The nodeIds map filled by the first walk is read by the
 * second, so both walks must visit the same nodes.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.system.NdThreadLocalLocale;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphArcsInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeBlockInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphRangeOp;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NdDecGraphBuilder {
    
    /**
     * Largest number of node infos handed to a single saveNodes call.
     */
    private static final int NODE_BLOCK_SIZE = 1000;
    /**
     * Largest number of parent-child pairs handed to a single connectNodePairs call.
     */
    private static final int ARC_BLOCK_SIZE = 1000;
    /**
     * Original name of the decision key that holds actions; buildModel creates no level for it.
     */
    private static final String ACTION_KEY_NAME = "_FIAction";
    
    /**
     * Graph being converted; set by convert and read only by buildModel.
     */
    private DecisionGraph graph;
    /**
     * Target model, set here or by convert; resetModel and addResultNode need it set before they
     * run.
     */
    private NdDecGraphModel model;
    
    public NdDecGraphBuilder() {
    }
    
    public NdDecGraphBuilder(NdDecGraphModel model) {
        this();
        this.model = model;
    }
    
    /**
     * Both fields are overwritten on each call, so one builder can convert several graphs in turn.
     * setLayout runs only after the whole model has been rebuilt.
     */
    public void convert(DecisionGraph graph, NdDecGraphModel model)
        throws NdMetaphorModelException {
        this.graph = graph;
        this.model = model;
        
        buildModel();
        this.model.setLayout(0);
    }
    
    
    /**
     * Describes a non-result node as a condition: kind 0 is categorical with an equality op over
     * every category string, kind 1 is a triad range and kind 2 is a numeric range. For both
     * ranged kinds only the first range of the node's condition is used. The returned info carries
     * the level's id taken from info.
     */
    private NdDecGraphNodeInfo createDecisionNodeInfo(Integer id,
        NdDecGraphLevelInfo info, DecisionNode node) {
        DecisionKey decisionKey = node.getDecisionKey();
        String nodeName = null;
        
        if (decisionKey != null) {
            nodeName = DecisionGraphUtil.getOriginalName(
                decisionKey.getName());
        }
        
        DecisionCondition decisionCondition = node.getDecisionCondition();
        List uniqueCategories = null;
        
        // Categorical keys yield category strings; other keys yield range objects, which are cast
        // element by element below.
        if (decisionKey.isVariableCategorical()) {
            uniqueCategories = ((CategoricalDecisionKey) decisionKey).getUniqueCategories(
                decisionCondition);
        } else {
            uniqueCategories = ((NumericalDecisionKey) decisionKey).getVariableRanges(
                decisionCondition);
        }
        
        int kind;
        NdDecGraphRangeOp rangeOp;
        String[] values;
        
        if (decisionKey.isVariableCategorical()) {
            kind = 0;
            rangeOp = NdDecGraphRangeOp.EQ;
            values = new String[uniqueCategories.size()];
            
            for (int index = 0; index < values.length; index++) {
                values[index] = (String) uniqueCategories.get(index);
            }
        } else if (decisionKey.isTriadVariable()) {
            kind = 1;
            VariableRange range = (TriadVariableRange) uniqueCategories.get(0);
            VariableRange boundingRange = ((NumericalDecisionKey) decisionKey).getBoundingRange();
            
            // A range open at the bottom, starting inclusively at the key's bounding minimum or at
            // negative infinity, is written as one upper bound. For example, a range from the
            // bounding minimum up to 50 with 50 excluded gives LT and one value, the max triad
            // value.
            if (((range.getMinValue() == boundingRange.getMinValue()) &&
                range.isMinInclusive()) ||
                (range.getMinValue() == Double.NEGATIVE_INFINITY)) {
                rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LE
                            : NdDecGraphRangeOp.LT;
                values = new String[] { ((TriadVariableRange) range).getMaxTriadValue() };
            } else if (((range.getMaxValue() == boundingRange.getMaxValue()) &&
                range.isMaxInclusive()) ||
                (range.getMaxValue() == Double.POSITIVE_INFINITY)) {
                // A range that reaches the bounding maximum inclusively, or positive infinity,
                // keeps only its lower bound with GE or GT.
                rangeOp = range.isMinInclusive() ? NdDecGraphRangeOp.GE
                            : NdDecGraphRangeOp.GT;
                values = new String[] { ((TriadVariableRange) range).getMinTriadValue() };
            } else {
                // A range bounded on both ends keeps both values, and the op encodes whether each
                // end is inclusive; for example, excluded 10 up to included 20 gives LT_LE.
                if (range.isMinInclusive()) {
                    rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LE_LE
                                : NdDecGraphRangeOp.LE_LT;
                } else {
                    rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LT_LE
                                : NdDecGraphRangeOp.LT_LT;
                }
                
                values = new String[] { ((TriadVariableRange) range).getMinTriadValue(),
                            ((TriadVariableRange) range).getMaxTriadValue() };
            }
        } else {
            kind = 2;
            VariableRange range = (VariableRange) uniqueCategories.get(0);
            VariableRange boundingRange = ((NumericalDecisionKey) decisionKey).getBoundingRange();
            
            // Uses the same bound tests as the triad branch, but the values come from formatBound.
            // For example, a range from the bounding minimum to an included 5000 gives LE and the
            // single value formatted from 5000.
            if (((range.getMinValue() == boundingRange.getMinValue()) &&
                range.isMinInclusive()) ||
                (range.getMinValue() == Double.NEGATIVE_INFINITY)) {
                rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LE
                            : NdDecGraphRangeOp.LT;
                values = new String[] { formatBound(decisionKey, range.getMaxValue()) };
            } else if (((range.getMaxValue() == boundingRange.getMaxValue()) &&
                range.isMaxInclusive()) ||
                (range.getMaxValue() == Double.POSITIVE_INFINITY)) {
                rangeOp = range.isMinInclusive() ? NdDecGraphRangeOp.GE
                            : NdDecGraphRangeOp.GT;
                values = new String[] { formatBound(decisionKey, range.getMinValue()) };
            } else {
                if (range.isMinInclusive()) {
                    rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LE_LE
                                : NdDecGraphRangeOp.LE_LT;
                } else {
                    rangeOp = range.isMaxInclusive() ? NdDecGraphRangeOp.LT_LE
                                : NdDecGraphRangeOp.LT_LT;
                }
                
                values = new String[] {
                            formatBound(decisionKey, range.getMinValue()),
                            formatBound(decisionKey, range.getMaxValue()) };
            }
        }
        
        return new NdDecGraphNodeInfo(info.getId(), nodeName, kind,
            rangeOp.getOpCode(), values);
    }
    
    /**
     * A result node is labelled by the "Name" attribute in the categorical result key's attribute
     * map for the node's result name, and true is passed along with that label.
     */
    private NdDecGraphNodeInfo createResultNodeInfo(Integer id, DecisionNode node) {
        
        DecisionKey decisionKey = node.getDecisionKey();
        String resultName = node.getDecisionResult().getName();
        String actionName = (String) ((CategoricalDecisionKey) decisionKey).getAttributeMap(
            resultName).getAttributeValue("Name");
        
        return new NdDecGraphNodeInfo(true, actionName);
    }
    
    
    protected void buildModel() throws NdMetaphorModelException {
        
        DecisionGraphTraversal decisionGraphTraversor = graph.getDecisionGraphTraversor();
        Iterator nodeIterator = decisionGraphTraversor.bft(true);
        DecisionNode rootNode = decisionGraphTraversor.getRootNode();
        HashMap nodeIds = new HashMap();
        HashMap levelInfos = new HashMap();
        
        // Clears the model and labels the start node before any level is inserted.
        resetModel();
        
        
        DecisionKeyOrdering decisionOrdering = graph.getDecisionOrdering();
        // Without an explicit ordering, one is derived from the graph, so the levels still follow
        // a variable order.
        if (decisionOrdering.getOrderingType() == OrderingType.NO_ORDERING) {
            decisionOrdering = DecisionGraphUtil.findGraphOrdering(graph);
        }
        int numberOfVariables = decisionOrdering.getNumberOfVariables();
        
        // Levels are numbered densely from 0, and the skipped action key takes no level number.
        int level = 0;
        for (int v = 0; v < numberOfVariables; v++) {
            DecisionKey decisionKey = decisionOrdering.getDecisionKey(v);
            String originalName = DecisionGraphUtil.getOriginalName(
                decisionKey.getName());
            if (ACTION_KEY_NAME.equals(originalName)) {
                continue;
            }
            
            String conditionGroupNameFromLabel =
                model.getConditionGroupNameFromLabel(decisionKey.getDescription());
            // The level label comes from the model's condition group lookup on the key's
            // description. It falls back to the key's original name when that lookup gives null or
            // blank text.
            if ((conditionGroupNameFromLabel == null) ||
                (conditionGroupNameFromLabel.trim().length() == 0)) {
                conditionGroupNameFromLabel = originalName;
            }
            NdDecGraphLevelInfo info = model.insertLevel(level,
                    conditionGroupNameFromLabel,
                    decisionKey.getDescription());
            ++level;
            
            // Stored under the decision key so that each node finds its level by its key in the
            // walk below.
            levelInfos.put(decisionKey, info);
        }
        
        // Restarting at 0 means a key absent from the ordering gets its level inserted at the
        // front. Each later such key goes one position after the previous one.
        level = 0;
        List nodeInfoList = new ArrayList();
        int nodeId = 1;
        
        while (nodeIterator.hasNext()) {
            DecisionNode node = (DecisionNode) nodeIterator.next();
            DecisionKey decisionKey = node.getDecisionKey();
            
            // The root gets id 0 and two empty infos. When the root is visited first, each later
            // node's id then equals its index in nodeInfoList; for example, the first node after
            // the root gets id 2 at index 2.
            if (node.equals(rootNode)) {
                nodeIds.put(node, new Integer(0));
                nodeInfoList.add(new NdDecGraphNodeInfo());
                nodeInfoList.add(new NdDecGraphNodeInfo());
                
            } else {
                String nodeName = null;
                
                if (decisionKey != null) {
                    nodeName = DecisionGraphUtil.getOriginalName(
                        decisionKey.getName());
                }
                
                // Result-key nodes become action infos and take no level.
                if (decisionKey.isResultKey()) {
                    nodeInfoList.add(createResultNodeInfo(new Integer(nodeId), node));
                } else {
                    NdDecGraphLevelInfo info = (NdDecGraphLevelInfo) levelInfos.get(decisionKey);
                    // A decision key not met in the ordering gets a level on demand, with a null
                    // group name and the key's original name. The level is cached so that later
                    // nodes of the same key share it.
                    if (info == null) {
                        info = model.insertLevel(level++, null, nodeName);
                        levelInfos.put(decisionKey, info);
                    }
                    
                    nodeInfoList.add(createDecisionNodeInfo(new Integer(nodeId),
                            info, node));
                }
                
                // Recorded so that the arc pass can translate each node into its id.
                nodeIds.put(node, new Integer(nodeId));
            }
            
            nodeId++;
        }
        
        NdDecGraphNodeInfo[] infos = (NdDecGraphNodeInfo[]) nodeInfoList.
                                     toArray(new NdDecGraphNodeInfo[nodeInfoList.size()]);
        // Rounds up. For example, 2500 infos after the placeholders give 2 full blocks plus a
        // remainder of 500, so 3 blocks.
        int blockCount = (infos.length - 2) / NODE_BLOCK_SIZE;
        
        if (((infos.length - 2) % NODE_BLOCK_SIZE) > 0) {
            blockCount++;
        }
        
        for (int b = 0; b < blockCount; b++) {
            // skip the two placeholder infos added for the root node
            int start = (b * NODE_BLOCK_SIZE) + 2;
            // The last block takes the remainder; with 2502 infos, block 2 starts at 2002 and
            // holds 500.
            int count = ((infos.length - start) > NODE_BLOCK_SIZE)
                        ? NODE_BLOCK_SIZE
                        : (infos.length - start);
            NdDecGraphNodeBlockInfo info = new NdDecGraphNodeBlockInfo(infos,
                        start, count);
            
            model.saveNodes(info);
        }
        
        
        // Starts a second walk after every node block is saved, so the nodes exist in the model
        // before any pair is connected.
        Iterator arcIterator = decisionGraphTraversor.bft(true);
        // The capacity is only a sizing hint, because a node with several parents adds several
        // pairs.
        List arcList = new ArrayList(nodeIds.size());
        
        while (arcIterator.hasNext()) {
            DecisionNode node = (DecisionNode) arcIterator.next();
            
            // The root has no parents here, so it adds no arcs and its id 0 appears only on the
            // parent side.
            if (node.equals(rootNode)) {
                continue;
            }
            
            Integer childId = (Integer) nodeIds.get(node);
            Iterator parents = decisionGraphTraversor.getParents(node, true);
            
            while (parents.hasNext()) {
                Integer parentId = (Integer) nodeIds.get((DecisionNode) parents.next());
                // Each arc is a pair of decimal id strings, parent first and child second, such as
                // {"0", "2"} for a first node under the root.
                arcList.add(new String[] { "" + parentId.intValue(),
                                                "" + childId.intValue() });
            }
        }
        
        String[][] arcs = (String[][]) arcList.toArray(new String[arcList.size()][]);
        // Rounds up like the node count, but with no placeholder offset: 2001 pairs give 3 blocks,
        // and the last holds 1 pair.
        int arcBlockCount = arcs.length / ARC_BLOCK_SIZE;
        
        if ((arcs.length % ARC_BLOCK_SIZE) > 0) {
            arcBlockCount++;
        }
        
        for (int b = 0; b < arcBlockCount; b++) {
            int start = b * ARC_BLOCK_SIZE;
            int count = ((arcs.length - start) > ARC_BLOCK_SIZE)
                        ? ARC_BLOCK_SIZE
                        : (arcs.length - start);
            NdDecGraphArcsInfo info = new NdDecGraphArcsInfo(arcs, start,
                        count);
            
            model.connectNodePairs(info);
        }
    }
    
    
    /**
     * Empties the model, then uses a new handle to set the group label to UNSPECIFIED and the
     * label from the StartNodeLabel string.
     */
    protected void resetModel() {
        NdDAGNodeHandle handle = new NdDAGNodeHandle();
        
        model.clearModel();
        
        model.setNodeGroupLabelInInstanceFile(handle, NdDecGraphModel.UNSPECIFIED);
        model.setNodeLabel(handle, NdStrings.lookup("StartNodeLabel"));
    }
    
    /**
     * Derives the action name as createResultNodeInfo does, but adds the node straight into the
     * model and returns the model's handle; buildModel does not call it.
     */
    protected NdDAGNodeHandle addResultNode(DecisionNode node) {
        DecisionKey decisionKey = node.getDecisionKey();
        String resultName = node.getDecisionResult().getName();
        String actionName = (String) ((CategoricalDecisionKey) decisionKey).getAttributeMap(
            resultName).getAttributeValue("Name");
        
        return model.addActionNode(actionName);
    }
    
    /**
     * Formats with the locale held by the thread's locale holder, so separators follow that
     * locale. Keys whose data type is "real" keep their fraction. Other keys are cast to int
     * first, which truncates toward zero, so 12.7 prints as 12.
     */
    private String formatBound(DecisionKey key, double value) {
        NumberFormat formatter = NumberFormat.getInstance(NdThreadLocalLocale.getLocale());
        
        String text;
        if ("real".equals(key.getDataType())) {
            text = formatter.format(value);
        } else {
            text = formatter.format((int) value);
        }
        
        return text;
    }
}
