/*
 * Carries one flow-edit notification whose payload depends on the constructor used: a flow with
 * its index, a single element, a decision with its index, or a whole ruleflow. Fields that the
 * chosen constructor does not fill stay null, and either index stays -1 when not given. Listeners
 * should therefore check the event id, or check for null, before reading a payload.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.metaphor.NdMetaphorEvent;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;

public class FlowEditEvent extends NdMetaphorEvent
{
  private NdMetaphorFlow flow;
  /**
   * -1 means no flow index was supplied, because the event came from a constructor other than the
   * flow one.
   */
  private int flowIndex = -1;
  private NdMetaphorFlowElement element;
  private NdMetaphorFlowDecision decision;
  /**
   * -1 unless the decision constructor was used.
   */
  private int decisionIndex = -1;
  private NdMetaphorRuleflow ruleflow;

  public NdMetaphorFlow getFlow() {return flow;}
  public int getFlowIndex() {return flowIndex;}
  public NdMetaphorFlowElement getElement() {return element;}
  public NdMetaphorFlowDecision getDecision() {return decision;}
  public int getDecisionIndex() {return decisionIndex;}
  public NdMetaphorRuleflow getRuleflow() {return ruleflow;}

  public FlowEditEvent(Object source, int id, NdMetaphorFlow flow, int flowIndex)
  {
    super(source, id);
    this.flow = flow;
    this.flowIndex = flowIndex;
  }

  public FlowEditEvent(Object source, int id, NdMetaphorFlowElement element)
  {
    super(source, id);
    this.element = element;
  }

  public FlowEditEvent(Object source, int id, NdMetaphorFlowDecision decision, int decisionIndex)
  {
    super(source, id);
    this.decision = decision;
    this.decisionIndex = decisionIndex;
  }

  public FlowEditEvent(Object source, int id, NdMetaphorRuleflow ruleflow)
  {
    super(source, id);
    this.ruleflow = ruleflow;
  }

  /**
   * Seven id values, numbered 1 to 7.
   */
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int KIND_5 = 5;
  public static final int KIND_6 = 6;
  public static final int KIND_7 = 7;
}
