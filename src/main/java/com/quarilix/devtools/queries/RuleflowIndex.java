/*
 * Builds lookup tables for every ruleflow the agent proxy returns by walking each flow's decision
 * nodes and root node as a visitor. Functional items map to the node handle or ruleflow block that
 * owns them, handles and variable definitions map by reference to their node or variable, and each
 * block maps to its ruleflow. All indexing happens in the constructor, and resolve and
 * resolveBlock only read the tables afterwards.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleflowVariableHolder;
import com.quarilix.engines.flow.RuleListHolder;
import com.quarilix.engines.flow.RuleflowItem;
import com.quarilix.engines.flow.RuleflowNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.RuleflowVisitor;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.RuleflowFunctionHolder;
import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Hashtable;

public class RuleflowIndex implements RuleflowVisitor
{
  /**
   * Keyed by the item's own equals and hashCode; values are node handles or ruleflow blocks.
   */
  private Hashtable itemMap = new Hashtable();
  /**
   * Keyed by IdentityKey, so equal but distinct handles or definitions stay separate entries.
   */
  private Hashtable variableMap = new Hashtable();
  private Hashtable blockMap = new Hashtable();
  private RuleQueryRegistry context;
  
  /**
   * Flows are registered in the order returned. A QueryException stops the loop, so the remaining
   * flows are left unindexed, but what was registered before the exception stays.
   */
  public RuleflowIndex(RuleQueryRegistry context,
                       NdRuleAgentDevProxy proxy) {
    this.context = context;
    try {
      Ruleflow[] flows = proxy.getRuleflows();
      for (int i = 0; i < flows.length; i++) 
        registerRuleflow(flows[i]);
    } catch (QueryException h) {
      context.getBuilderContext().getErrorReporter().showException(h);
    }
  }
  
  protected RuleQueryRegistry getContext() {
    return this.context;
  }
  
  /**
   * For a function f registered by a flow whose block is B, resolve(f) returns B. An unregistered
   * value x comes back as x, and null stays null.
   */
  public Object resolve(Object value) {
    if (value == null) return null;
    Object result = itemMap.get(value);
    if (result != null) return result;
    return value;
  }
  
  /**
   * A ruleflow block is looked up in blockMap and gives null if it is unknown. Any other object is
   * matched by reference in variableMap and falls back to itself.
   */
  Object resolveBlock(Object block) {
    if (block == null) return null;
    if (!(block instanceof NdRuleflowBlock)) {
      IdentityKey key = new IdentityKey(block);
      Object result = variableMap.get(key);
      if (result != null) return result;
      return block;
    }
    return blockMap.get(block);     
  }
  
  /**
   * Nodes are stored by their handle, so resolve returns handles rather than nodes. Registering
   * the same item again replaces the earlier value.
   */
  private void registerItem(NdFunctionalItem item,
                            Object value) {
    if (item == null) return;
    if (value instanceof RuleflowNode)
      value = ((RuleflowNode)value).getHandle();
    itemMap.put(item,value);
  }
  
  /**
   * Only holders that are also function holders add an item; any other holder, or null, adds
   * nothing.
   */
  private void registerItemOf(RuleflowVariableHolder holder,
                              RuleflowNode node) {
    if ((Object)holder instanceof RuleflowFunctionHolder) {
      registerItem(((RuleflowFunctionHolder)(Object)holder).getFunctionalItem(),node);
    }
  }
  
  private void registerAllItems(RuleflowVariableHolder[] holders,
                                RuleflowNode node) {
    int length = holders != null ? holders.length : 0;
    for (int i = 0; i < length; i++)
      registerItemOf(holders[i],node);
  }
  
  /**
   * Null keys or values are skipped, because Hashtable rejects nulls with a NullPointerException.
   */
  private void registerVariable(Object key, Object value) {
    if (key == null || value == null) return;
    IdentityKey idKey = new IdentityKey(key);
    variableMap.put(idKey,value);
  }
  
  private void registerHandle(RuleflowNode node) {
    registerVariable(node.getHandle(),node);
  }
  
  private void registerVariables(NdRuleflowVariable[] variables) {
    int length = variables != null ? variables.length : 0;
    for (int i = 0; i < length; i++) {
      NdRuleflowVariable variable = variables[i];
      if (variable == null) continue;
      registerVariable(variable.getDefinition(),variable);
    }
  }
  
  private void registerBlock(Ruleflow rf) {
    blockMap.put(rf.getBlock(),rf);
  }
  
  /**
   * When the flow has a function signature, that function is registered against the flow's block.
   * The root node is visited only when the flow is not empty.
   */
  private void registerRuleflow(Ruleflow rf) throws QueryException {
    registerBlock(rf);
    registerVariables(rf.getVariables());
    {
      String signature = rf.getFunctionSignature();
      if (signature != null) {
        NdFunction f = getContext().getAgentProxy().getRulesServiceScript()
          .lookupFunction(signature,true);
        if (f != null) 
          registerItem(f,rf.getBlock());
      }
    }
    DecisionNode2[] nodes = rf.getDecisionNodes();
    for (int i = 0; i < nodes.length; i++)
      nodes[i].accept(this);
    if (!rf.isEmpty()) {
      RuleflowNode rn = rf.getRootNode();
      rn.accept(this);
    }
  }
  
  /**
   * The input and output items map to this node's handle before the contained items are visited.
   */
  public void visitSubRuleflow(RuleSetList node) {
    registerHandle(node);
    registerAllItems(node.getInputs(),node);
    registerItemOf(node.getOutput(),node);
    RuleflowItem[] items = node.getItems();
    for (int i = 0; i < items.length; i++)
      items[i].accept(this);
  }
  
  public void visitSequence(RuleListHolder block) {
    registerHandle(block);
    DecisionNode2[] nodes = block.getDecisionNodes();
    for (int i = 0; i < nodes.length; i++)
      nodes[i].accept(this);
  }
  
  public void visitBlock(RuleflowItem block) {
    RuleflowNode[] children = block.getNodes();
    for (int i = 0; i < children.length; i++)
      children[i].accept(this);
  }
  
  public void visitConnector(RuleflowEmptyNode node) {
    registerHandle(node);
  }

  public void visitActivity(NoOpNode node) {
    registerHandle(node);
    registerAllItems(node.getInputs(),node);
    registerItemOf(node.getOutput(),node);
  }
  
  /**
   * Exit holders map to the loop's handle just as its inputs do. Because the body is visited last,
   * any same key registered inside it replaces the loop's entry.
   */
  public void visitLoop(BranchNode node) {
    registerHandle(node);
    registerAllItems(node.getInputs(),node);
    registerAllItems(node.getExits(),node);
    registerItemOf(node.getOutput(),node);
    registerVariables(node.getLocalVariables());
    registerVariables(node.getInputVariables());
    registerVariables(node.getOutputVariables());
    node.getBody().accept(this);
  }
  
  /**
   * Nothing below a decision node is visited; only its own handle, variables and items are
   * indexed.
   */
  public void visitItem(DecisionNode2 node) {
    registerHandle(node);
    registerVariables(node.getVariables());
    registerItemOf(node.getOutput(),node);
    registerAllItems(node.getInputs(),node);
  }
  
  // Map key that matches only the very same wrapped object.
  private static class IdentityKey {
    private Object target;
    IdentityKey(Object target) {
      this.target = target;
    }
    
    /**
     * The target is never null here, because registerVariable and resolveBlock both return before
     * wrapping null.
     */
    public int hashCode() { 
      return target.hashCode();
    }
    
    public boolean equals(Object value) {
      if (!(value instanceof IdentityKey)) return false;
      return target == ((IdentityKey)value).target;
    }
  }
}
