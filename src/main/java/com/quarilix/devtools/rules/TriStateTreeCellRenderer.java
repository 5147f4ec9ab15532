package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.TriStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;

/** 
 * Implements a tree cell renderer that shows three-state check boxes for tree nodes.
 *
 */
public class TriStateTreeCellRenderer extends ResourceTreeCellRenderer {

// Instance members
private CheckBoxPanel panel2;

/** Creates a new project tree cell renderer for the given context. */
public TriStateTreeCellRenderer(NdAdvisorBuilderContext context) {
	super(context);
	// One panel is reused for every row, so all row state must be set again in each render call.
	panel2 = new CheckBoxPanel();
}

/** Returns the check box component. */
public TriStateCheckBox getCheckBox() {
	return panel2.getCheckBox();
}

/**
 * Returns the renderer.
 */
public Component getTreeCellRendererComponent(
	JTree tree, Object value,
	boolean selected, boolean expanded,
	boolean leaf, int row, boolean hasFocus) {

	// Get the underlying renderer
	Component superRenderer =
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
	// Only three-state nodes get a check box; other values get the plain renderer.
	if (value instanceof TriStateTreeNode) {
		// Set content
		panel2.setContent(superRenderer);
		panel2.bindNode((TriStateTreeNode)value);
		return panel2;
	} else {
		return superRenderer;
	}
}

/**
 * Adds a listener to the check box.
 */
public void addCheckBoxListener(NdThreeStateCheckBoxListener l) {
	// The listener is attached to the single shared check box, so it hears events for every row.
	panel2.getCheckBox().addListener(l);
}

/**
 * Provides a renderer for three-state checkboxes.
 */
private class CheckBoxPanel extends JPanel {
	private TriStateCheckBox checkBox;
	
	private Component content;

	public CheckBoxPanel() {
		super(new BorderLayout());
		// Transparent, so the background painted by the wrapped content shows through.
		setDoubleBuffered(false);
		setOpaque(false);
		checkBox = new TriStateCheckBox("");
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
	}
	
	/** Sets the content panel. */
	public void setContent(Component content) {
		// Removed first because CENTER holds one component and the same renderer component may
		// come back on the next call.
		if (this.content != null) remove(this.content);
		this.content = content;
		add(this.content, BorderLayout.CENTER);
	}

	/** Sets up the panel with data from the given node. */
	public void bindNode(TriStateTreeNode node) {
		// The check box is disabled for nodes whose refresh is not enabled.
		checkBox.setEnabled(node.isRefreshEnabled());
		checkBox.bindNode(node);
	}

	/** Returns this panel's check box. */
	public TriStateCheckBox getCheckBox() {
		return this.checkBox;
	}
}

}
