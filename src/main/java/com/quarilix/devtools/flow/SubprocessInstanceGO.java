/*
 * A subprocess node for a template instance that reuses all of the parent's drawing. After the
 * parent's styling it switches to the instance shadow color. Before the parent's orientation
 * handling it resets the node text and calls updateAfterBind. Its tooltip names the instance's
 * template.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowSubprocessInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowSubprocess;

public class SubprocessInstanceGO extends SubprocessGraphicObject {

	public SubprocessInstanceGO(FlowEditor ctx, NdFlowSubprocessInstanceInfo wfInst) {
		super(ctx, wfInst);
	}

	// Instances use a distinct shadow color
	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		// Runs after super.refreshStyle so this shadow color replaces the one the parent set.
		setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getFlowContext().getEnvironmentProperties()));
	}

	// Resets the node text to the display name of the element
	@Override
	protected void applyOrientation() {
		// The text is set and updateAfterBind runs before the parent's orientation step, so that
		// step works with the refreshed text.
		setText(getDisplayName((NdMetaphorFlowSubprocess) getElement()));
		updateAfterBind();

		super.applyOrientation();

	}

	public Object getTipText(Object location) {
		// Casts getElement() to the instance info type to reach the template descriptor's name.
		return NdStrings.formatOne("TemplateInstance",
				((NdFlowSubprocessInstanceInfo) getElement()).getTemplateDescriptor().getName());
	}

}
