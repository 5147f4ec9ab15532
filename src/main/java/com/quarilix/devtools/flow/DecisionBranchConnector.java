package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBranchElement;
import com.objectshare.gf.base.geometry.GF2DRectangle;

/**
 * A decision GO that counts only placeholder branches.  Each placeholder
 * branch is shown as a label that is joined to the decision's in and out
 * arrows by dashed connections.
 */
public class DecisionBranchConnector extends DecisionFlowGO {

	/**
	 * Computes the layout node's model element according to the normal method,
	 * falling back to the element of a layout node label.
	 * 
	 * @see com.quarilix.devtools.flow.DecisionFlowGO#elementOf(com.quarilix.devtools.flow.FlowLayoutNode)
	 */
	@Override
	public NdMetaphorFlowElement elementOf(FlowLayoutNode node) {
		// The super class's element wins; a label's own element is used only when the super class
		// finds none.
		NdMetaphorFlowElement element = super.elementOf(node);
		if(element == null && node instanceof FlowNodeLabel) {
			element = ((FlowNodeLabel)node).getElement();
		}
		return element;
	}


	/**
	 * Resizes labels directly; other nodes are handled by the super class.
	 * 
	 * @see com.quarilix.devtools.flow.DecisionFlowGO#setElementBounds(com.quarilix.devtools.flow.FlowLayoutNode, com.objectshare.gf.base.geometry.GF2DRectangle)
	 */
	@Override
	public void setElementBounds(FlowLayoutNode node, GF2DRectangle bounds) {
		if(node instanceof FlowNodeLabel) {
			((FlowNodeLabel)node).resizeTo(bounds);
		} else {
			super.setElementBounds(node, bounds);
		}
	}


	/**
	 * Adds a branch.  A placeholder branch gets a label with dashed
	 * connections to the in and out arrows; other branches are handled by
	 * the super class.
	 * 
	 * @see com.quarilix.devtools.flow.DecisionFlowGO#addBranch(com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch, com.quarilix.devtools.flow.DecisionFlowGO)
	 */
	@Override
	public void addBranch(NdMetaphorFlowGenericDecisionBranch newBranch, DecisionFlowGO original) {
		if(newBranch instanceof PlaceholderBranchElement) {
			PlaceholderBranchElement placeholder = (PlaceholderBranchElement)newBranch;
			// Without an original GO, or when it has no arrow for this placeholder, a new label
			// and marker lane are always created.
			MarkerLane markerConnection = original != null ? original.findArrowFor(placeholder) : null;
			FlowNodeLabel label;
			// Reuse the original's arrow if it has one
			if(markerConnection != null) {
				// The reused lane's content must be a FlowNodeLabel, or this cast throws.
				label = (FlowNodeLabel)markerConnection.getContent();
				// The reused lane is restyled for this GO, not for the original it came from.
				markerConnection.setMarkerStyle(this);
			} else {
				label = (FlowNodeLabel)editor.createDefaultElementView(placeholder);
				markerConnection = new MarkerLane(editor, label, this);
			}
			// Add arrow
			addBranchArrow(markerConnection);
			// The lane is registered both as a branch arrow and as a member of the branch group.
			addToBranchGroup(markerConnection);
			// Set parent
			label.setParent(this);
			// Connection from the in arrow
			FlowConnectionGO inputEdge = new FlowConnectionGO(editor, getInArrow(), markerConnection, this) {
				// Not an auto transition, so a TransitionHandle on this edge completes at once
				// rather than handing the connection to the editor later.
				@Override
				public boolean isAutoTransition() {
					return false;
				}
			};
			// Set dash style
			inputEdge.setLineDashUnit(3f);
			// The dash unit is set before applyEditorStyle so that the applied style includes it.
			inputEdge.applyEditorStyle();
			// And to the out arrow
			FlowConnectionGO outputEdge = new FlowConnectionGO(editor, markerConnection, getOutArrow(), this) {
				@Override
				public boolean isAutoTransition() {
					return false;
				}
			};
			// Set dash style
			outputEdge.setLineDashUnit(3f);
			outputEdge.applyEditorStyle();
		} else {
			super.addBranch(newBranch, original);
		}
	}


	/**
	 * This method returns "true" for placeholder branches only.
	 * 
	 * @see com.quarilix.devtools.flow.DecisionFlowGO#isBranchCounted(com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch)
	 */
	@Override
	protected boolean isBranchCounted(NdMetaphorFlowGenericDecisionBranch relationship) {
		// Branches passed on to super.addBranch are never counted here.
		return relationship instanceof PlaceholderBranchElement;
	}


	/**
	 * Creates the GO for a decision.
	 * 
	 * @param editor the editor the GO belongs to
	 * @param element the decision shown
	 * @param parent the decision GO passed on to the super class, may be null
	 */
	public DecisionBranchConnector(FlowEditor editor, NdMetaphorFlowDecision element, DecisionFlowGO parent) {
		// parent may be null, as the two-argument constructor passes.
		super(editor, element, parent);
	}


	/**
	 * Creates the GO for a decision without a parent.
	 * 
	 * @param editor the editor the GO belongs to
	 * @param element the decision shown
	 */
	public DecisionBranchConnector(FlowEditor editor, NdMetaphorFlowDecision element) {
		this(editor, element, null);
	}
}
