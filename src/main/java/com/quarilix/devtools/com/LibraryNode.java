/*
 * Tree node for one type library: its row shows the library's name, and column 1 and the tooltip
 * show its description. It loads no children itself; children arrive only through addChild, which
 * also sets the flag that hasNameConflict reports.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdNode;

import java.awt.AWTEvent;
import java.awt.Component;

class LibraryNode extends LazyChildNode {
	private boolean childAdded = false;
	private NdComTypeLibraryDescriptor descriptor;

	/**
	 * Returns false until any child has been added, and true from then on.
	 */
	@Override
	boolean hasNameConflict() {
		return childAdded;
	}

	@Override
	void loadChildren() {
	}

	@Override
	public NdNode addChild(NdNode child) {
		childAdded = true;
		return super.addChild(child);
	}

	// constructor //
	public LibraryNode(NdComTypeLibraryDescriptor descriptor) {
		super();

		this.descriptor = descriptor;
	}

	@Override
	public String getTooltip() {
		return descriptor.getDescription();
	}

	@Override
	public String getSortKey() {
		return descriptor.getName();
	}

	@Override
	public Component createRowComponent(DialogControls controls, NdTreeNodeInfo nodeInfo) {
		NdLabel libLabel = controls.getNameLabel();
		libLabel.setText(getSortKey());
		return libLabel;
	}

	@Override
	public Component createCellComponent(DialogControls controls, int col, NdTreeNodeInfo nodeInfo) {
		switch (col) {

		case 1:
			NdLabel libLabel = controls.getNameLabel();
			libLabel.setText(getTooltip());
			return libLabel;
		// Every column other than 1 gets the error label.
		default:
			return controls.getErrorLabel();
		}
	}

	/**
	 * Events on library rows are ignored.
	 */
	@Override
	public void handleEvent(NdTree tree, int col, AWTEvent event) {
	}
}
