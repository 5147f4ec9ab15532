/*
 * Tree node for one question group, or for the root when it is built without a group. It supplies
 * the label shown in the group column and keeps its own expanded state, which starts out expanded.
 * Each node has one label instance. Each time the label is requested, it is refreshed with the
 * group's name, or with generic text when there is no group or no name.
 */
package com.quarilix.devtools.aai;

import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdNode;

import java.awt.Color;

public class NdQuestionsGroupTreeNode extends NdNode {
	private NdLabel label;
	private NdDevAAIQuestionGroupResource group;
	private boolean expanded = true;

	public NdQuestionsGroupTreeNode() {
		super();
		label = new NdLabel();
		label.setBackground(Color.white);
	}

	public NdQuestionsGroupTreeNode(NdDevAAIQuestionGroupResource gr_) {
		this();
		group = gr_;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean hasNoChildren() {
		if (this.firstChild() == null)
			return true;
		
			return false;
	}

	public NdQuestionsGroupTreeNode appendChild(
			NdQuestionsGroupTreeNode groupTreeNode) {
		return (NdQuestionsGroupTreeNode) super.addChild(groupTreeNode);
	}

	public NdLabel getNodeLabel() {
		String lbl = null;
		if (group != null && group.getName() != null)
			lbl = group.getName();
		else
			lbl = new String(NdStrings.getText("QuestionsGroups"));

		label.setEditable(false);
		label.setText(lbl);
		return label;
	}

	public NdDevAAIQuestionGroupResource getGroup() {
		return group;
	}

}
