package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjProperty;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Date;
import java.util.Stack;
import java.util.Vector;

/**
*  Ruleset implementation for external rulesets.
*
*/

public class NdMB4DTExternalRuleset {

  /**
  * The MB4DT ruleset source.
  */
  private NdMB4DTRulesetSource source;

  /**
  * The strategy object.
  */
  private NdDynObjObject strategy;

  /**
  * Rules in this ruleset.
  */
  private Vector rules;

/*****************************************************************************
**                       Implementation of ruleset.                         **
*****************************************************************************/

  /**
  *  Class constructor, with a rule source and associated strategy.
  *  @param source MB4DT ruleset source.
  *  @param strategy Strategy object.
  */

  protected NdMB4DTExternalRuleset(NdMB4DTRulesetSource source, NdDynObjObject strategy) {
    // Rules are collected only after source and strategy are set, because the traversal reads the
    // strategy and each rule keeps the source. Any traversal error escapes as
    // NdWrappedRuntimeException, so a ruleset is never built with a partial rule list.
    super();
    this.source = source;          // Retain the source.
    this.strategy = strategy;
    this.rules = new Vector();
    collectRules();
  }

  /**
  *  Gets the source of this ruleset.
  *  @return The MB4DT ruleset source.
  */

  protected NdMB4DTRulesetSource getSource() {
    return source;
  }

  /**
  * Gets the underlying strategy.
  */
  
  protected NdDynObjObject getStrategy() {
    return strategy;
  }

  /**
  * Gets the actual name of the strategy.
  *  @return The name of this ruleset.
  */

  protected String getName() {
    // The alias is kept in the edit context, keyed by the strategy object. Renaming never changes
    // the strategy's own Label, which getOriginalName still reports.
    return ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getStrategyAlias(strategy);
  }

  /**
  * Gets the original name of the strategy.
  */
  
  protected String getOriginalName() {
    // If the Label cannot be read, the exception's text is returned in place of the label, so
    // callers always get a string.
    String result = "";
    try {
      result = strategy.getPropertyValueAsString("Label");
    } catch (Exception e) {
      result += e;
    }

    return result;
  }

  /**
  *  Sets the name of the ruleset.
  *  @param name New name for the ruleset.
  */

