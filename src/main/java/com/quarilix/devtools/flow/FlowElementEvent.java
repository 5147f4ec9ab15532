/*
 * Event about a flow element whose source is the element itself. getElement casts the source, so
 * building the event with a non-null source of another type makes getElement throw
 * ClassCastException.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.IdEvent;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

public class FlowElementEvent extends IdEvent
{
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;

  public NdMetaphorFlowElement getElement()
  {
    return (NdMetaphorFlowElement) getSource();
  }

  public FlowElementEvent(Object source, int id)
  {
    super(source, id);
  }

}
