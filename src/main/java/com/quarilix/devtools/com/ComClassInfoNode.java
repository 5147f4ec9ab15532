/*
 * Tree node for a COM class that adds a description column to what its parent node shows. Column 3
 * shows the stored description of a creatable class the class tree contains, and an action event
 * from a label writes the label's text back as that description. Both paths go through one
 * customization that is fetched once and then cached. It is looked up in the resource's class
 * provider, or created and registered there on first use.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

class ComClassInfoNode extends ComClassCheckNode {
	/**
	 * Cached customization: null until first requested, then kept for the life of the node.
	 */
	private ClassCustomization classDescriptor = null;

	private ClassCustomization getOrCreateClassDescriptor() {
		if (classDescriptor != null)
			return classDescriptor;

		ClassProvider classProvider = (ClassProvider) providerResource.getClassProvider();
		classDescriptor = classProvider.findCustomization(getTypeInfoDescriptor());

		// When no customization exists yet, one is built from this type's descriptor and a
		// descriptor named after the item's second name. It is then registered so the provider
		// returns it on later lookups.
		if (classDescriptor == null) {
			NdComTypeInfoDescriptor coClassDescriptor = getTypeInfoDescriptor();
			getTypeInfoDescriptor();
			classDescriptor = new ClassCustomization(coClassDescriptor, NdComTypeInfoDescriptor.fromName(getTypeItem()
					.getName2()));
			classProvider.addCustomization(classDescriptor);
		}

		return classDescriptor;
	}

	// constructor //
	protected ComClassInfoNode(NdComClassProviderResourceWizard wizard, NdDefComClassProviderResource res,
			AbstractComTypeInfo typeInfo, ComResourceRootNode rootNode) {
		super(wizard, res, typeInfo, rootNode);
	}

	@Override
	public Component createCellComponent(DialogControls controls, int col, NdTreeNodeInfo nodeInfo) {
		Component result = null;

		switch (col) {
		case 3:
			NdLabel unitsLabel;
			// Only creatable classes already in the class tree show a description. Others get an
			// empty name label, so rendering them never creates a customization.
			if (((CoClassItem) getTypeItem()).isCreatable() && classTree.containsClass(getTypeItem())) {
				unitsLabel = controls.getUnitsLabel();
				unitsLabel.setText(getOrCreateClassDescriptor().getDescription());
			} else {
				unitsLabel = controls.getNameLabel();
				unitsLabel.setText("");
			}

			result = unitsLabel;
			break;

		default:
			result = super.createCellComponent(controls, col, nodeInfo);
		}
		return result;
	}

	@Override
	public void handleEvent(NdTree tree, int type, AWTEvent event) {
		if (!(event instanceof ActionEvent))
			return;

		if (event.getID() != ActionEvent.ACTION_PERFORMED)
			return;

		super.handleEvent(tree, type, event);

		Object source = event.getSource();

		// Label edits are stored only for classes the tree contains, which is the same rule that
		// column 3 uses for display.
		if (source instanceof NdLabel) {
			if (((ComResourceRootNode) tree).containsClass(getTypeItem())) {
				NdLabel label = (NdLabel) source;
				getOrCreateClassDescriptor().setDescription(label.getText());
			}
		}
	}
}
