/*
 * Translates one decision-tree node, held as a dynamic object, into condition, statement and
 * comment objects for the mb4dt exchanger. getPremises passes the node's CONDITION values through
 * collectConditions and buildCondition. These recurse into and, or and not nodes, turn comparison
 * leaves into tests on the edit context's input argument, and merge an upper and a lower bound on
 * the same variable into one interval test. getActions builds the assignments and the return
 * statement that fill the output object, and getComments gathers Label and DESCRIPTION text from
 * the node, its condition tree and its actions. All of these read the edit context of the shared
 * source and expect it to be a NdMB4DTDecisionTreeWizardEditContext; rounding of values and
 * untranslatable expressions are reported to that source as messages.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/**
 * Class that encapsulates all external representer information that is associated
 * with a single decision node.
 *  
 */

public class NdMB4DTExternalDecisionNode {
  
  /**
   * Rounding mode for createValueExpression that rounds a fractional bound for an integer variable
   * up (ceiling); lt and ge tests use it.
   */
  private static final int ZERO_VALUE = 0;
  
  /**
   * Rounding mode that rounds a fractional integer bound down (floor); le and gt tests use it.
   */
  private static final int ONE_VALUE = 1;
  
  /**
   * Rounding mode for eq and ne tests; it matches neither rounding branch in
   * createValueExpression, so a fractional value is kept as written.
   */
  private static final int MINUS_ONE_VALUE = -1;
  
  /**
   * Supplies the edit context queried for variable names, aliases, types and limits, and receives
   * translation messages.
   */
  private NdMB4DTDecisionTreeSource source;
  
  private NdMB4DTExternalDecisionTree tree;
  
  private NdDynObjObject node;
  
  /**
   * Child decision nodes in the order they were added, held in a raw Vector of
   * NdMB4DTExternalDecisionNode.
   */
  private Vector subDecisionNodes;
  
  protected NdMB4DTExternalDecisionNode(NdMB4DTDecisionTreeSource source, 
                                        NdMB4DTExternalDecisionTree tree, 
                                        NdDynObjObject node) {
    super();
    this.source = source;
    this.tree = tree;
    this.node = node;
    // Starts empty, so getSubDecisionNodes returns a zero-length array until children are added.
    this.subDecisionNodes = new Vector();
  }
  
  protected NdMB4DTDecisionTreeSource getSource() {
    return this.source;
  }
  
  protected NdDynObjObject getNode() {
    return this.node;
  }
  
  /**
   * Appends in array order after any existing children; duplicates are kept, and a null array
   * throws NullPointerException.
   */
  protected void addSubDecisionNodes(NdMB4DTExternalDecisionNode[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      this.subDecisionNodes.addElement(nodes[i]);
    }
  }
  
  protected NdMB4DTExternalDecisionNode[] getSubDecisionNodes() {
    // Copies into a new array sized to the current child count, so callers can change the array
    // without touching the stored list.
    NdMB4DTExternalDecisionNode[] nodes = new NdMB4DTExternalDecisionNode[this.subDecisionNodes.size()];
    this.subDecisionNodes.copyInto(nodes);

    return nodes;
  }
  
