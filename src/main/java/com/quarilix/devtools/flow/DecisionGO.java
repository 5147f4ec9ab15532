/*
 * A circular node that draws one decision element of the flow editor and is bound to a
 * DecisionFlowGO controller that holds the element. The constructor stores the editor and
 * controller, computes colors, then registers the node with the controller. Colors come from the
 * editor's environment properties, and the editor's connection-style codes are mapped to layout,
 * selection, restyling or an editor visit. Mouse and tooltip calls are forwarded to the
 * controller.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFCircleGO;
import com.quarilix.devtools.ui.jkit.NdJoinGOTag;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;

import java.awt.Color;
import java.awt.Point;

public class DecisionGO extends GFCircleGO implements FlowConnectionOwner, NdJoinGOTag {

	private FlowEditor flowContext;
	private DecisionFlowGO elementController;

	public DecisionGO(FlowEditor ctx, DecisionFlowGO flow) {
		this.flowContext = ctx;
		this.elementController = flow;

		// Both fields must be assigned before this call, because updateAppearance reads
		// flowContext and reaches the element through getFlowLayer().
		updateAppearance();

		// Connect self to underlying element controller
		flow.addItem(this);
	}

	protected FlowEditor getFlowContext() {
		return flowContext;
	}

	protected void updateAppearance() {
		NdDevEnvironmentProperties ep = getFlowContext().getEnvironmentProperties();
		// The cast assumes the controller's element is a decision; any other element type throws
		// ClassCastException.
		NdMetaphorFlowDecision wf = (NdMetaphorFlowDecision) getFlowLayer().getElement();
		// An index of -1 selects the plain decision color; any other index picks its own
		// diff-query color.
		int idx = flowContext.getElementIndex(wf);
		if (idx != -1) {
			setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(ep, idx));
		} else {
			setBackground(NdFlowEditorOptionsUtil.getDecisionBackgroundColor(ep));
		}
		setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(ep));

		setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(ep));
		setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(ep));
		setBorderColor(Color.black);

		NdMetaphorFlowElement el = elementController.getElement();
		// A null element fails instanceof, so only node-info elements that are not instance info
		// get the mixed background.
		if (el instanceof NdFlowNodeInfo) {
			NdFlowNodeInfo fni = (NdFlowNodeInfo) el;
			if (!(fni instanceof NdInstanceInfo)) {
				// This blends the background already chosen above, so it applies to both the
				// diff-query color and the default color.
				setBackground(NdUtil.getMixedColor(getBackground(), Color.white));
			}
		}

		setBorderWidth(1);

	}

	// Register with the editor panel, if there is one
	protected void notifyEditor() {
		if (flowContext.getEditorPanel() != null) {
			flowContext.getEditorPanel().visitNode(this);
		}
	}

	// ------------------------------------------------------------------------

	// FlowConnectionOwner

	@Override
	public FlowItemBase getFlowLayer() {
		return elementController;
	}

	@Override
	public void setConnectionStyle(int linkLayout) {
		// Codes other than 0, 8, 10, 18 and 19 are ignored.
		switch (linkLayout) {
		case 0:
			layout();
			break;
		case 8:
			select();
			break;
		case 10:
			unselect();
			break;
		case 18:
			updateAppearance();
			break;
		case 19:
			notifyEditor();
			break;
		}

	}

	public void mouseEntered(GFDrawingMouseEvent e) {

		elementController.mouseEntered(e);
	}

	public void mouseExited(GFDrawingMouseEvent e) {

		elementController.mouseExited(e);
	}

	public Object getTipText(Object location) {
		return elementController.getTipText(location);
	}

	@Override
	public Object getTipRegionId(Point loc) {
		// The view point is converted to world coordinates before hit-testing, and the graphic
		// object found there serves as the tooltip region id.
		return graphicObjectContaining(getWorldViewTransform().view2World(loc));
	}

	public void layout() {
		// Just adapt to the layout
		setOrientation(flowContext.getLayoutMode());
	}

	public void offsetNext() {
	}
}
