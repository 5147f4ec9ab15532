/*
 * Represents one external XML class as an expandable row in a class browser tree. Two child nodes,
 * one for class fields and one for static properties, are built on first request and cached. Each
 * is attached only when it has entries, and hasChildren checks the same two nodes. The row shows
 * the class name, column 1 the superclass name or "object", and column 2 the prefixed XML type.
 * setXmlClass drops both cached nodes and the attached children so they are rebuilt for the new
 * class.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

class ClassNode extends com.quarilix.devtools.xml.LazyTreeNode {
	/**
	 * Used by getClassCellSpan for rows of type 1: NAME_SPAN for column 3 and VALUE_SPAN for any
	 * column after it. Each sets a different one of the four flags.
	 */
	private static NdGridCellSpan NAME_SPAN = new NdGridCellSpan(false, true,
			false, false);
	private static NdGridCellSpan VALUE_SPAN = new NdGridCellSpan(false, false,
			false, true);

	private PropertiesNode classFieldsNode;
	private StaticPropertiesNode staticPropertiesNode;

	private ExternalClassTree tree;
	private NdDefXmlClassProviderResource resource;
	private PackageNode group;

	private ExternalXmlContext getCustomClassInfo() {
		return getOrCreateCustomClassInfo(getXmlClass());
	}

	static ExternalXmlContext getOrCreateCustomClassInfo(
			NdAdvisorExternalXmlClass eClass) {
		NdAdvisorExternalXmlClassProvider provider = eClass.getExternalClassProvider();
		ExternalXmlContext classInfo = provider.getCustomClassInfo(eClass);
		if (classInfo == null) {
			classInfo = new ExternalXmlContext(eClass);
			provider.addCustomClassInfo(classInfo);
		}
		return classInfo;
	}

	NdAdvisorExternalXmlClass getXmlClass() {
		return (NdAdvisorExternalXmlClass) get();
	}

	/**
	 * Created once and cached until setXmlClass clears it, so hasChildren and addChildren see the
	 * same instance.
	 */
	PropertiesNode getClassFieldsNode() {
		if (classFieldsNode == null) {
			classFieldsNode = new PropertiesNode(tree, getXmlClass());
		}
		return classFieldsNode;
	}

	StaticPropertiesNode getStaticPropertiesNode() {
		if (staticPropertiesNode == null) {
			staticPropertiesNode = new StaticPropertiesNode(tree, getXmlClass());
		}
		return staticPropertiesNode;
	}

	/**
	 * Checks the fields node first and stops at the first node that has entries.
	 */
	boolean hasChildren() {
		ExternalClassNodeBase n = getClassFieldsNode();
		if (n.hasChildren()) {
			return true;
		}

		n = getStaticPropertiesNode();
		if (n.hasChildren()) {
			return true;
		}

		return false;
	}

	/**
	 * Runs once through LazyTreeNode on first child access. A child node with no entries is not
	 * attached.
	 */
	void addChildren() {
		ExternalClassNodeBase n = getClassFieldsNode();
		if (n.hasChildren()) {
			addChild(n);
		}

		n = getStaticPropertiesNode();
		if (n.hasChildren()) {
			addChild(n);
		}
	}

	/**
	 * For row type 1, column 3 gets NAME_SPAN and any later column gets VALUE_SPAN. For example,
	 * row type 1 at column 5 gives VALUE_SPAN, while column 2, or any other row type, falls back
	 * to the inherited getCellSpan.
	 */
	NdGridCellSpan getClassCellSpan(ExternalClassTree tree, NdGridCellPos pos) {
		NdGridCellSpan span = null;
		if (pos.getRowType() == 1) {
			int col = pos.getColIndex();
			if (col == 3) {
				span = NAME_SPAN;
			} else if (col > 3) {
				span = VALUE_SPAN;
			}
		}

		if (span == null) {
			span = super.getCellSpan(tree, pos);
		}
		return span;
	}

	public ClassNode(ExternalClassTree tree,
			NdDefXmlClassProviderResource resource, PackageNode group,
			NdAdvisorExternalXmlClass eClass) {
		super();
		this.tree = tree;
		this.resource = resource;
		this.group = group;
		this.setXmlClass(eClass);
	}

	public PackageNode getGroup() {
		return group;
	}

	/**
	 * Nulling the cached nodes together with the attached children makes the next expansion build
	 * fresh nodes for the new class instead of reusing ones bound to the old class.
	 */
	public synchronized void setXmlClass(NdAdvisorExternalXmlClass eClass) {
		delAllChildren();
		classFieldsNode = null;
		staticPropertiesNode = null;
		set(eClass);
	}

	/**
	 * Creates component for the current class and with specified tree control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 */
	public Component createRowComponent(DialogControls viewer, NdTreeNodeInfo nodeDescriptor) {
		NdLabel itemLabel;
		NdAdvisorExternalXmlClass extClass = getXmlClass();
		// Local classes use the name label and all others the description label. The comment image
		// is attached only when getTooltip returns non-empty text.
		itemLabel = extClass.isLocal() ? viewer.getNameLabel() : viewer
				.getDescriptionLabel();
		
		String s = extClass.getName();
		itemLabel.setText(s);

		Image im = getTooltipImage();
		if (im != null) {
			itemLabel.setImage(im);
			itemLabel.setImagePlacement(4);
		}

		return itemLabel;
	}

	/**
	 * Creates component for the specified column of the current class and with
	 * specified tree control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 * @param cellIndex
	 *            column index.
	 */
	public Component createCellComponent(DialogControls viewer, int cellIndex, NdTreeNodeInfo nodeDescriptor) {
		Component c;
		if (cellIndex == 1) {
			// When there is no superclass, the cell shows the literal "object" in the description
			// label.
			NdExternalClass parentClass = getXmlClass().getSuperclass();
			if (parentClass != null) {
				NdLabel nc = viewer.getNameLabel();
				nc.setText(parentClass.getName());
				c = nc;
			} else {
				NdLabel nc = viewer.getDescriptionLabel();
				nc.setText("object");
				c = nc;
			}
		} else if (cellIndex == 2) {
			NdLabel nc = viewer.getNameLabel();
			String typeName = getXmlClass().getXmlType().getPrefixedName();
			nc.setText(typeName);
			c = nc;
		} else {
			c = viewer.getErrorLabel();
		}

		return c;
	}

	/**
	 * Class rows sort by class name, whereas mapping rows sort by XML type name.
	 */
	public String getSortKey() {
		NdAdvisorExternalXmlClass eclass = getXmlClass();
		return eclass.getName();
	}

	/**
	 * LazyTreeNode.getTooltipImage uses this short description to decide whether a comment image
	 * appears on the row.
	 */
	public String getTooltip() {
		NdAdvisorExternalXmlClass eclass = getXmlClass();
		return eclass.getShortDescription();
	}

	/**
	 * Class rows take no action on any event.
	 */
	public void handleEvent(NdTree tree, int columnIndex, AWTEvent event) {
		if (!(event instanceof ActionEvent)
				&& event.getID() != ActionEvent.ACTION_PERFORMED)
			return;

	}
}
