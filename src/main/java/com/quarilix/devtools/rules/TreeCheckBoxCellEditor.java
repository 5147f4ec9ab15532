package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.TriStateValue;
import com.quarilix.devtools.ui.ThreeStateCheckBox;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;

/**
 * Cell editor for a tree object
 * 
 * For tree elements that are three-state nodes the cell editor component
 * will be a checkbox. For any other element, the editor will revert
 * to the default cell editor for the tree.
 */
public class TreeCheckBoxCellEditor extends DefaultCellEditor implements NdThreeStateCheckBoxListener {
	private TriStateTreeNode node;
	private TriStateTreeCellRenderer checkBoxRenderer;
	
	private JTree tree;
	
	public TreeCheckBoxCellEditor(NdAdvisorBuilderContext context) {
		// This checkbox serves only nodes that are not tri-state, through the default editor path.
		super(new JCheckBox());
		checkBoxRenderer = new TriStateTreeCellRenderer(context);
		checkBoxRenderer.addCheckBoxListener(this);
	}

	public ThreeStateCheckBox getRenderer() {
		return checkBoxRenderer.getCheckBox();
	}
	
	@Override
	public void stateChanged(TriStateValue evt) {
		// tree stays null until the first editor request. A state change ends the edit and
		// repaints the new check state.
		if (tree != null) {
			tree.stopEditing();
			tree.repaint();
		}
	}
		
	@Override
	public Component getTreeCellEditorComponent(
		JTree tree,
		Object value,
		boolean isSelected,
		boolean expanded,
		boolean leaf,
		int row
	) {
		// Kept so stateChanged can stop editing on this tree.
		this.tree = tree;
		node = null;
		if (value instanceof TriStateTreeNode) {
			node = (TriStateTreeNode)value;
			return checkBoxRenderer.getTreeCellRendererComponent(
				tree, value, isSelected, expanded, leaf, row, true
			);
		}
		else
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
	}

	@Override
	public Object getCellEditorValue() {
		// The tree model stores this value as the edited node's user object, so a tri-state node
		// gets its own resource back (its check state stays in the node); otherwise the default
		// editor's value.
		return node != null ? node.getUserObject() : super.getCellEditorValue();
	}

    @Override
    public int getClickCountToStart() {
        // A single click starts editing, so one click toggles a checkbox.
        return 1;
    }
    
	@Override
	public boolean stopCellEditing() {
		// Stop requests go through the superclass so the editing-stopped
		// notice is fired to listeners.
		return super.stopCellEditing();
	}	
}
