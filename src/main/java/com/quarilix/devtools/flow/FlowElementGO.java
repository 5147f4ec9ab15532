/*
 * Interface for the graphic object of a flow element: it joins the 2D graphic, layout,
 * active-object and tooltip contracts, and adds access to the model element, breakpoint refresh,
 * action execution and transition arrowing.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFActiveGO;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.objectshare.gf.base.GF2DGO;

/**
 * Flow element graphic object base interface.
 */
public interface FlowElementGO extends GF2DGO, FlowLayoutConstants, FlowLayoutNode, GFActiveGO, NdTooltipProvider {

	public NdMetaphorFlowElement getElement();
	public void resetBreakpointGOs(FlowVisitor _updateBreakpointGOs);
	public void execute(int _action);
	public boolean isTransitionArrowed();

}
