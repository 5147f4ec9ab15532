/*
 * Pairs a flow element with an integer index. Both are fixed in the constructor and only read back
 * through getters.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

public class ElementIndexPair
{
  private NdMetaphorFlowElement element;
  private int index;

  public ElementIndexPair(NdMetaphorFlowElement element, int index)
  {
    super();
    this.element = element;
    this.index = index;
  }

  public NdMetaphorFlowElement getElement() {return element;}
  public int getIndex() {return index;}
}
