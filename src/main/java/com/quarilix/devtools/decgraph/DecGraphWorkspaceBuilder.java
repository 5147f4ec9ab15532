/*
 * Builds a decision graph workspace from an NdDecGraphModel. createWorkspace resets the per-build
 * maps, creates an empty workspace, and hands off to buildWorkspace. buildWorkspace creates one
 * decision key per condition group and registers the keys by level. It then adds the action key
 * and its categories, orders the keys, and prepares either the initial graph or a complete graph
 * with one level per key. Finally buildGraphNodes creates, links and highlights the nodes. The
 * maps filled during this build are read later by node creation and by the range helpers, so
 * appendRangeValues and collectRangeValues only work after createWorkspace has run.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphConditionGroupInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphRangeOp;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.test.NdAssert;
import com.quarilix.util.NdWrappedRuntimeException;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.exception.GraphEditingException;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionGraphProperties;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionObjectsFactoryFacade;
import com.fairisaac.strategy.api.graph.EditableDataDictionary;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.strategy.api.graph.WorkspaceDataDefinition;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.impl.DecisionGraphWorkspaceManager;
import com.fairisaac.strategy.impl.DefaultEditableWorkspace;
import com.fairisaac.strategy.impl.WorkspaceBackedDecisionGraph;
import com.fairisaac.strategy.impl.graph.ConsolidatedValidator;
import com.fairisaac.strategy.impl.graph.DAG;
import com.fairisaac.strategy.impl.graph.DefaultEditableCategoricalKey;
import com.fairisaac.strategy.impl.loader.fsml.FSMLHead;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DecGraphWorkspaceBuilder
{
    private static final boolean DEBUG = false;
    public static final String NODE_LEVEL_KEY = "_node_level";
    /**
     * Name of the categorical action key; it is used as the key's name and label and as its entry
     * in keysByLevelId, and buildWorkspace picks the action key out of its key lists by this name.
     */
    private static final String ACTION_KEY_NAME = "_FIAction";

    /**
     * Taken from the initial graph in createWorkspace; it creates action nodes and key orderings.
     */
    private DecisionObjectsFactoryFacade objectsFactory;
    /**
     * Level id => decision key, plus the action key under ACTION_KEY_NAME; a LinkedHashMap, so
     * iteration follows insertion order. createWorkspace replaces it on each build.
     */
    private Map<String,DecisionKey> keysByLevelId;
    private Map<String,DecisionKey> keysByConditionGroup;    // name => DecisionKey
    private Map<String,String> actionLabels;    // action node id => action label
    /**
     * Filled by collectActions and read by addActionKeyCategories, which looks each category name
     * up here to set its "Id" attribute.
     */
    private Map<String,Integer> actionIds;    // action label => int unique id
    /**
     * Rebuilt by createConditionKeys; addTriadRange reads a group's absolute min and max
     * boundaries from here.
     */
    private Map<String,NdDecGraphConditionGroupInfo> conditionGroups;    // name => condition group info
    /**
     * The workspace's data definition; every key and condition node is created through it.
     */
    private WorkspaceDataDefinition dataDefinition;
    private DecisionGraphWorkspace workspace;
    private NdDecGraphModel model;
    /**
     * Starts as the initial graph; buildWorkspace may replace it with the complete graph, and
     * buildGraphNodes edits whichever graph is current.
     */
    private WorkspaceBackedDecisionGraph decisionGraph;
    /**
     * Each evaluated range folds an OpenSide into this value through combine; createWorkspace does
     * not reset it, so it accumulates over every build done by one instance.
     */
    private OpenSide rangeKind = OpenSide.UNKNOWN;
    /**
     * Next generated "Id" for a key whose group has no usable decision var id; it starts at 1 and
     * is not reset between builds.
     */
    private int nextDecisionVarId = 1;
    /**
     * The sorted key array from the last buildWorkspace, returned by getLevelKeys; null before any
     * build.
     */
    private DecisionKey levelKeys[];
    /**
     * The three diff colours stay null until one of the setters runs, and a null colour is then
     * stored as a node's highlight.
     */
    private Color colorRemoved;
    private Color colorAdded;
    private Color colorChanged;

    public DecGraphWorkspaceBuilder()
    {
    }

    /**
     * Sets the colours that mark added, removed and changed nodes.
     */
    public void setDiffColors(Color added, Color removed, Color changed)
    {
        colorAdded = added;
        colorRemoved = removed;
        colorChanged = changed;
    }

    /**
     * Deletes the category named nodeId from the action key stored under ACTION_KEY_NAME in
     * keysByConditionGroup; it does nothing when that map holds no key under that name.
     */
    protected void removeActionCategory(String nodeId)
        throws DictionaryModificationException
    {
        DefaultEditableCategoricalKey actionKey =
            (DefaultEditableCategoricalKey)keysByConditionGroup.get(ACTION_KEY_NAME);
        if (actionKey != null)
        {
            // deleteUniqueCategories takes a list, so the single id is wrapped in one.
            List<String> actionCategoryToDelete = new ArrayList<String>();
            actionCategoryToDelete.add(nodeId);
            actionKey.deleteUniqueCategories(actionCategoryToDelete);

        }
    }

    /**
     * Works in three passes over nodes, in an order that matters. First it clears every validator
     * on the workspace's ConsolidatedValidator and creates a DecisionNode for each info. Next it
     * links each node to its parents, then it annotates diffs. Linking looks up both daughter and
     * parent in createdNodes, so every node must exist first, because a node can come before its
     * parents in the array.
     */
    private void buildGraphNodes(
        NdDecGraphNodeInfo nodes[],
        HashMap<NdDAGNodeHandle, NdDecGraphNodeInfo> nodeHandles)
        throws UnknownKeyException, GraphEditingException,
        DictionaryModificationException
    {
        HashMap<NdDecGraphNodeInfo,DecisionNode> createdNodes =
            new HashMap<NdDecGraphNodeInfo, DecisionNode>();
        // One buffer shared by all condition nodes; it is cleared after each one so the next node
        // starts from an empty list.
        List<String> conditionValues = new ArrayList<String>();
        HashMap<String, Integer> diffCounts = new HashMap<String, Integer>();
        ((ConsolidatedValidator)
          workspace.getValidator()).removeAllValidators();
        // Create all the nodes.
        for (int ii = 0; ii < nodes.length; ii++)
        {
            DecisionNode decNode = null;
            // The root is not created; the current graph's existing root node stands for the root
            // info.
            if (nodes[ii].isRootNode())
            {
                decNode = decisionGraph.getDecisionGraphTraversor().getRootNode();
                createdNodes.put(nodes[ii], decNode);
            }
            else
            {
                if (nodes[ii].isActionNode())
                {
                    decNode = createActionNode(nodes[ii]);
                    createdNodes.put(nodes[ii], decNode);
                }
                else
                {
                    decNode = createConditionNode(
                        conditionValues, nodes[ii]);
                    conditionValues.clear();
                    createdNodes.put(nodes[ii], decNode);
                }
            }
            // The root is skipped here because it is already part of the graph.
            if (decNode != null && !nodes[ii].isRootNode())
            {
                if (nodes[ii].isActionNode())
                {
                    // Only action nodes whose first parent is part of the
                    // model are added.
                    NdDecGraphNodeInfo parent =
                        nodeHandles.get(nodes[ii].getPredNodeHandles()[0]);
                    // A null parent means the first predecessor handle is not a node of the model;
                    // such an action node is created but neither added to the graph nor removed
                    // from the action categories.
                    if (parent != null)
                    {
                        decisionGraph.getDecisionGraphBuilder(
                           false).addZombieNode(decNode, false);
                        removeActionCategory(nodes[ii].getHandle().getId());
                    }
                }
                else
                {
                    // Condition nodes are always added, whatever their parents are.
                    decisionGraph.getDecisionGraphBuilder(
                        false).addZombieNode(decNode, false);
                }
            }
        }
        // Link the nodes together.
        for (int ii = 0; ii < nodes.length; ii++)
        {
            NdDAGNodeHandle predHandles[] = nodes[ii].getPredNodeHandles();
            // A node whose first predecessor id is "true" or "false" gets no edges at all; this
            // check happens before any of its predecessor handles are looked up.
            if (predHandles.length > 0 &&
                (predHandles[0].getId().equals("true") ||
                 predHandles[0].getId().equals("false")))
            {
                continue;
            }
            DecisionNode daughter = createdNodes.get(nodes[ii]);
            for (int jj = 0; jj < predHandles.length; jj++)
            {
                // Predecessor handles that are not nodes of the model are skipped, so only edges
                // between model nodes are built.
                NdDecGraphNodeInfo parentHandle = nodeHandles.get(predHandles[jj]);
                if (parentHandle == null)
                {
                    continue;
                }
                // Every model node already has an entry here from the first pass, so a parent
                // found in nodeHandles always maps to a created node.
                DecisionNode parent = createdNodes.get(parentHandle);

                // Called once per parent, so a node with three predecessors in the model gets
                // three incoming edges.
                decisionGraph.getDecisionGraphBuilder(false).addNode(daughter, parent, true);
            }
        }

        // Runs after linking, so each node is already placed in decisionGraph when
        // annotateDifference reads its mapping.
        for (int ii = 0; ii < nodes.length; ii++)
        {
            DecisionNode daughter = createdNodes.get(nodes[ii]);
            if (!nodes[ii].isRootNode())
            {
                annotateDifference(
                    diffCounts, daughter, nodes[ii]);
            }
        }

    }

    /**
     * If the given node info indicates that the node has changed or is new,
     * add annotations so that the graph visualizer can highlight the node.
     */
    private void annotateDifference(
        Map<String,Integer> diffCounts,
        DecisionNode daughter,
        NdDecGraphNodeInfo targetNode)
    {
        int nodeDifference = targetNode.getDiffNodeType();
        // A diff type of -1 means the node is unchanged, so its key's annotations are left as they
        // are.
        if (nodeDifference == -1)
        {
            return;
        }

        DecisionKey decKey = daughter.getDecisionKey();
        // The annotations belong to the node's decision key, so all nodes sharing one key share
        // one Node_Diff map, told apart by node index.
        HashMap annotationMap = decKey.getAnnotationMap();
        // The Difference_Highlighting_Annotation flag is set only when the map is created here; an
        // existing map is reused without setting it.
        if (annotationMap == null)
        {
            annotationMap = new HashMap();
            annotationMap.put(
                "Difference_Highlighting_Annotation", 
                Integer.valueOf(1));
            decKey.setAnnotationMap(annotationMap);
        }

        // Nested map of node index => highlight colour, created on first use.
        HashMap nodeDiffMap = (HashMap)annotationMap.get(
            "Node_Diff");
        if (nodeDiffMap == null)
        {
            nodeDiffMap = new HashMap();
            annotationMap.put(
                "Node_Diff",
                nodeDiffMap);
        }

        // Map the node's index to its highlight color.
        DAG.MapEntry entry = (DAG.MapEntry)daughter.getMapping(decisionGraph);
        // For example, diff type 1 at node index 7 stores 7 => colorAdded; a diff type outside 0
        // to 3 stores null.
        nodeDiffMap.put(entry.nodeIndex,
            this.colorForDiffType(nodeDifference));

    }

    // 0 = removed, 1 = new, 2 and 3 = changed
    private Color colorForDiffType(int diff)
    {
        Color result = null;
        if (diff == 0)
        {
            result = colorRemoved;
        }
        else if (diff == 1)
        {
            result = colorAdded;
        }
        else if (diff == 3 ||
            diff == 2)
        {
            result = colorChanged;
        }
            
        // Any other diff value yields null, as does a type whose color was never set through
        // setDiffColors.
        return result;
    }

    /**
     * Creates an action node on the action key, using the node's label as the value after removing
     * a leading "= ". For example, "= approve" becomes "approve", while "=approve" stays as it is.
     * It needs addActionKeyCategories to have created the action key first.
     */
    private DecisionNode createActionNode(NdDecGraphNodeInfo node)
        throws UnknownKeyException
    {
        CategoricalDecisionKey actionKey =
            (CategoricalDecisionKey)keysByLevelId.get(ACTION_KEY_NAME);
        String value = node.getLabel();
        // The length check keeps substring(0,2) from throwing on a one-character label.
        if (value.length() > 1 && value.substring(0,2).equalsIgnoreCase("= "))
        {
            value = node.getLabel().substring(2);
        }
        return objectsFactory.createActionNode(actionKey, value);
    }

    /**
     * Replaces any key already registered for the level id; buildWorkspace uses this to overwrite
     * the level-order keys with the sorted ones.
     */
    public void registerLevelKey(DecisionKey key, NdDecGraphLevelInfo levelInfo)
    {
        keysByLevelId.put(levelInfo.getId(), key);
    }

    /**
     * Creates an action node from the label and adds it with the one-argument addZombieNode;
     * unlike buildGraphNodes it checks no parent and removes no category.
     */
    public void addZombieActionNode(NdDecGraphNodeInfo origNode)
        throws UnknownKeyException, GraphEditingException
    {
        DecisionNode zombie = this.createActionNode(origNode);
        decisionGraph.getDecisionGraphBuilder(false).addZombieNode(zombie);
    }

    /**
     * Sets the "Name" attribute of the category named by the node's handle id to the node's label.
     * The action key must exist and hold that category, for example after addActionCategory.
     */
    public void setActionName(NdDecGraphNodeInfo actionNode)
    {
        DefaultEditableCategoricalKey actionKey =
            (DefaultEditableCategoricalKey) keysByLevelId.get(ACTION_KEY_NAME);

        String actionValue = actionNode.getHandle().getId();
        String label = actionNode.getLabel();
        actionKey.getAttributeMap(actionValue).setAttributeValue("Name", label);

    }

    /**
     * Adds the node's handle id as an action category, creating the action key if needed, and
     * records the label in actionLabels. The category's "Id" is looked up in actionIds by that
     * handle id.
     */
    public void addActionCategory(NdDecGraphNodeInfo origNode)
        throws DictionaryModificationException
    {
        List<String> actionCategoryToAdd = new ArrayList<String>();
        String label = origNode.getLabel();
        String actionName = origNode.getHandle().getId();
        actionCategoryToAdd.add(actionName);
        this.actionLabels.put(actionName, label);
        addActionKeyCategories(actionCategoryToAdd);
    }

    /**
     * The key kind is checked in a fixed order: triad first, then numerical, then categorical. The
     * node's values are appended to conditionValues before the list goes to the data definition;
     * the caller clears the list afterwards.
     */
    private DecisionNode createConditionNode(List conditionValues,
                                             NdDecGraphNodeInfo node)
        throws UnknownKeyException
    {
        String levelId = node.getLevelID();
        DecisionKey key = keysByLevelId.get(levelId);
        // The node's level id must be registered in keysByLevelId; otherwise key is null and this
        // line throws.
        if (key.isTriadVariable())
        {
            addTriadRange(conditionValues, key, node);
            return dataDefinition.createTriadConditionNode(key.getName(), conditionValues);
        }
        else if (key instanceof NumericalDecisionKey)
        {
            addNumericalRange(conditionValues, key, node);
            return dataDefinition.createNumericalConditionNode(key.getName(), conditionValues);
        }
        else
        {
            addCategoricalValues(conditionValues, key, node);
            return dataDefinition.createCategoricalConditionNode(key.getName(), conditionValues);
        }
    }

    /**
     * Turns the node's operator and values into one TriadVariableRange. One-sided operators take
     * the missing bound from the condition group's absolute min or max, and two-sided ones use
     * values[0] and values[1]. For example, GT with "B" and group max "Z" gives ("B","Z",
     * exclusive, inclusive). Errors from the range are rethrown as NdMetaphorModelException.
     */
    private List<TriadVariableRange> addTriadRange(
        List conditionValues, DecisionKey key, NdDecGraphNodeInfo node)
    {
        NdDecGraphRangeOp conditionRange =
            NdDecGraphRangeOp.parseDisplayName(node.getNodeConditionLabel());
        String values[] = node.getConditionValues();

        // Look up the condition group of the key.
        String groupName = key.getBlazeAdvisorConditionName();
        // The key's condition name must be a group name stored by createConditionKeys; otherwise
        // conditionGroup is null and the next line throws.
        NdDecGraphConditionGroupInfo conditionGroup = conditionGroups.get(groupName);
        String absMin = conditionGroup.getMinBoundaryValue();
        String absMax = conditionGroup.getMaxBoundaryValue();
        // values[0] must exist. With a single value maxRange stays null, and only the two-sided
        // operators read it.
        String minRange = values[0];
        String maxRange = null;
        if (values.length > 1)
        {
            maxRange = values[1];
        }
        try
        {
            TriadVariableRange range;
            // The OpenSide folded in follows how the split point is bounded. It is OPEN_RIGHT for
            // LT, GE and LE_LT (intervals like [a,b)), OPEN_LEFT for LE, GT and LT_LE (intervals
            // like (a,b]), and MIXED for EQ, LT_LT and LE_LE.
            if (conditionRange == NdDecGraphRangeOp.EQ)
            {
                range = new TriadVariableRange(minRange, minRange, true, true);
                rangeKind = rangeKind.combine(OpenSide.MIXED);
            }
            else if (conditionRange == NdDecGraphRangeOp.LT)
            {
                // LT with value "M" gives [absMin, "M"), the lower part up to but excluding the
                // split value.
                range = new TriadVariableRange(absMin, minRange, true, false);
                rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
            }
            else if (conditionRange == NdDecGraphRangeOp.LE)
            {
                range = new TriadVariableRange(absMin, minRange, true, true);
                rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
            }
            else if (conditionRange == NdDecGraphRangeOp.GT)
            {
                range = new TriadVariableRange(minRange, absMax, false, true);
                rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
            }
            else if (conditionRange == NdDecGraphRangeOp.GE)
            {
                range = new TriadVariableRange(minRange, absMax, true, true);
                rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
            }
            else if (conditionRange == NdDecGraphRangeOp.LT_LE)
            {
                range = new TriadVariableRange(minRange, maxRange, false, true);
                rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
            }
            else if (conditionRange == NdDecGraphRangeOp.LT_LT)
            {
                range = new TriadVariableRange(minRange, maxRange, false, false);
                rangeKind = rangeKind.combine(OpenSide.MIXED);
            }
            else if (conditionRange == NdDecGraphRangeOp.LE_LE)
            {
                range = new TriadVariableRange(minRange, maxRange, true, true);
                rangeKind = rangeKind.combine(OpenSide.MIXED);
            }
            else
            {
                // LE_LT
                NdAssert.assertEquals(conditionRange, NdDecGraphRangeOp.LE_LT);
                // Any operator not matched above must be LE_LT, which NdAssert checks before the
                // range is built.
                range = new TriadVariableRange(minRange, maxRange, true, false);
                rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
            }

            // The range is appended to the caller's list, so repeated calls with the same list
            // collect several ranges.
            conditionValues.add(range);

        }

        catch (IllegalArgumentException ex)
        {
            // Both range exceptions keep only their message when rewrapped.
            throw new NdMetaphorModelException(ex.getMessage());
        }
        catch (IllegalStateException ex)
        {
            throw new NdMetaphorModelException(ex.getMessage());
        }

        return (List<TriadVariableRange>)conditionValues;
    }

    /**
     * Uses the same operator-to-OpenSide mapping as addTriadRange. Here the numbers are parsed as
     * the key's DATA_TYPE and one-sided bounds come from the key's bounding range. An infinite
     * bound is always made exclusive. For example, LE "50" on a key bounded [0,100] gives [0,50],
     * while on (-inf,100] it gives (-inf,50].
     */
    private List<VariableRange> addNumericalRange(
        List conditionValues, DecisionKey key, NdDecGraphNodeInfo node)
    {
        String dataType = 
           (String)key.getAttributeMap().getAttributeValue("DATA_TYPE");
        NdDecGraphRangeOp conditionRange =
            NdDecGraphRangeOp.parseDisplayName(node.getNodeConditionLabel());
        String values[] = node.getConditionValues();
        VariableRange currentRange = ((NumericalDecisionKey)key).getBoundingRange();

        double minRange;
        double maxRange;
        if (values.length == 1)
        {
            if (dataType == "real")
            {
                minRange = Double.parseDouble(values[0]);
                // With one value maxRange is 0, and only the two-sided operators read it.
                maxRange = 0;
            }
            else
            {
                // A string that is not an integer, such as "2.5", makes Integer.parseInt throw
                // NumberFormatException, which this method does not catch.
                minRange = Integer.parseInt(values[0]);
                maxRange = 0;
            }
        }
        else
        {
            if (dataType == "real")
            {
                minRange = Double.parseDouble(values[0]);
                maxRange = Double.parseDouble(values[1]);
            }
            else
            {
                minRange = Integer.parseInt(values[0]);
                maxRange = Integer.parseInt(values[1]);
            }
        }

        VariableRange range;
        if (conditionRange == NdDecGraphRangeOp.EQ)
        {
            range = new VariableRange(minRange, minRange, true, true);
            rangeKind = rangeKind.combine(OpenSide.MIXED);
        }
        else if (conditionRange == NdDecGraphRangeOp.LT)
        {
            // An infinite minimum cannot be included, so the lower end is exclusive; a finite
            // minimum is kept inclusive.
            if (currentRange.getMinValue() == Double.NEGATIVE_INFINITY )
            {
                range = new VariableRange(currentRange.getMinValue(), minRange, false, false);
            }
            else
            {
                range = new VariableRange(currentRange.getMinValue(), minRange, true, false);
            }
            rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
        }
        else if (conditionRange == NdDecGraphRangeOp.LE)
        {
            if (currentRange.getMinValue() == Double.NEGATIVE_INFINITY )
            {
                range = new VariableRange(currentRange.getMinValue(), minRange, false, true);
            }
            else
            {
                range = new VariableRange(currentRange.getMinValue(), minRange, true, true);
            }
            rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
        }
        else if (conditionRange == NdDecGraphRangeOp.GT)
        {
            // Mirrors the LT and LE cases: an infinite maximum is exclusive and a finite one
            // inclusive.
            if (currentRange.getMaxValue() == Double.POSITIVE_INFINITY )
            {
                range = new VariableRange(minRange, currentRange.getMaxValue(), false, false);
            }
            else
            {
                range = new VariableRange(minRange, currentRange.getMaxValue(), false, true);
            }
            rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
        }
        else if (conditionRange == NdDecGraphRangeOp.GE)
        {
            if (currentRange.getMaxValue() == Double.POSITIVE_INFINITY )
            {
                range = new VariableRange(minRange, currentRange.getMaxValue(), true, false);
            }
            else
            {
                range = new VariableRange(minRange, currentRange.getMaxValue(), true, true);
            }
            rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
        }
        else if (conditionRange == NdDecGraphRangeOp.LT_LE)
        {
            range = new VariableRange(minRange, maxRange, false, true);
            rangeKind = rangeKind.combine(OpenSide.OPEN_LEFT);
        }
        else if (conditionRange == NdDecGraphRangeOp.LT_LT)
        {
            range = new VariableRange(minRange, maxRange, false, false);
            rangeKind = rangeKind.combine(OpenSide.MIXED);
        }
        else if (conditionRange == NdDecGraphRangeOp.LE_LE)
        {
            range = new VariableRange(minRange, maxRange, true, true);
            rangeKind = rangeKind.combine(OpenSide.MIXED);
        }
        else
        {
            // LE_LT
            NdAssert.assertEquals(conditionRange, NdDecGraphRangeOp.LE_LT);
            range = new VariableRange(minRange, maxRange, true, false);
            rangeKind = rangeKind.combine(OpenSide.OPEN_RIGHT);
        }

        conditionValues.add(range);

        return conditionValues;
    }

    /**
     * Appends the node's values to the list and then passes the whole list to addUniqueCategories
     * on the key's original key. Any values already in the list are therefore offered again. The
     * original key must be a DefaultEditableCategoricalKey.
     */
    @SuppressWarnings("unchecked")
    private List<String> addCategoricalValues(
        List conditionValues, DecisionKey key, NdDecGraphNodeInfo node)
    {
        CategoricalDecisionKey originalKey = 
            (CategoricalDecisionKey)key.getOriginalKey();
        String values[] = node.getConditionValues();
        for (int ii = 0; ii < values.length; ii++)
        {
            conditionValues.add(values[ii]);
        }
        ((DefaultEditableCategoricalKey)originalKey).addUniqueCategories(conditionValues);
        return conditionValues;
    }

    /**
     * First it adds a null placeholder to keysByConditionGroup for each label of a non-root,
     * non-action node. Then, for each allowed action [label, id] pair from the model, it records
     * the label under nextActionName and appends that name to actionCategories. nextActionName is
     * the same string on every pass.
     */
    protected void collectActions(NdDecGraphNodeInfo origNodes[],
                                  List<String> actionCategories,
                                  List<String> nodeIdsAndActions)
            throws IOException, UnknownKeyException, GraphEditingException,
                    NdMetaphorWarningException, DictionaryModificationException
    {
        // Collect all the condition group label names from the non-action nodes.
        for (int ii = 0; ii < origNodes.length; ii++)
        {
            if (origNodes[ii].isRootNode() == false &&
                origNodes[ii].isActionNode() == false)
            {
                keysByConditionGroup.put(origNodes[ii].getLabel(), null);
            }
        }

        String allowedActionValues[][] = model.getAllowedActionValues();
        String nextActionName = new String("action_0");
        for (int ii = 0; ii < allowedActionValues.length; ii++)
        {
            String label = allowedActionValues[ii][0];
            String id = allowedActionValues[ii][1];
            actionLabels.put(nextActionName, label);
            actionCategories.add(nextActionName);
            // Only the first occurrence of a label gets an id, so nodeIdsAndActions lists each
            // label once in first-seen order. For example, A with id "5" gives 5, then B with a
            // blank id gives actionIds.size()+1 = 2.
            if (!actionIds.containsKey(label))
            {
                Integer idNumber = null;
                if (id != null && id.trim().length() > 0)
                {
                    // A non-numeric id makes this throw NumberFormatException.
                    idNumber = Integer.parseInt(id);
                }
                if (idNumber == null)
                {
                    idNumber = new Integer(actionIds.size() + 1);
                }
                actionIds.put(label, idNumber);
                nodeIdsAndActions.add(label);
            }

        }

    }

    /**
     * On the first call it creates the action key with the given categories and stores it in
     * keysByLevelId; later calls add them as unique categories. Each category then gets "Name" set
     * to itself and "Id" set to actionIds.get(category), which is null for a name not in
     * actionIds.
     */
    private void addActionKeyCategories(List<String> actionCategories)
        throws DictionaryModificationException
    {
        DefaultEditableCategoricalKey actionKey =
            (DefaultEditableCategoricalKey) keysByLevelId.get(ACTION_KEY_NAME);
        if (actionKey == null)
        {
            actionKey = (DefaultEditableCategoricalKey)
                dataDefinition.addActionKey(ACTION_KEY_NAME,
                    ACTION_KEY_NAME, actionCategories, null);
            ((Map)keysByLevelId).put(ACTION_KEY_NAME, actionKey);
        }
        else
        {
            actionKey.addUniqueCategories(actionCategories);
        }

        Integer nextId = null;
        for (String categoryName : actionCategories)
        {
            // The Name attribute is the category itself; setActionName can later replace it with a
            // label.
            actionKey.getAttributeMap(categoryName).setAttributeValue("Name", categoryName);
            nextId = actionIds.get(categoryName);
            actionKey.getAttributeMap(categoryName).setAttributeValue("Id", nextId);
        }

    }

    /**
     * Creates a key for every condition group, whether or not a level uses it. It then walks the
     * levels in order: the first level of a group registers that group's key under the level id,
     * and later levels of the same group reuse the key without registering it here. One key is
     * returned per level, so a group spanning two levels appears twice.
     */
    private List<DecisionKey> createConditionKeys()
        throws IOException, UnknownKeyException, GraphEditingException,
               NdMetaphorWarningException, DictionaryModificationException
    {
        // Collect all the variable descriptions.
        NdDecGraphConditionGroupInfo origConditionKeys[] =
            model.getAllConditionGroups();

        conditionGroups = new HashMap<String,NdDecGraphConditionGroupInfo>();
        Map<String,DecisionKey> keysByBlazeAdvisorName = new HashMap<String,DecisionKey>();
        for (NdDecGraphConditionGroupInfo conditionKey : origConditionKeys)
        {
            // conditionGroups is replaced on every call and later read by addTriadRange.
            conditionGroups.put(conditionKey.getName(), conditionKey);
            DecisionKey decisionKey = this.createKeyForConditionGroup(conditionKey);
            // Indexed by the key's own condition name, which the level info's condition group name
            // must match.
            keysByBlazeAdvisorName.put(decisionKey.getBlazeAdvisorConditionName(), decisionKey);
        }

        // Process variables in level order.
        NdDecGraphLevelInfo origLevels[] = model.getLevelOrder();
        List<DecisionKey> decisionKeys = new ArrayList<DecisionKey>();
        for (NdDecGraphLevelInfo levelInfo : origLevels)
        {
            // key is null when no created key carries this level's condition group name.
            DecisionKey key =
                keysByBlazeAdvisorName.get(levelInfo.getConditionGroupName());
            if (keysByConditionGroup.containsKey(levelInfo.getConditionGroupName()) == false)
            {
                this.registerLevelKey(key, levelInfo);
                keysByConditionGroup.put(levelInfo.getConditionGroupName(), key);
            }
            else
            {
                key = keysByConditionGroup.get(levelInfo.getConditionGroupName());
            }

            decisionKeys.add(key);

        }

        // Return the keys in level order.
        return decisionKeys;

    }


    /**
     * Chooses the key kind from srlType. Null or "integer" gives an integer key, "real" a real
     * key, and "triad", "alphanumeric" or isAlphaNumeric() a triad key; "string" and any other
     * value give a categorical key. isAlphaNumeric is only consulted when srlType matched neither
     * integer nor real. The key then gets its "Id".
     */
    private DecisionKey createKeyForConditionGroup(NdDecGraphConditionGroupInfo conditionGroup)
        throws DictionaryModificationException
    {
        DecisionKey key;
        String srlType = conditionGroup.getSrlType();
        if (srlType == null)
        {
            key = this.createIntegerKey(conditionGroup);
        }
        else if ("integer".equals(srlType))
        {
            key = this.createIntegerKey(conditionGroup);
        }
        else if ("real".equals(srlType))
        {
            key = this.createRealKey(conditionGroup);
        }    
        else if ("triad".equals(srlType) ||
                 "alphanumeric".equals(srlType) ||
                 conditionGroup.isAlphaNumeric())
        {
            key = this.createTriadKey(conditionGroup);
        }
        else if ("string".equals(srlType))
        {
            key = this.createCategoricalKey(conditionGroup);
        }
        else
        {
            // Unknown data type.
            key = this.createCategoricalKey(conditionGroup);
        }

        // Preserve the identification number (if present).
        String decisionVarId = conditionGroup.getDecisionVarId();

        // A missing, blank or literal "null" id takes the next generated number; for example, the
        // first two such keys get 1 and 2. Any other value is parsed, and a non-numeric one throws
        // NumberFormatException.
        if (decisionVarId == null || decisionVarId.trim().length() <= 0 ||
            decisionVarId.equals("null"))
        {
            key.getAttributeMap().setAttributeValue("Id",
               nextDecisionVarId++);
        }
        else
        {
            key.getAttributeMap().setAttributeValue("Id",
               new Integer(Integer.parseInt(decisionVarId)));

        }

        return key;
    }

    /**
     * The model's label for the condition name becomes both name and label of the new key.
     */
    private String getConditionGroupLabel(String condName)
    {
        return model.getConditionGroupLabelFromName(condName);
    }

    private DecisionKey createIntegerKey(NdDecGraphConditionGroupInfo conditionGroup)
        throws DictionaryModificationException
    {
        return createNumericalKey(conditionGroup,
                                  "integer");
    }

    private DecisionKey createRealKey(NdDecGraphConditionGroupInfo conditionGroup)
        throws DictionaryModificationException
    {
        return createNumericalKey(conditionGroup,
                                  "real");
    }

    /**
     * Missing, blank or literal "null" boundaries become infinities. For example, min "0" with no
     * max gives [0,+inf) with the group's inclusivity flags. The key gets
     * BLAZE_ADVISOR_CONDITION_NAME, DATA_TYPE and Increment attributes; Increment defaults to 0
     * and must otherwise be an integer string.
     */
    private DecisionKey createNumericalKey(NdDecGraphConditionGroupInfo conditionGroup, String srlType)
        throws DictionaryModificationException
    {

        // First look up the label from the name.
        String name = conditionGroup.getName();
        String label = getConditionGroupLabel(name);

        String s = conditionGroup.getMinBoundaryValue();
        // The literal string "null" is treated as an absent boundary.
        if (s != null && s.equals("null")) s = null;
        String bigS = conditionGroup.getMaxBoundaryValue();
        if (bigS != null && bigS.equals("null")) bigS = null;
        Double minRange = Double.NEGATIVE_INFINITY;
        if (s != null && s.trim().length() > 0)
        {
            minRange = Double.parseDouble(s);
        }
        Double maxRange = Double.POSITIVE_INFINITY;
        if (bigS != null && bigS.trim().length() > 0)
        {
            maxRange = Double.parseDouble(bigS);
        }
        boolean minInclusive = conditionGroup.isMinBoundaryInclusive();
        boolean maxInclusive = conditionGroup.isMaxBoundaryInclusive();
        DecisionKey key = dataDefinition.addNumericalKey(label, label,
            new VariableRange(minRange, maxRange, minInclusive, maxInclusive));

        key.getAttributeMap().setAttributeValue(
            "BLAZE_ADVISOR_CONDITION_NAME",
            name);
        key.getAttributeMap().setAttributeValue(
            "DATA_TYPE",
            srlType);

        String incrementValue = conditionGroup.getIncrementValue();
        if (incrementValue != null && incrementValue.trim().length() > 0 &&
            incrementValue.equals("null") == false)
        {
            // An increment such as "0.5" makes Integer.parseInt throw NumberFormatException.
            Integer increment = new Integer(Integer.parseInt(incrementValue));
            key.getAttributeMap().setAttributeValue(
                "Increment", increment);
        }
        else
        {
            Integer increment = new Integer(0);
            key.getAttributeMap().setAttributeValue(
                "Increment", increment);
        }
      
        return key;
    }

    /**
     * The key's allowed values are the group's value set in order, or an empty list when the group
     * has none.
     */
    private DecisionKey createCategoricalKey(NdDecGraphConditionGroupInfo conditionGroup)
        throws DictionaryModificationException
    {

        // First look up the information from the name.
        String name = conditionGroup.getName();
        String label = getConditionGroupLabel(name);
        String srlType = conditionGroup.getSrlType();
        List<String> allowedValues = new ArrayList<String>();
        String vs[] = conditionGroup.getValueSet();
        if (vs != null)
        {
            for (int ii = 0; ii < vs.length; ii++)
            {
                allowedValues.add(vs[ii]);
            }
        }
        return createNamedCategoricalKey(srlType, name, label, allowedValues);
    }

    /**
     * The label becomes the key's name and label, while the group name is kept in the
     * BLAZE_ADVISOR_CONDITION_NAME attribute and srlType in DATA_TYPE.
     */
    private DecisionKey
        createNamedCategoricalKey(
            String srlType, String name, String label, List<String> allowedValues)
        throws DictionaryModificationException
    {

        DecisionKey key = dataDefinition.addCategoricalKey(label, label, allowedValues);
        key.getAttributeMap().setAttributeValue(
            "BLAZE_ADVISOR_CONDITION_NAME",
            name);
        key.getAttributeMap().setAttributeValue(
            "DATA_TYPE",
            srlType);
        return key;
    }

    /**
     * The range comes from the group's boundaries only when both are non-null; otherwise it is
     * inclusive -inf to +inf. Here s holds the max and bigS the min. Boundary strings are passed
     * as given, and unlike numerical keys no DATA_TYPE or Increment attribute is set.
     */
    private DecisionKey createTriadKey(NdDecGraphConditionGroupInfo conditionGroup)
        throws DictionaryModificationException
    {
        TriadVariableRange range = null;
        String s = conditionGroup.getMaxBoundaryValue();
        String bigS = conditionGroup.getMinBoundaryValue();
        if (s != null && bigS != null)
        {
            range = new TriadVariableRange(
                conditionGroup.getMinBoundaryValue(),
                conditionGroup.getMaxBoundaryValue(),
                conditionGroup.isMinBoundaryInclusive(),
                conditionGroup.isMaxBoundaryInclusive());
        }
        else
        {
            range = new TriadVariableRange(
                Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, true);
        }

        // First look up the label from the name.
        String name = conditionGroup.getName();
        String label = getConditionGroupLabel(name);
        DecisionKey key = dataDefinition.addTriadNumericalKey(label, label, range);

        key.getAttributeMap().setAttributeValue(
            "BLAZE_ADVISOR_CONDITION_NAME",
            name);
        return key;
    }

    /**
     * Evaluates the condition of the given split node without creating a node,
     * updating the range kind and, for categorical keys, the key's categories.
     * @param node split node
     */
    void appendRangeValues(NdDecGraphNodeInfo node)
    {
        // The list is local and dropped after the call, so only the side effects remain.
        List conditionValues = new ArrayList();
        DecisionKey key = keysByLevelId.get(node.getLevelID());
        if (key.isTriadVariable())
        {
            addTriadRange(conditionValues, key, node);
        }
        else if (key instanceof NumericalDecisionKey)
        {
            addNumericalRange(conditionValues, key, node);
        }
        else
        {
            addCategoricalValues(conditionValues, key, node);
        }
    }

    /**
     * Appends to the caller's list and returns that same list, so two calls on one numerical level
     * leave two ranges in it.
     */
    List<?> collectRangeValues(List conditionValues, NdDecGraphNodeInfo info)
    {
        List<?> result = conditionValues;
        DecisionKey key =
            keysByLevelId.get(info.getLevelID());
        if (key.isTriadVariable())
        {
            result = addTriadRange(conditionValues, key, info);
        }
        else if (key instanceof NumericalDecisionKey)
        {
            result = addNumericalRange(conditionValues, key, info);
        }
        else
        {
            result = addCategoricalValues(conditionValues, key, info);
        }

        return result;
        
    }
    
    /**
     * Returns which ends of the ranges of the split nodes processed so far
     * were open.
     * @return a value indicating which end of the ranges were open
     */
    public OpenSide getRangeKind()
    {
        return rangeKind;
    }

    /**
     * Expects createWorkspace to have set the model, workspace, data definition and fresh maps.
     * Checked strategy API and IO exceptions are wrapped in NdWrappedRuntimeException, while
     * NdMetaphorModelException from the range helpers passes straight through.
     */
    public DecisionGraphWorkspace buildWorkspace() throws NdMetaphorModelException
    {
        try
        {
            // A LinkedHashMap keeps the model's node order; if two nodes share a handle, the later
            // one wins.
            HashMap<NdDAGNodeHandle, NdDecGraphNodeInfo> nodeHandles =
                new LinkedHashMap<NdDAGNodeHandle, NdDecGraphNodeInfo>();
            List<DecisionKey> decisionVars = createConditionKeys();

            NdDecGraphNodeInfo origNodes[] = model.getAllNodes();
            // Index the nodes by handle.
            for (int ii = 0; ii < origNodes.length; ii++)
            {
                nodeHandles.put(origNodes[ii].getHandle(), origNodes[ii]);
            }

            // Process the actions.
            List<String> actionCategories = new ArrayList<String>();
            List<String> nodeIdsAndActions = new ArrayList<String>();
            collectActions(origNodes, actionCategories, nodeIdsAndActions);
            // The call with an empty list makes sure the action key exists before the action
            // labels are added as categories.
            addActionKeyCategories(new ArrayList<String>());
            addActionKeyCategories(nodeIdsAndActions);
            // Appends the action key once, after the level keys, so decisionVars holds one key per
            // level plus the action key.
            for (String keyId : keysByLevelId.keySet())
            {
              if (ACTION_KEY_NAME.equals(keyId))
              {
                decisionVars.add(keysByLevelId.get(keyId));
              }
            }

            DecisionKey keyArray[] = decisionVars.toArray(new DecisionKey[0]);
            // The factory decides the sorted order; sortedKeys is then paired with the model
            // levels by position.
            DecisionKeyOrdering ordering =
                objectsFactory.createDecisionKeyOrdering(
                   keyArray, OrderingType.GENERAL_ORDERING);
            DecisionKey sortedKeys[] = ordering.toArray();
            NdDecGraphLevelInfo levels[] = model.getLevelOrder();
            for (int ii = 0; ii < levels.length; ii++)
            {
              // Replaces the level-order registrations from createConditionKeys with the sorted
              // key at the same position.
              registerLevelKey(sortedKeys[ii], levels[ii]);
              // Keys whose names DecisionGraphUtil.isDuplicate reports are added explicitly to the
              // editable data dictionary.
              if (DecisionGraphUtil.isDuplicate(sortedKeys[ii].getName()))
              {
                EditableDataDictionary dict = (EditableDataDictionary)
                    dataDefinition.getDataDictionary();
                dict.addDecisionKey(sortedKeys[ii]);
              }
            }

            // Level names follow decisionVars in level order rather than the sorted order, with
            // the action key left out.
            List<String> levelNames = new ArrayList<String>();
            levelKeys = sortedKeys;
            int keyCount = decisionVars.size();
            for (int ii = 0; ii < keyCount; ii++)
            {
              String keyName = decisionVars.get(ii).getName();
              if (ACTION_KEY_NAME.equals(keyName))
                continue;
              levelNames.add(keyName);
            }
            workspace.setPreferredOrdering(levelNames);

            // A model whose only node is the root uses the initial graph after marking the initial
            // state. Otherwise it uses the complete graph "@_COMPLETE_GRAPH_@", in TREE form and
            // ordered by the action key.
            if (origNodes.length == 1)
            {
                // Mark the initial state and use the initial graph.
                ((DefaultEditableWorkspace)workspace)
                    .markInitialState();
                decisionGraph =
                    (WorkspaceBackedDecisionGraph)
                    workspace.getInitialGraph();
            }
            else
            {
                // Create the complete graph ordered by the action key
                // and add a level for each decision variable.
                CategoricalDecisionKey actionKey =
                    workspace.getDataDefinition().getActionKey();
                DecisionKeyOrdering order =
                    workspace.getDataDefinition().createOrdering(
                        new String[]{actionKey.getName()});
                DecisionGraphState state =
                    new DecisionGraphState(Representation.TREE, order,
                        DecisionGraphProperties.DEFAULT);

                decisionGraph =
                    (WorkspaceBackedDecisionGraph)
                        workspace.findEditableGraph(
                        "@_COMPLETE_GRAPH_@", state, null);

                // Levels are numbered from 1 in levelNames order; for example, [age, income] puts
                // age at 1 and income at 2.
                int levelIndex = 1;
                for (String nodeLevelHref : 
                    levelNames)
                {
                    decisionGraph
                        .getDecisionGraphBuilder(false)
                        .addNewLevel(nodeLevelHref, levelIndex++);
                }

            }
            // Nodes go into whichever graph was chosen above.
            buildGraphNodes(origNodes, nodeHandles);

        }
        catch (GraphEditingException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        catch (NdMetaphorWarningException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        catch (UnknownKeyException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        catch (DictionaryModificationException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        catch (IOException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        catch (GraphNotFoundException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        return workspace;

    }

    /**
     * Create a workspace from the given model.
     * @param modelName a name for the workspace that is to be created
     * @param model metaphor decision graph model
     * @return a workspace built from the given model
     */
    public DecisionGraphWorkspace createWorkspace(
        String modelName, NdDecGraphModel model)
        throws NdMetaphorModelException
    {
        // Fresh maps on every call let one builder instance be reused for several models.
        keysByLevelId = new LinkedHashMap<String,DecisionKey>();
        actionLabels = new HashMap<String,String>();
        actionIds = new HashMap<String,Integer>();
        keysByConditionGroup = new HashMap<String,DecisionKey>();
        this.model = model;
        // The workspace is created under modelName, and its initial graph, data definition and
        // object factory are cached for the build.
        workspace = DecisionGraphWorkspaceManager.instance()
                .createEmptyWorkspace(modelName, model);
        decisionGraph = 
            (WorkspaceBackedDecisionGraph)workspace.getInitialGraph();
        dataDefinition = workspace.getDataDefinition();
        objectsFactory = decisionGraph.getDecisionObjectsFactory();
        DecisionGraphWorkspace resultWorkspace = buildWorkspace();
        // The header is applied after the build, on the workspace that buildWorkspace returns.
        applyHeader(modelName, resultWorkspace);
        return resultWorkspace;
    }

    /**
     * Returns the DecisionKeys of the graph in their general ordering,
     * including the action key.
     * @return array of decision keys corresponding to the graph levels
     */
    public DecisionKey[] getLevelKeys()
    {
        // Returns the field itself, so callers share the array with this builder.
        return levelKeys;
    }

    /**
     * Reuses the workspace's header or creates and attaches a new one. It then sets the SOURCE
     * Application to the model name, the SOURCE Project to the template name, and STRATEGY_LABEL
     * to the metaphor name.
     */
    private void applyHeader(String modelName, DecisionGraphWorkspace dgWorkspace)
    {
        FSMLHead header = (FSMLHead)dgWorkspace.getHeader();
        if (header == null)
        {
            header = new FSMLHead();
            dgWorkspace.attachHeader(header);
        }

        header.setDefaultHeaderInfo(false);
        header.setInfoProperty("SOURCE", 
            "Application", modelName);
        header.setInfoProperty("SOURCE", 
            "Project", model.getMetaphorTemplateName());
        header.setProperty("STRATEGY_LABEL", model.getMetaphorName());
    }

    /**
     * Has the same effect as setDiffColors, but takes the colours in the order removed, added,
     * changed.
     */
    public void setDifferenceColors(Color remColor, Color addColor, Color chgColor)
    {
        colorRemoved = remColor;
        colorAdded = addColor;
        colorChanged = chgColor;
    }

}