  protected void setName(String name) {
    ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).setStrategyAlias(strategy, name);
  }

  /**
  *  Gets the signature for the implementation of this ruleset, that
  *  is, the signature for a method it is implemented as.
  *  @return The signature for this ruleset.
  */

  protected NdExtendedExternalMethodSignature getSignature() {
    return ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getStrategySignature(strategy);
  }

  /**
  *  Gets the return type of this ruleset in the external system.
  *  @return The type descriptor for this ruleset's return type.
  */

  protected NdExternalTypeDescriptor getReturnType() {
    // This comes from the edit context's output class, so every ruleset from the same source
    // reports the same return type.
    return ((NdMB4DTRulesetWizardEditContext)
      getSource().getEditContext()).getOutputClass().getImplementationClass();
  }

  /**
  *  Gets the comments for this ruleset.
  *  @return The ruleset comments.
  */

  protected String[] getComments() {
    // The comment order is fixed: original name, project, application, creation time, then any
    // description lines.
    Vector vector = new Vector();

    // Entity name in original project
    vector.addElement(
      NdSrlGenStrings.formatComment("mb4dt",
                                    "EntityCommentsTag",
                                    "QuotedCommentString",
                                    new Object []{
                                      getOriginalName()
                                    }));

    // Source project and application
    vector.addElement(
      NdSrlGenStrings.formatComment("mb4dt",
                                    "ProjectCommentsTag",
                                    "QuotedCommentString",
                                    new Object []{
                                      ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getSourceProject()
                                    }));
    vector.addElement(
      NdSrlGenStrings.formatComment("mb4dt",
                                    "VersionCommentsTag",
                                    "QuotedCommentString",
                                    new Object []{
                                      ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getSourceApplication()
                                    }));

    // Creation time
    String now = new Date().toString();
    // The time is read on each call, so two calls give different comment arrays.
    vector.addElement(
      NdSrlGenStrings.formatComment("mb4dt",
                                    "DateCommentsTag",
                                    "QuotedCommentString",
                                    new Object []{
                                      now
                                    }));

    // Add the description if present.
    if (strategy.hasPropertyValue("DESCRIPTION")) {
      // An indexed DESCRIPTION gives one comment per element, taken from each element's "$value".
      // A plain DESCRIPTION gives a single comment. A failure adds the exception text as a comment
      // instead of aborting.
      try {
        NdDynObjProperty dynProp = strategy.getDynObjClass().lookupProperty("DESCRIPTION");
        if (dynProp instanceof NdDynObjIndexedProperty) {
          int count = strategy.getPropertyCount("DESCRIPTION");
          for (int i = 0; i < count; i++) {
            vector.addElement(((NdDynObjObject) strategy.getPropertyValue("DESCRIPTION", i)).getPropertyValueAsString("$value"));
          }
        }
        else {
          vector.addElement(((NdDynObjObject) strategy.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value"));
        }
      } catch (Exception e) {
        vector.addElement("" + e);
      }
    }
    String [] comments = new String [vector.size()];
    vector.copyInto(comments);

    return comments;
  }

/*****************************************************************************
**                       Implementation of rules.                           **
*****************************************************************************/

  /**
  * Collect all rules in the tree.
  */
  
  private void collectRules() {
    // Each collected entry is one path from the root to an actions object. It becomes one rule
    // named after its index, so rule 0 is the first path found.
    Vector vector = new Vector();
    
    try {
      // The traversal starts from the strategy's NODE with an empty stack, so a strategy without
      // NODE fails here.
      visitNode((NdDynObjObject) strategy.getPropertyValue("NODE"),
                new Stack(),
                vector);
    } catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }

    for (int i = 0; i < vector.size(); i++) {
      addRule(new NdMB4DTExternalRule(getSource(),
                                      this,
                                      NdSrlGenStrings.formatWithArg
                                        ("mb4dt",
                                         "RuleName",
                                         new Integer(i)),
                                      (NdDynObjObject []) vector.elementAt(i)));
    }
  }
  
  /**
  * Visit the node.
  */
  
  private void visitNode(NdDynObjObject node, Stack stack, Vector vector) {
    // The stack holds the chain of objects from the root to the current point. Every push is
    // matched by a pop before return, so sibling subtrees never see each other's entries.
    stack.push(node);

    // Node condition
    if (node.hasPropertyValue("CONDITION")) {
      // The condition subtree is pushed and fully popped again before returning, so no condition
      // object ends up in any recorded path.
      try {
        visitCondition((NdDynObjObject) node.getPropertyValue("CONDITION"),
                       stack, vector);
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    } 
    
    // Process node
    if (node.hasPropertyValue("NODE")) {
      // Child nodes are visited before this node's ACTIONS, so deeper paths are recorded first.
      // For example, a root with actions A0 and children C1 (actions A1) and C2 (actions A2)
      // yields [root, C1, A1], [root, C2, A2], [root, A0].
      try {
        NdDynObjProperty dynProp = node.getDynObjClass().lookupProperty("NODE");
        if (dynProp instanceof NdDynObjIndexedProperty) {
          int count = node.getPropertyCount("NODE");
          for (int i = 0; i < count; i++) {
            visitNode((NdDynObjObject) node.getPropertyValue("NODE", i),
                      stack, vector);
          }
        }
        else {
          visitNode((NdDynObjObject) node.getPropertyValue("NODE"),
                    stack, vector);
        }
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    } 
    
    // Node actions -> path
    if (node.hasPropertyValue("ACTIONS")) {
      try {
        recordPath((NdDynObjObject) node.getPropertyValue("ACTIONS"),
                   stack, vector);
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    } 

    stack.pop();
  }

  
  /**
  * Condition.
  */
  
  private void visitCondition(NdDynObjObject condition, Stack stack, Vector vector) {
    stack.push(condition);
    
    if (condition.hasPropertyValue("CONDITION")) {
      try {
        NdDynObjProperty dynProp = condition.getDynObjClass().lookupProperty("CONDITION");
        if (dynProp instanceof NdDynObjIndexedProperty) {
          int count = condition.getPropertyCount("CONDITION");
          for (int i = 0; i < count; i++) {
            visitCondition((NdDynObjObject) condition.getPropertyValue("CONDITION", i), stack, vector);
          }
        }
        else {
          visitCondition((NdDynObjObject) condition.getPropertyValue("CONDITION"), stack, vector);
        }
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    } 

    stack.pop();
  }

  
  /**
  * Record path.
  */
  
  private void recordPath(NdDynObjObject node, Stack stack, Vector vector) {
    stack.push(node);

    // The stack is copied bottom to top, so path[0] is the root NODE and the last element is the
    // ACTIONS object. The stack itself keeps changing and is not stored.
    NdDynObjObject [] path = new NdDynObjObject [stack.size()];
    for (int i = 0; i < stack.size(); i++) {
      path[i] = (NdDynObjObject) stack.elementAt(i);
    }
    vector.addElement(path);

    stack.pop();
  }

  /**
  * Adds a rule to this ruleset.
  */
  
  private void addRule(NdMB4DTExternalRule rule) {
    rules.addElement(rule);
  }
  
  /**
  *  Returns how many rules are in this ruleset.
  *  @return The number of rules in the ruleset.
  */

  protected int getRuleCount() {
    return rules.size();
  }

  /**
  *  Gets the nth rule for this ruleset.
  *  @param n Number of the rule in this ruleset, between 0 and getRuleCount()-1,
  *         inclusive.
  *  @return The rule at ordinal n in this ruleset.
  */

  protected NdMB4DTExternalRule getNthRule(int n) {
    // n must be in 0..getRuleCount()-1; otherwise Vector.elementAt throws
    // ArrayIndexOutOfBoundsException.
    return (NdMB4DTExternalRule) rules.elementAt(n);
  }

  /**
  *  Get the name of the input argument for this ruleset.
  *  @return The input argument name.
  */

  protected String getInputArgumentName() {
    return NdSrlGenStrings.lookupString("mb4dt", "InputArgName");
  }

  /**
  *  Get the name of the return value for this ruleset.
  *  @return The return value name.
  */

  protected String getReturnValueName() {
    return NdSrlGenStrings.lookupString("mb4dt", "ReturnValueName");
  }

}
