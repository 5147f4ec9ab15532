/*
 * Backs a decision graph view with a strategy workspace and an NdDecGraphModel. The constructor
 * starts with an empty workspace. load builds a DecGraphWorkspaceBuilder and an NdDecGraphBuilder
 * for the model, applies the diff colors, replaces the workspace and caches the level keys, so it
 * must run before the node, attach and state calls that use those builders. Node methods read
 * NdDecGraphNodeInfo from the model and send action nodes and other nodes to different builder
 * calls. The view key, label and title methods pick action names from the workspace's used
 * actions, which getViewTitle and findDefaultAction refresh into a shared field.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.fairisaac.ruleviz.utils.ProgressState;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionAnalysisMetric;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphProperties;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.impl.DecisionGraphWorkspaceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NdDevDecGraphViewModel implements NdDecGraphViewModel {

  public NdDevDecGraphViewModel(NdDecGraphModel model) {
    // The model here only seeds an empty workspace; the model field stays unset, so getModel
    // returns null until load.
    workspace = DecisionGraphWorkspaceManager.
      instance().createEmptyWorkspace(null,model);
    activeTool = "SelectTool";
  }

  public void setUiContext(MessageSink context) {
  }

  public void load(NdDecGraphModel model,NdDevSimpleOptionsItem options) {
    // Reloading the same model instance keeps the existing workspace, builders and keys. The
    // comparison is by identity, so an equal but distinct model is loaded again.
    if (model == this.model) {
      return;
    }
    this.model = model;

    // Builders are rebuilt on each real load, dropping any state tied to the previous model.
    graphOperations = new DecGraphWorkspaceBuilder();
    graphSyncer = new NdDecGraphBuilder(this.model);
    graphOperations.setDiffColors
      (options.getColorOption
        ( "diffquery.color.add.background"),
      options.getColorOption(
        "diffquery.color.delete.background"),
      options.getColorOption(
        "diffquery.color.change.background"));		

    // The workspace is replaced before the keys are read from the builder. A metaphor model
    // failure is rethrown unchecked after this.model and both builders have already been replaced.
    try {
      workspace = graphOperations.createWorkspace("BLAZE", model);
      keys = graphOperations.getLevelKeys();
    }
    catch (NdMetaphorModelException exc) {
      throw new RuntimeException(exc);
    }
  }

  /**
   * Gets the model's keys*/
  public DecisionKey[] getKeys() {
    return keys;
  }

  public NdDecGraphModel getModel() {
    return model;
  }

  public void clearNodes() {
    // not used
  }

  public void removeNode(NdDecGraphViewNode node) {
    graphOperations.registerLevelKey
      (node.getKey(), node.getLevelInfo());

  }

  public void addNode(NdDecGraphViewNode node) {
    // The node info is looked up by handle and stored on the view node first. Action nodes add
    // their category to the builder's dictionary, and a failed dictionary change is rethrown
    // unchecked. Other nodes get as children the range values the builder collects into a fresh
    // list.
    NdDAGNodeHandle hnode = node.getHandle();
    NdDecGraphNodeInfo nodeInfo
      = getModel().getNode(hnode);
    node.setNodeInfo(nodeInfo);
    if (nodeInfo.isActionNode()) {
      try {
        graphOperations.addActionCategory(nodeInfo);
      }
      catch (DictionaryModificationException ex) {
        throw new RuntimeException(ex);
      }
    }
    else {
      node.setChildren
        (graphOperations.collectRangeValues
          (new ArrayList<String>(), nodeInfo));
    }
  }

  public void deselectNode(NdDecGraphViewNode node) {
    // Works on the parent handle: when the parent is an action node, each predecessor of it is
    // connected to the next node and then disconnected from the parent, so the parent is bypassed
    // in the model.
    NdDAGNodeHandle hparent = node.getParentHandle();
    NdDAGNodeHandle hnext = node.getNextHandle();
    NdDecGraphNodeInfo nodeInfo = getModel().getNode(hparent);
    node.setNodeInfo(nodeInfo);
    if (nodeInfo.isActionNode()) {

      NdDAGNodeHandle[] predNodeHandles = 
        nodeInfo.getPredNodeHandles();

      for (int realPredIndex  = 0; realPredIndex < predNodeHandles.length;
          realPredIndex++) {

        getModel().connectNodes(
          predNodeHandles[realPredIndex], 
          hnext);

        getModel().disconnectNodes(
          predNodeHandles[realPredIndex], 
          hparent);
      }      

    }
  }

  public void selectNodeInModel(NdDecGraphViewNode node) {		
    NdDAGNodeHandle hnode = node.getHandle();
    NdDecGraphNodeInfo nodeInfo =
      getModel().getNode(hnode);
    node.setNodeInfo(nodeInfo);
    // Unlike addNode, an action node only has its name set on the builder, with no dictionary
    // change.
    if (nodeInfo.isActionNode()) {
      graphOperations.setActionName(nodeInfo);
    }
    else {
      node.setChildren
        (graphOperations.collectRangeValues
          (new ArrayList<String>(), nodeInfo));
    }		
  }

  /**
   * Refreshes the node info, and for non-action nodes appends range values to the builder; the
   * result is true for every node.
   */
  public boolean isNodeSelected(NdDecGraphViewNode node) {
    NdDAGNodeHandle hnode = node.getHandle();
    NdDecGraphNodeInfo nodeInfo =
      getModel().getNode(hnode);
    node.setNodeInfo(nodeInfo);

    if (!nodeInfo.isActionNode()) {
      graphOperations.appendRangeValues(nodeInfo);
    }
    return true;
  }

  /**
   * With the active tool SelectTool, passing Zoom sets it to Zoom and returns true, and passing
   * Zoom again returns false. A null name throws NullPointerException.
   */
  public boolean isKnownNodeName(String name) {
    if (name.equals(activeTool)) {
      return false;
    }
    else {
      activeTool = name;
      return true;
    }
  }

  public String getNodeName() {
    return activeTool;
  }

  public DecisionGraphWorkspace getWorkspace() {
    return workspace;
  }

  public boolean isAttached(NdDecGraphView view) {
		
    DecisionGraph initialGraph =
      view.getDecisionGraph2();

    // A view counts as attached only if it has a decision graph whose state uses the OODG
    // representation.
    if (initialGraph == null) {
      return false;
    }
    else {
      DecisionGraphState state = initialGraph.getState();

      if (!state.hasSameRepresentation(Representation.OODG))
      {
        return false;
      }

      return true;
    }
  }

  public void attachView(NdDecGraphView view) {
		
    // No null check is made here, so the view should have a graph, as isAttached tests.
    DecisionGraph initialGraph =
      view.getDecisionGraph2();
    DecisionGraphState state = initialGraph.getState();
    // The new state keeps the view's representation and ordering but turns off or-node merging.
    DecisionGraphProperties newProps = 
      state.getDecisionGraphProperties().copy();
    newProps.setOrNodeMerging(false);
    DecisionGraphState newState = new DecisionGraphState(state.getRepresentation(), state.getOrdering(), newProps);		

    try {
      String completeName = "@_COMPLETE_GRAPH_@";

      // The complete graph is looked up under its reserved name in that state and the result is
      // not kept. A missing graph becomes an unchecked exception before any conversion.
      workspace.findGraph
        (completeName, newState, null);
    }
    catch (GraphNotFoundException ex) {
      throw new RuntimeException(ex);
    }	

    try {
      // Uses the builder made in load, so attachView needs load to have run.
      graphSyncer.convert(initialGraph, model);
    }
    catch (NdMetaphorModelException exc) {
      throw new RuntimeException(exc);
    }
  }

  public String getViewKey(NdDecGraphView view) {
		
    String key = null;
    // When no actions are cached, findDefaultAction refreshes usedActions as a side effect and
    // supplies the fallback key; if it finds none, the result is null.
    if (usedActions == null || usedActions.size() == 0) {
      key = findDefaultAction();
      if (key == null) {
        return null;
      }
    }

    String action = view.getSelectedName();
    if (action == null || usedActions == null || usedActions.isEmpty()) {
      return key;
    }

    // Picks the action after the selected one, wrapping round. With used actions A, B, C,
    // selecting B gives C; selecting C gives index 3, reset to 0, so A; a name not in the list
    // also gives A.
    int index = -1;

    for (int aindex = 0; aindex < usedActions.size(); ++aindex) {
      if (usedActions.get(aindex).getName().
          equals(action)) {

        index = aindex + 1;
        break;
      }
    }

    if (index >= usedActions.size()) {
      index = 0;
    }

    if (index == -1) {
      index = 0;
    }

    key = usedActions.get(index).getName();
    return key;
  }

  public String getViewLabel(NdDecGraphView view) {
    String key = null;
    if (usedActions == null || usedActions.size() == 0) {
      key = findDefaultAction();
      if (key == null) {
        return null;
      }
    }

    String action = view.getSelectedName();
    if (action == null || usedActions == null || usedActions.isEmpty()) {
      return key;
    }

    // Picks the action before the selected one, wrapping round. With A, B, C, selecting B gives A;
    // selecting A gives -1, so the last action C; an unknown name also gives C.
    int index = -1;
    for (int aindex = 0; aindex < usedActions.size(); ++aindex) {
      if (usedActions.get(aindex).getName().
        equals(action)) {
        index = aindex - 1;
        break;
      }
    }

    if (index < 0) {
      index = usedActions.size()-1;
    }

    key = usedActions.get(index).getName();

    return key;
  }

  public String getViewTitle(NdDecGraphView view) {
    String key = null;

    String action = view.getSelectedName();
    try {
      // Refreshes the shared usedActions list on every call; the selected name is kept only if it
      // matches a used action.
      usedActions =
        workspace.getDataDefinition().getUsedActions();

      if (action != null) {
        for (Iterator it = usedActions.iterator(); 
          it.hasNext();) {
          if (((DecisionResult)it.next()).
                getName().equals(action)) {
            key = action;
            break;
          }
        }
      }
    }
    catch (UnknownKeyException ex) {
    }

    // If the name was not matched, or the lookup failed with an unknown key, the first used action
    // is taken. Failing that, the first category of the action key under its true condition is
    // used, and an empty category list leaves null.
    if (key == null && usedActions != null
        && usedActions.size() > 0) {
      key = usedActions.get(0).getName();
    }

    if (key == null) {
      CategoricalDecisionKey decisionKey
        = workspace.getDataDefinition().getActionKey();
      List actions = decisionKey.getUniqueCategories
          (decisionKey.getTrueCondition());
      if (!actions.isEmpty()) {
        key = (String)(actions.get(0));
      }
    }

    return key;
  }

  public void checkOodg() {		
    boolean isOodg = true;

    if (!workspace.getInitialGraph().getState().
      hasSameRepresentation(Representation.OODG)) {
      isOodg = false;
    }

    if (!isOodg) {
    }		
  }

  public DecisionGraph findGraph(String key,
    DecisionGraphState state) {
    try {
      // A null key means the complete graph, the same reserved name attachView uses. A graph that
      // cannot be found yields null instead of an exception.
      if (key == null) {
        key = "@_COMPLETE_GRAPH_@";
      }

      return workspace.findGraph(
        key, state, null);
    }
    catch (GraphNotFoundException ex) {
      return null;
    }
  }

  public DecisionGraphState createGraphState(
    String newRep,
    DecisionKeyOrdering newOrder,
    int newBound,
    DecisionGraphProperties origProperties,
    boolean useHeuristic,
    DecisionResult exceptionNode) {

    Representation newRepresentation =
      Representation.getRepresentation(newRep);

    //preserve all the properties
    DecisionGraphProperties newProps =
      origProperties.copy();

    if (newRepresentation.equals(Representation.TREE)) {
      newProps.setOrNodeMerging(false);
    }
    else {
      newProps.setOrNodeMerging(false);
    }
    // For EDAG, a given exception node is stored; without one, LOWEST_GAINES_METRIC is set
    // instead.
    if(newRepresentation == Representation.EDAG){
      if(exceptionNode != null) {
        newProps.setExceptionNode(exceptionNode);
      }
      else {
        newProps.setMetric(
          DecisionAnalysisMetric.LOWEST_GAINES_METRIC);
      }
    }
    //Determine the type of ordering
    if (newOrder.getOrderingType() ==
        OrderingType.GENERAL_ORDERING) {
      newProps.setKeepUnimportantVariables(true);
      newProps.setKeepUnimportantVariableNodes(true);

      newProps.setDoNotMerge(true);

      if (newBound > 0) {

        newProps.setPartialOrdering
          (newOrder.partialOrdering
            (newBound, newOrder.getOrderingType()));
      }

      return new DecisionGraphState(
        newRepresentation, newOrder, newProps);
    }

    //default attributes
    newProps.setDoNotMerge(true);

    newProps.setKeepUnimportantVariables(true);
    newProps.setKeepUnimportantVariableNodes(true);

    // A bound of zero ignores newOrder and picks a complete ordering: window heuristic for TREE or
    // when useHeuristic is set, otherwise optimal.
    if (newBound == 0) {
      // complete ordering for regular graph
      if (newRepresentation.equals(Representation.TREE)) {
        return new DecisionGraphState(
          newRepresentation, 
          DecisionKeyOrdering.WINDOW_HEURISTIC_ORDERING,
          newProps);
      }
      else if (useHeuristic) {
        return new DecisionGraphState(
          newRepresentation, 
          DecisionKeyOrdering.WINDOW_HEURISTIC_ORDERING,
          newProps);
      }
      else {
        return new DecisionGraphState(
          newRepresentation, 
          DecisionKeyOrdering.OPTIMAL_ORDERING,
          newProps);
      }
    }

    // Any nonzero bound stores a partial ordering built from newOrder. Partial heuristic is then
    // chosen for TREE with an ordering type other than NO_ORDERING, or when useHeuristic is set;
    // otherwise partial optimal applies. For example, a non-TREE representation with bound 3 and
    // useHeuristic false gives PARTIAL_OPTIMAL_ORDERING.
    newProps.setPartialOrdering
      (newOrder.partialOrdering(
        newBound, newOrder.getOrderingType()));

    if (newRepresentation.equals(Representation.TREE) 
        && !newOrder.getOrderingType().
          equals(OrderingType.NO_ORDERING)) {
      return new DecisionGraphState(
        newRepresentation, 
        DecisionKeyOrdering.PARTIAL_HEURISTIC_ORDERING, 
        newProps);
    }
    else if (useHeuristic) {
      return new DecisionGraphState(
        newRepresentation, 
        DecisionKeyOrdering.PARTIAL_HEURISTIC_ORDERING, 
        newProps);
    }
    else {
      return new DecisionGraphState(
        newRepresentation, 
        DecisionKeyOrdering.PARTIAL_OPTIMAL_ORDERING, 
        newProps);
    }
  }

  public DecisionGraph findEditableActionGraph(
    DecisionGraph initialGraph,
    boolean groupNodes)
    {
    try {
      // Builds a general ordering from an empty set and turns off or-node merging for trees. It
      // then finds the editable graph under the initial graph's action name with the same
      // representation, returning null if it is missing.
      DecisionKeyOrdering newOrdering = 
        initialGraph.getDecisionOrdering().newOrdering(
          new HashSet(),
          OrderingType.GENERAL_ORDERING);
      DecisionGraphProperties newProps =
        initialGraph.getState().
          getDecisionGraphProperties().copy();
      if (initialGraph.getState().
        getRepresentation().equals
          (Representation.TREE)) {
        newProps.setOrNodeMerging(false);
      }
      DecisionGraphState newState = new
        DecisionGraphState(
          initialGraph.getState().getRepresentation(),
          newOrdering, newProps);
      return workspace.findEditableGraph
          (DecisionGraphUtil.getActionName(
            initialGraph), newState, 
              ProgressState.getInstance());
    }
    catch (GraphNotFoundException ex) {
      return null;
    }
  }

  //Private Methods
  private String findDefaultAction() {
    // Refreshes usedActions as a side effect, which getViewKey and getViewLabel rely on. Returns
    // the first used action, or else the first category of the action key under its true
    // condition, or else null.
    String key = null;
    try {
      usedActions = workspace.getDataDefinition().getUsedActions();
    }
    catch (UnknownKeyException ex) {
    }

    if (usedActions != null && 
      usedActions.size() > 0) {
      key = usedActions.get(0).getName();
    }

    if (key == null) {
      CategoricalDecisionKey decisionKey
        = workspace.getDataDefinition().getActionKey();
      List actions = decisionKey.getUniqueCategories
        (decisionKey.getTrueCondition());
      if (!actions.isEmpty()) {
        key = decisionKey.getUniqueCategories
          (decisionKey.getTrueCondition()).get(0);
      }
    }

    return key;
  }

  //Private Field
  private List<DecisionResult> usedActions;
  /**
   * Current tool name, starting as SelectTool; isKnownNodeName swaps it and getNodeName reads it.
   */
  private String activeTool;
  /**
   * Both builders stay null until load; getState2 checks for that, while the other methods that
   * use them do not.
   */
  private DecGraphWorkspaceBuilder graphOperations;
  private NdDecGraphBuilder graphSyncer;

  private DecisionKey[] keys;

  public OpenSide getState2() {
    // Before load there is no builder, so OPEN_RIGHT serves as the range kind.
    return graphOperations != null ?
      graphOperations.getRangeKind() : OpenSide.OPEN_RIGHT;
  }

  public boolean isModified() {
    return modified;
  }

  /**
   * Package-private, so only classes in this package can set the flag; nothing in this class
   * clears it.
   */
  void markModified() {
    modified = true;
  }

  private boolean modified;
  private NdDecGraphModel model;
  /**
   * Starts as the constructor's empty workspace and is replaced by each successful load.
   */
  private DecisionGraphWorkspace workspace;
}
