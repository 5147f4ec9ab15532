package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFActiveGO;
import com.quarilix.ui.controls.NdTooltipProvider;

/**
 * Layout node that is also active and provides tooltips.
 */
public interface FlowConnectionOwner
  extends FlowLayoutNode, FlowLayoutConstants, GFActiveGO, NdTooltipProvider
{
  /**
   * Returns the flow layer holding this item.
   */
  FlowItemBase getFlowLayer();

  void setConnectionStyle(int flow);
}