  /**
   * Adds one formatted branch comment per DESCRIPTION value, using the "$value" text of each value
   * object; objects without a DESCRIPTION add nothing.
   */
  private void addDescriptionComments(NdDynObjObject object, Vector vector) {
    if (object.hasPropertyValue("DESCRIPTION")) {
      try {
        // The property definition on the object's class, not the value, decides between reading an
        // indexed list of values and a single value.
        if ((object.getDynObjClass().lookupProperty("DESCRIPTION")) instanceof NdDynObjIndexedProperty) {
          int propertyCount = object.getPropertyCount("DESCRIPTION");
          for (int i = 0; i<propertyCount; i++) {
            String comment = ((NdDynObjObject)object.getPropertyValue("DESCRIPTION", i)).getPropertyValueAsString("$value");
            vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", 
                                                            new Object[] { comment }) );
          }
        } else {
          String comment = ((NdDynObjObject)object.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value");
          vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", 
                                                          new Object[] { comment }) );
        }
      } catch (Exception e) {
        // Checked dynamic-object exceptions are wrapped as unchecked ones, so this method and its
        // callers declare no throws clause.
        throw new NdWrappedRuntimeException(e);
      }    
    }
  }
  
  /**
   * Gathers comments depth first: the object's own descriptions, then every description in its
   * CONDITION tree, then, by recursion, those of its ACTIONS object and anything beneath it.
   */
  private void collectBranchComments(NdDynObjObject object, Vector vector) {
    addDescriptionComments(object, vector);
    
    if (object.hasPropertyValue("CONDITION")) {
      try {
        collectConditionComments((NdDynObjObject)object.getPropertyValue("CONDITION"), vector);
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }

    } 
    
    if (object.hasPropertyValue("ACTIONS")) {
      try {
        // ACTIONS is read here as a single object, unlike CONDITION, and goes through the branch
        // walk so its own CONDITION and ACTIONS are visited too.
        collectBranchComments((NdDynObjObject)object.getPropertyValue("ACTIONS"), vector);
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }

    } 
    
  }
  
  /**
   * Follows nested CONDITION properties to any depth, so descriptions on and, or and not operands
   * and on their leaves are all gathered in document order.
   */
  private void collectConditionComments(NdDynObjObject object, Vector vector) {
    addDescriptionComments(object, vector);
   
    if (object.hasPropertyValue("CONDITION")) {
      try {
        if ((object.getDynObjClass().lookupProperty("CONDITION")) instanceof NdDynObjIndexedProperty) {
          int propertyCount = object.getPropertyCount("CONDITION");
          for (int i = 0; i<propertyCount; i++) {
            collectConditionComments((NdDynObjObject)object.getPropertyValue("CONDITION", i), vector);
          }
        } else {
          collectConditionComments((NdDynObjObject)object.getPropertyValue("CONDITION"), vector);
        }
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }

    }
  }
  
  private void collectDescriptionComment(NdDynObjObject object, Vector vector) {
    addDescriptionComments(object, vector);
  } 
  
  /**
   * Comment order is fixed: the node's Label, formatted with the ActionComments pattern, comes
   * first, then the branch comments; with neither present the result is an empty array.
   */
  protected String[] getComments() {
    Vector vector = new Vector();
    
    if (getNode().hasPropertyValue("Label")) {
      try {
        vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "ActionComments", 
                                                        new Object[] { getNode().getPropertyValueAsString("Label") }));
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
      
    }
    collectBranchComments(getNode(), vector);

    String[] ss = new String[vector.size()];
    vector.copyInto(ss);
    return ss;
  }
  
  /**
   * Only the node's direct CONDITION values become premises; buildCondition translates each one
   * whole, including any nesting below it.
   */
  private void collectConditions(NdDynObjObject object, Vector vector) {
    if (object.hasPropertyValue("CONDITION")) {
      try {
        if ((object.getDynObjClass().lookupProperty("CONDITION")) instanceof NdDynObjIndexedProperty) {
          int propertyCount = object.getPropertyCount("CONDITION");
          for (int i = 0; i<propertyCount; i++) {
            buildCondition((NdDynObjObject)object.getPropertyValue("CONDITION", i), vector);
          }
        } else {
          buildCondition((NdDynObjObject)object.getPropertyValue("CONDITION"), vector);
        }
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    }   
  }

  /**
   * Builds the right-hand side of a leaf test from its "Value" and the type of the variable named
   * by "DecisionKey"; flooringCeilingSign must be one of the three rounding constants.
   */
  private NdMB4DTExternalExpression createValueExpression(NdDynObjObject conditionNode, int flooringCeilingSign) {
    NdMB4DTExternalExpression result = null;
    
    try {
      String valueStr = conditionNode.getPropertyValueAsString("Value");

      // The edit context must be a NdMB4DTDecisionTreeWizardEditContext; any other type throws
      // ClassCastException, which the catch below wraps.
      NdExternalTypeDescriptor variableType = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext())
                                               .getVariableTypeDescriptor(conditionNode.getPropertyValueAsString("DecisionKey"));

      
      // LOW and HIGH are not literals: they become references to the variable's alias on the edit
      // context's input minimum or input maximum object.
      if (valueStr.equals("LOW"))  {
        result = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                       ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputMinObjectName(),  
                                                       new String[] { 
                                                            ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")) }, 
                                                       true);
      } else if (valueStr.equals("HIGH"))  {
        result = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                       ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputMaxObjectName(), 
                                                       new String[] { 
                                                            ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")) }, 
                                                       true);
      } else {
        String originalValue = valueStr;
        boolean rounded = false;
        
        // For integer variables a value that Long.parseLong accepts is kept as written; a
        // fractional value is rounded so the comparison gives the same result for every integer.
        if (variableType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER)) {
          try {
            Long tempLong = Long.parseLong(valueStr);
          } catch (NumberFormatException nfe) {
            // A value that is neither an integer nor a decimal throws NumberFormatException here,
            // and the outer catch wraps it.
            double tempDouble = Double.valueOf(valueStr).doubleValue();
            
            long tempLong;
            // Example: for x < 2.5 or x >= 2.5 the bound becomes 3 (ceiling), since no integer
            // lies between 2.5 and 3; for x <= 2.5 or x > 2.5 it becomes 2 (floor).
            if (flooringCeilingSign == ZERO_VALUE) {
              tempLong = (long)Math.ceil(tempDouble);
              valueStr = new Long(tempLong).toString();
              rounded = true;
            } else if (flooringCeilingSign == ONE_VALUE) {
              tempLong = (long)Math.floor(tempDouble);
              valueStr = new Long(tempLong).toString();
              rounded = true;
            }
          }
        } else if (variableType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING)) {
          // String values are wrapped in double quotes so they are emitted as string literals;
          // values of other types are emitted as written.
          valueStr = "\"" + valueStr + "\"";
        }
        
        result =  new NdMB4DTExternalConstantExpression(conditionNode, valueStr, rounded);
        
        // Each rounding is reported to the source with the original and the rounded text, for
        // example "2.5" and "3".
        if (rounded) {
          getSource().addMsg(NdStrings.formatTwo("RoundedValue", originalValue, valueStr));
        }
      }
      
    } catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }
    
    return result;
  }
  
  /**
   * Equality tests pass MINUS_ONE_VALUE, so a fractional value for an integer variable is left
   * unrounded.
   */
  private NdMB4DTExternalExpression createDefaultValueExpression(NdDynObjObject conditionNode) { 
    return createValueExpression(conditionNode, MINUS_ONE_VALUE);
  }
  
  /**
   * Translates one condition object and appends one condition to vector. Leaf types (true, false,
   * comparisons, expr) finish in the first block. and, or and not only record their connector
   * there, and their operands are built by recursion in the second block.
   */
  private void buildCondition(NdDynObjObject conditionNode, Vector vector) {
    boolean done = false;
    boolean logicalConnector = false;
    int logicalConnectionType = -1;
    boolean negationConnector = false;
    
    NdMB4DTExternalCondition result = null;
    
    try {
      String type = conditionNode.getPropertyValueAsString("Type");
      
      // Test type codes: 0 eq, 1 ne, 2 le, 3 lt, 4 ge, 5 gt; connection types: 0 and, 1 or
      if (type.equals("true")) {
        result = new NdMB4DTExternalConstantCondition(conditionNode, true);
        done = true;
      } else if (type.equals("false")) {
        result = new NdMB4DTExternalConstantCondition(conditionNode, false);
        done = true;
      } else if (type.equals("and")) {
        logicalConnectionType = 0;
        logicalConnector = true;
      } else if (type.equals("or")) {
        logicalConnectionType = 1;
        logicalConnector = true;
      } else if (type.equals("not")) {
        negationConnector = true;
      } else if (type.equals("lt")) {
        // Each comparison tests the variable's alias on the input argument object; lt and ge round
        // a fractional integer bound up, le and gt round it down.
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createValueExpression(conditionNode, ZERO_VALUE);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 3, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("le")) {
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createValueExpression(conditionNode, ONE_VALUE);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 2, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("gt")) {
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createValueExpression(conditionNode, ONE_VALUE);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 5, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("ge")) {
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createValueExpression(conditionNode, ZERO_VALUE);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 4, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("eq")) {
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createDefaultValueExpression(conditionNode);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 0, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("ne")) {
        NdMB4DTExternalPropertyExpression entityExpression = new NdMB4DTExternalPropertyExpression(conditionNode, 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                         ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAliasFromName(conditionNode.getPropertyValueAsString("DecisionKey")));
        NdMB4DTExternalExpression valueExpression = createDefaultValueExpression(conditionNode);
        result = new NdMB4DTExternalPropertyTestCondition(conditionNode, 1, entityExpression, valueExpression);
        done = true;
      } else if (type.equals("expr")) {
        // The expr text is not parsed: it is passed through as a constant expression, and the
        // source is told that it could not be translated.
        String print = conditionNode.getPropertyValueAsString("$value");
        NdMB4DTExternalConstantExpression wrappedExpression = new NdMB4DTExternalConstantExpression(conditionNode, print);
        result = new NdMB4DTExternalExpressionCondition(conditionNode, wrappedExpression);
        
        getSource().addMsg(NdStrings.formatOne("CouldNotTranslateExpression", print ));
        
        done = true;
      } else {
        NdBaseObject.advAssert(false);
      }
    } catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }

    // Operands are built into a local vector so they can be inspected and merged before the single
    // combined condition is appended to the caller's vector.
    if (!done) {
      NdBaseObject.advAssert(conditionNode.hasPropertyValue("CONDITION"));
      try {
        Vector tempVector = new Vector();
        if ((conditionNode.getDynObjClass().lookupProperty("CONDITION")) instanceof NdDynObjIndexedProperty) {
          int propertyCount = conditionNode.getPropertyCount("CONDITION");
          for (int i = 0; i<propertyCount; i++) {
            buildCondition((NdDynObjObject)conditionNode.getPropertyValue("CONDITION", i), tempVector);
          }
        } else {
          buildCondition((NdDynObjObject)conditionNode.getPropertyValue("CONDITION"), tempVector);      
        }
        
        if (logicalConnector) {
          // Try to optimize greater than/less than by combining
          // expressions, otherwise there is a logical combination
          // condition.
          //
          if (tempVector.size() == 2 && logicalConnectionType == 0) {
            // Merging applies only to an "and" of exactly two tests that each have one value and
            // equal entities; any other shape becomes a plain logical combination below.
            NdMB4DTExternalCondition condition0 = (NdMB4DTExternalCondition)tempVector.elementAt(0);
            NdMB4DTExternalCondition condition1 = (NdMB4DTExternalCondition)tempVector.elementAt(1);
            if (condition0 instanceof NdMB4DTExternalPropertyTestCondition &&
                condition1 instanceof NdMB4DTExternalPropertyTestCondition) {

                // These casts hold because every comparison leaf is built with a
                // NdMB4DTExternalPropertyExpression entity.
                NdMB4DTExternalPropertyExpression entity0 = (NdMB4DTExternalPropertyExpression)((NdMB4DTExternalPropertyTestCondition)condition0).getTestEntityProperty();
                NdMB4DTExternalPropertyExpression entity1 = (NdMB4DTExternalPropertyExpression)((NdMB4DTExternalPropertyTestCondition)condition1).getTestEntityProperty();
                
                int testType0 = ((NdMB4DTExternalPropertyTestCondition)condition0).getTestType();
                int testType1 = ((NdMB4DTExternalPropertyTestCondition)condition1).getTestType();
                
                NdRuleExchangerExpression[] valueExprs0 = ((NdMB4DTExternalPropertyTestCondition)condition0).getTestValues();
                NdRuleExchangerExpression[] valueExprs1 = ((NdMB4DTExternalPropertyTestCondition)condition1).getTestValues();

                int newTestType = -1;
                boolean reversedOperand = false;

                if (NdBaseObject.areEqual(entity0, entity1) && valueExprs0.length == 1 && valueExprs1.length == 1) {
                  // When the edit context includes limit tests, LOW and HIGH bounds are handled
                  // like ordinary values and can be merged. Otherwise a test whose value refers to
                  // a limit is dropped in favour of the other test.
                  boolean suppressLimitCompare = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).doesIncludeLimitTests();
                  boolean value0IsLimit = false;
                  boolean value1IsLimit = false;

                  if (!suppressLimitCompare) {
                    if (valueExprs0[0] instanceof NdMB4DTExternalPropertyExpression && ((NdMB4DTExternalPropertyExpression)valueExprs0[0]).doesReferToLimit()) {
                      value0IsLimit = true;
                    }
                    if (valueExprs1[0] instanceof NdMB4DTExternalPropertyExpression && ((NdMB4DTExternalPropertyExpression)valueExprs1[0]).doesReferToLimit()) {
                      value1IsLimit = true;
                    }
                  }

                  // Interior test types 6..9 combine a lower and an upper bound
                  if (value0IsLimit && value1IsLimit) {
                    // Can stay result == null
                  } else if (value0IsLimit) {
                    // Only the test that does not refer to a limit is kept; when both refer to
                    // limits, result stays null and the pair falls back to an and-combination.
                    result = condition1;
                  } else if (value1IsLimit) {
                    result = condition0;
                  } else if (testType0 == 3 && testType1 == 5) {
                    // Each pair of an upper test (lt or le) and a lower test (gt or ge) maps to
                    // one of 6..9; operands are swapped when the upper test comes first.
                    newTestType = 9;
                    // Swapped
                    reversedOperand = true;
                  } else if (testType0 == 2 && testType1 == 5) {
                    newTestType = 8;
                    // Swapped
                    reversedOperand = true;
                  } else if (testType0 == 3 && testType1 == 4) {
                    newTestType = 7;
                    // Swapped
                    reversedOperand = true;
                  } else if (testType0 == 2 && testType1 == 4) {
                    newTestType = 6;
                    // Swapped
                    reversedOperand = true;
                  } else if (testType1 == 3 && testType0 == 5) {
                    newTestType = 9;
                  } else if (testType1 == 2 && testType0 == 5) {
                    newTestType = 8;
                  } else if (testType1 == 3 && testType0 == 4) {
                    newTestType = 7;
                  }  else if (testType1 == 2 && testType0 == 4) {
                    newTestType = 6;
                  } 

                  // Values are stored lower bound first: and(x < 10, x > 2) gives type 9 with [2,
                  // 10], taken from the gt test and then the lt test. A pair such as two lt tests
                  // leaves newTestType at -1 and is not merged.
                  if (newTestType != -1) {
                    
                    NdMB4DTExternalExpression[] tempValueExprs = new NdMB4DTExternalExpression[2];
                    
                    if (reversedOperand) {
                      tempValueExprs[0] = (NdMB4DTExternalExpression)valueExprs1[0];
                      tempValueExprs[1] = (NdMB4DTExternalExpression)valueExprs0[0];
                    } else {
                      tempValueExprs[0] = (NdMB4DTExternalExpression)valueExprs0[0];
                      tempValueExprs[1] = (NdMB4DTExternalExpression)valueExprs1[0];
                    }
                    
                    result = new NdMB4DTExternalPropertyTestCondition(conditionNode, newTestType, entity0, tempValueExprs);
                  }
                } 


            } 
          }

          // Reached when no merge applied, which covers every "or" and every "and" with other than
          // two operands; connection type 0 or 1 is kept.
          if (result == null) {
            NdMB4DTExternalCondition[] operands = new NdMB4DTExternalCondition[tempVector.size()];
            tempVector.copyInto(operands);
            result = new NdMB4DTExternalLogicalCombinationCondition(conditionNode, logicalConnectionType, operands);
          }
        } else if (negationConnector) {
          // A not node must have exactly one operand, which is wrapped unchanged.
          NdBaseObject.advAssert(tempVector.size() == 1);
          result = new NdMB4DTExternalNegationCondition(conditionNode, (NdMB4DTExternalCondition)tempVector.elementAt(0));        
        } else {
          NdBaseObject.advAssert(false);
        }
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
      
      
    }

    // Each condition object must produce one entry, so operand counts and premise lists line up
    // with the source tree.
    NdBaseObject.advAssert(result != null);
    
    vector.addElement(result);
  }

  /**
   * Returns the node's top-level conditions after folding constant true and false premises.
   */
  protected NdMB4DTExternalCondition[] getPremises() {
    Vector premiseVector = new Vector();
    
    collectConditions(getNode(), premiseVector);
    
    NdMB4DTExternalCondition intercept = null;
    boolean interceptValue = false;
    try {
      // The bound size() - 1 means the last premise is never inspected, so it is kept even when it
      // is constant: [true, x < 3, true] gives [x < 3, true].
      for (int i = 0; i<premiseVector.size() - 1; i++) {
        NdMB4DTExternalCondition temp = (NdMB4DTExternalCondition)premiseVector.elementAt(i);
        if (temp instanceof NdMB4DTExternalConstantCondition) {
          if (((NdMB4DTExternalConstantCondition)temp).getConstantValue()) {
            premiseVector.setElementAt(null, i);
            interceptValue = true;
          } else if (!((NdMB4DTExternalConstantCondition)temp).getConstantValue()) {
            // A false constant before the last position replaces the whole premise list with a
            // single false constant, and the remaining premises are ignored.
            intercept = new NdMB4DTExternalConstantCondition(null, false);
            break;
          }
        }
      }
    } catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }
       
    Vector temporaryVector = new Vector();
    
    if (intercept != null) {
      temporaryVector.addElement(intercept);
    } else {
      for (int i = 0; i<premiseVector.size(); i++) {
        Object temp = premiseVector.elementAt(i);
        if (temp != null) {
          temporaryVector.addElement(temp);
        }
      }      
    }
    
    // With no conditions the loop never runs and interceptValue stays false, so the node yields a
    // single false constant premise.
    if (temporaryVector.size() == 0) {
      temporaryVector.addElement(new NdMB4DTExternalConstantCondition(null, interceptValue));
    }
    
    NdMB4DTExternalCondition[] evals = new NdMB4DTExternalCondition[temporaryVector.size()];
    temporaryVector.copyInto(evals);
    
    return evals;  
  }
  
  /**
   * Builds the statements in a fixed order: set the output's actions property to the quoted Label
   * of the ACTIONS node, copy each variable that is both input and output, then return the output
   * object. Without ACTIONS the array is empty.
   */
  protected NdMB4DTExternalStatement[] getActions() {    
    Vector tempActionVector = new Vector();
    
    if (getNode().hasPropertyValue("ACTIONS")) {
      try {
        NdDynObjObject actionNode = (NdDynObjObject)getNode().getPropertyValue("ACTIONS");
        
        NdMB4DTExternalPropertyExpression outputOne =
            new NdMB4DTExternalPropertyExpression(null, 
                                                  ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getOutputName(), 
                                                  ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getActionsPropertyName());
        // The Label is wrapped in double quotes so it is emitted as a string literal.
        NdMB4DTExternalConstantExpression outputTwo = 
            new NdMB4DTExternalConstantExpression(actionNode, "\"" + actionNode.getPropertyValueAsString("Label") + "\"");
        NdMB4DTExternalPropertyAssignmentStatement oneTwo =
            new NdMB4DTExternalPropertyAssignmentStatement(null, outputOne, outputTwo);
        
        tempActionVector.addElement(oneTwo);
        
        NdDynObjObject[] allVariables = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getAllVariables();
        
        // Each variable that is both input and output is copied from the input argument to the
        // same alias on the output object; variables that are only inputs or only outputs are
        // skipped.
        for (int i = 0; i<allVariables.length; i++){
          if (((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isVariableInput(allVariables[i]) && 
              ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isVariableOutput(allVariables[i])) {
            
            NdMB4DTExternalPropertyExpression newOutput =
                new NdMB4DTExternalPropertyExpression(null, 
                                                      ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getOutputName(), 
                                                      ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAlias(allVariables[i]));
            NdMB4DTExternalPropertyExpression newInput =
                new NdMB4DTExternalPropertyExpression(null, 
                                                      ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputArgumentName(), 
                                                      ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableAlias(allVariables[i]));
            NdMB4DTExternalPropertyAssignmentStatement inputOutput =
                new NdMB4DTExternalPropertyAssignmentStatement(null, newOutput, newInput);
            
            tempActionVector.addElement(inputOutput);
            
          }
        }
        
        // The return statement is added last, after every assignment to the output object.
        tempActionVector.addElement(
            new NdMB4DTExternalReturnStatement(null, 
                                               new NdMB4DTExternalObjectExpression(null, 
                                                                                   ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getOutputName())));
        
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }
    }
    
    NdMB4DTExternalStatement[] result = new NdMB4DTExternalStatement[tempActionVector.size()];
    tempActionVector.copyInto(result);
    
    return result;    
  }
  
}
