/*
 * A base for tree rows that stand for one external XML class. The class is kept as the node's
 * value through set and is read back with a cast. Replacing it drops the children already built.
 * The row shows the subclass's sort key, plus the tooltip image when one exists.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

/**
 * Base external class node.
 */
abstract class ExternalClassNodeBase extends LazyTreeNode {
	/**
	 * Get the external class.
	 */
	NdAdvisorExternalXmlClass getExternalClass() {
		// The cast holds only while every set call goes through setExternalClass; a different
		// value type would throw ClassCastException here.
		return (NdAdvisorExternalXmlClass)get();
	}
	
	protected ExternalClassNodeBase(NdAdvisorExternalXmlClass externalClass) {
		super();
		setExternalClass(externalClass);
	}
	
	public synchronized void setExternalClass(NdAdvisorExternalXmlClass externalClass) {
		// Children are removed first so that rows built lazily for the previous class never remain
		// under the new one.
		delAllChildren();
		set(externalClass);
	}
	
    /**
     * Create a component for the node.
     */
    public Component createRowComponent(DialogControls model, NdTreeNodeInfo nodeInfo) {
    	NdLabel item = model.getNameLabel();
		// The text comes from getSortKey, so each subclass decides the label it shows.
		item.setText(getSortKey());
		Image image = getTooltipImage();
		if (image != null) {
			item.setImage(image);
			// Placement is set only when an image exists; otherwise the label keeps its own
			// settings.
			item.setImagePlacement(4);
		}
		return item;
    }

    /**
     * Not handled.
     */
    public void handleEvent(NdTree view, int col, AWTEvent e) {
    }
}
