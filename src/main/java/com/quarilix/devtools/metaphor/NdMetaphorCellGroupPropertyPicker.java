/*
 * Builds and shows a non-modal dialog where the user picks a property from a tree of a
 * decision-table model's configurable cell groups, types a header, and inserts the choice into the
 * table view as an optional row or column. The constructor records the view, picker mode and
 * insert index. renderPicker then builds the tree, with the metaphor as root and the cell groups
 * chosen by the mode as its children, plus the buttons. TreeHandler loads property children when a
 * node expands and tracks leaf selection. The dialog, name field and update button are shared by
 * the builders and the listeners.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.dectable.NdMetaphorTableView;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class NdMetaphorCellGroupPropertyPicker {
	/**
	 * Type codes. They are constants with literal initializers, so loadDescriptors can use them as
	 * case labels. determineMetaphorType yields only KIND_1 or -1, and KIND_2 and KIND_3 also
	 * serve as the condition type passed to the model.
	 */
	private final int TYPE_CELL_GROUP_KIND_1 = 101;

	private final int TYPE_CELL_GROUP_KIND_2 = 102;

	private final int TYPE_CELL_GROUP_KIND_3 = 103;

	private final int TYPE_CELL_GROUP_KIND_4 = 104;

	// cell group kind
	/**
	 * Condition column cell group.
	 */
	public static final int _CONDITION_COL_CELLGROUP = 0;

	private NdMetaphorModel model;

	/**
	 * Stays -1 for a model that is not a decision table, which makes loadDescriptors throw on the
	 * first load.
	 */
	private int metaphorType = -1;

	/**
	 * Modes 2 and 3 list condition cell groups, and 4 and 5 list action cell groups; modes 2 and 4
	 * insert a row, while 3 and 5 insert a column.
	 */
	int pickerMode;

	/**
	 * Created by renderPicker and set to null once the dialog is disposed after an insertion or by
	 * destroy.
	 */
	JDialog dialog;

	NdCellGroupPropertyTreePanel treePanel;

	/**
	 * The parent frame from the editor context; renderPicker casts it to Frame, and tree expansion
	 * shows the wait cursor on it.
	 */
	private Component parentComponent;

	NdMetaphorInstanceEditorView editorView;

	private NdEditorContext editorContext;

	/**
	 * Filled with the selected leaf's name and read back as the header description when a property
	 * is inserted.
	 */
	JTextField nameField;

	/**
	 * Position handed to insertOptionalRow or insertOptionalColumn.
	 */
	int insertIndex;

	/**
	 * Enabled only while a leaf is being added to the selection.
	 */
	private JButton updateButton;

	/**
	 * NdMetaphorCellGroupPropertyPicker constructor.
	 * 
	 * @param mEditorView
	 *            NdMetaphorInstanceEditorView
	 * @param editorContext
	 *            NdEditorContext
	 * @param mPickerMode
	 *            int
	 * @param insertIndex
	 *            int
	 */
	public NdMetaphorCellGroupPropertyPicker(NdMetaphorInstanceEditorView mEditorView, NdEditorContext editorContext, int mPickerMode, int insertIndex) {
		this.editorView = mEditorView;
		this.pickerMode = mPickerMode;
		this.insertIndex = insertIndex;
		// Uses the argument directly, so it does not depend on model being assigned first.
		metaphorType = determineMetaphorType(mEditorView.getEditorModel());
		model = mEditorView.getEditorModel();
		this.editorContext = editorContext;
		// editorContext must be non-null here.
		this.parentComponent = this.editorContext.getParentFrame();
	}

	/**
	 * Render the property picker.
	 * 
	 * 
	 */
	public void renderPicker() {
		// The false flag makes the dialog non-modal, so renderPicker returns as soon as the dialog
		// is shown; the cast fails if the parent is not a Frame.
		dialog = new JDialog((Frame) parentComponent, false);
		dialog.setTitle(NdStrings.formatWithOne("PropertyPicker.Title", model.getMetaphorName()));
		dialog.setSize(450, 500);
		NdUtil.addDefaultKeyBindings(dialog);

		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		int width = dialog.getSize().width;
		int height = dialog.getSize().height;
		// Centres the dialog, e.g. on a 1920x1080 screen x = (1920-450)/2 = 735 and y =
		// (1080-500)/2 = 290; if either value is not positive the default location is kept.
		int x = (sd.width - width) / 2;
		int y = (sd.height - height) / 2;

		if (x > 0 && y > 0) {
			dialog.setLocation(x, y);
		}

		JPanel mainPanel = new JPanel();
		mainPanel.setPreferredSize(new Dimension(425, 475));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// Label and button width are 450 - 100 = 350.
		int lbWidth = dialog.getSize().width - 100;
		JLabel desclabel = new JLabel();
		desclabel.setSize(lbWidth, 40);
		desclabel.setPreferredSize(new Dimension(lbWidth, 40));
		desclabel.setText(NdStrings.getString("MetaphorConfiguratorWizard.Description"));

		// Must run before treePanel is added below, and builds the tree from the current
		// pickerMode.
		createTreePanel();

		// Creates updateButton, which the selection handler enables and disables.
		JPanel buttonPanel = createButtonPanel();
		buttonPanel.setPreferredSize(new Dimension(lbWidth, 30));

		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(desclabel, BorderLayout.CENTER);
		mainPanel.add(labelPanel);
		mainPanel.add(treePanel);

		JPanel headerPanel = new JPanel(new BorderLayout(10, 10));
		headerPanel.add(new JLabel(" " + NdStrings.getString("Header") + NdLocalizedConstants.getColon()), BorderLayout.WEST);
		nameField = new JTextField();
		headerPanel.add(nameField, BorderLayout.CENTER);
		mainPanel.add(headerPanel);
		mainPanel.add(buttonPanel);

		dialog.getContentPane().add(mainPanel);
		// Listeners can fire only after this point, by which time nameField and updateButton
		// exist.
		dialog.setVisible(true);
	}

	/**
	 * Determine the metaphor type.
	 * 
	 * @param metModel
	 *            NdMetaphorModel
	 * @return int
	 */
	private int determineMetaphorType(NdMetaphorModel metModel) {
		int mType = -1;

		// Any other model type leaves -1.
		if (metModel instanceof NdDecTableModel)
			mType = TYPE_CELL_GROUP_KIND_1;

		return mType;
	}

	/**
	 * Create a new tree panel.
	 * 
	 * 
	 */
	private void createTreePanel() {
		// The root holds a plain NdUserObject, which is not an NdCellGroupUserObject, so the
		// upward search in findCellGroupNode stops at the root.
		NdUserObject rootUserObject = new NdUserObject(model.getMetaphorName(), model);
		rootUserObject.setDisplayName(model.getMetaphorName());
		NdDynamicTreeNode rootNode = new NdDynamicTreeNode(rootUserObject);

		treePanel = new NdCellGroupPropertyTreePanel(rootNode, new BorderLayout());
		treePanel.setPreferredSize(new Dimension(250, 450));
		// Add nodes to tree.
		NdMetaphorEntityPickerCellGroupNodeDescriptor[] coreMetaphorCellGroups = getCellGroupDescriptors(pickerMode);
		addCellGroupNodes(treePanel, rootNode, coreMetaphorCellGroups);
		treePanel.buildTree();
		treePanel.getScrollPane().setPreferredSize(new Dimension(250, 400));
		treePanel.add(treePanel.getScrollPane());
		// One handler serves both expansion and selection, and it shares this tree panel.
		TreeHandler treeHandler = new TreeHandler(treePanel);
		treePanel.getTree().addTreeWillExpandListener(treeHandler);
		treePanel.getTree().addTreeSelectionListener(treeHandler);
	}

	/**
	 * Get the cell group descriptors for the specified picker mode.
	 * 
	 * @param conditionType
	 *            int
	 * @return NdMetaphorEntityPickerCellGroupNodeDescriptor[]
	 */
	private NdMetaphorEntityPickerCellGroupNodeDescriptor[] getCellGroupDescriptors(int conditionType) {
		NdMetaphorEntityPickerCellGroupNodeDescriptor[] mDescriptors = null;

		// Any mode other than 2 through 5 leaves the result null.
		switch (conditionType) {
		case 3: {
			mDescriptors = getConditionCellGroups(TYPE_CELL_GROUP_KIND_3);
			break;
		}
		case 2: {
			mDescriptors = getConditionCellGroups(TYPE_CELL_GROUP_KIND_2);
			break;
		}
		case 5:
		case 4: {
			mDescriptors = getActionCellGroups();
			break;
		}
		}

		return mDescriptors;
	}

	/**
	 * Add cell group nodes to the tree.
	 * 
	 * @param ndCellGroupPropertyTreePanel
	 *            NdCellGroupPropertyTreePanel
	 * @param ndDynamicTreeNode
	 *            NdDynamicTreeNode
	 * @param mDescriptors
	 *            NdMetaphorEntityPickerCellGroupNodeDescriptor[]
	 */
	private void addCellGroupNodes(NdCellGroupPropertyTreePanel ndCellGroupPropertyTreePanel, NdDynamicTreeNode ndDynamicTreeNode, NdMetaphorEntityPickerCellGroupNodeDescriptor[] mDescriptors) {
		for (int i = 0; i < mDescriptors.length; i++) {
			// Cell group nodes are labelled with the descriptor's toString.
			ndCellGroupPropertyTreePanel.addNode(ndDynamicTreeNode, new NdDynamicTreeNode(new NdCellGroupUserObject(mDescriptors[i].toString(), mDescriptors[i])));
		}
	}

	/**
	 * Add property nodes to the tree.
	 * 
	 * @param ndCellGroupPropertyTreePanel
	 *            NdCellGroupPropertyTreePanel
	 * @param ndDynamicTreeNode
	 *            NdDynamicTreeNode
	 * @param mDescriptors
	 *            NdMetaphorEntityPickerPropertyNodeDescriptor[]
	 */
	private void addPropertyNodes(NdCellGroupPropertyTreePanel ndCellGroupPropertyTreePanel, NdDynamicTreeNode ndDynamicTreeNode, NdMetaphorEntityPickerPropertyNodeDescriptor[] mDescriptors) {
		for (int i = 0; i < mDescriptors.length; i++) {
			// Property nodes are labelled with the descriptor's name.
			ndCellGroupPropertyTreePanel.addNode(ndDynamicTreeNode, new NdDynamicTreeNode(new NdCellGroupUserObject(mDescriptors[i].getName(), mDescriptors[i])));
		}
	}

	/**
	 * Get the condition cell groups for a specified condition metaphor type.
	 * 
	 * @param condType
	 *            int
	 * @return NdMetaphorEntityPickerCellGroupNodeDescriptor[]
	 */
	private NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConditionCellGroups(int condType) {
		NdMetaphorEntityPickerCellGroupNodeDescriptor[] descriptors = null;

		// Only a decision-table model supplies cell groups; any other model raises a wrapped
		// runtime exception.
		if (model instanceof NdDecTableModel) {
			descriptors = ((NdDecTableModel) model).getConfigurableConditionCellGroups(condType);
		} else {
			throw new NdWrappedRuntimeException("Invalid Model", new Exception("Invalid Model"));
		}

		return descriptors;
	}

	/**
	 * Get the action cell groups for the metaphor.
	 * 
	 * @return NdMetaphorEntityPickerCellGroupNodeDescriptor[]
	 */
	private NdMetaphorEntityPickerCellGroupNodeDescriptor[] getActionCellGroups() {
		NdMetaphorEntityPickerCellGroupNodeDescriptor[] descriptors = null;

		if (model instanceof NdDecTableModel) {
			descriptors = ((NdDecTableModel) model).getConfigurableActionCellGroups();
		} else {
			throw new NdWrappedRuntimeException("Invalid Model", new Exception("Invalid Model"));
		}

		return descriptors;
	}

	/**
	 * The tree handler.
	 */
	class TreeHandler implements TreeWillExpandListener, TreeSelectionListener {
		private NdCellGroupPropertyTreePanel treePanel;

		/**
		 * Create a handler that loads properties on expansion and reacts to selection in the tree.
		 * 
		 * @param mPropTreePanel
		 *            NdCellGroupPropertyTreePanel
		 */
		public TreeHandler(NdCellGroupPropertyTreePanel mPropTreePanel) {
			this.treePanel = mPropTreePanel;
		}

		/**
		 * Tree selection event.
		 * 
		 * @param e
		 *            TreeSelectionEvent
		 */
		public void valueChanged(TreeSelectionEvent e) {
			// Reacts only when the event's path ends in a tree node; a leaf being added to the
			// selection fills the name field, and any other change clears it.
			TreePath path = e.getPath();
			Object userObj = path.getLastPathComponent();
			if (userObj instanceof NdDynamicTreeNode) {
				String nameStr = null;
				boolean showdpm = false;
				NdDynamicTreeNode node = (NdDynamicTreeNode) userObj;
				// Deselection, including the clearSelection after an insertion, has isAddedPath
				// false, so it empties the field and disables the button.
				if (node.isLeaf() && e.isAddedPath()) {
					String strText = node.toString();
					// Split it into separate strings.
					nameStr = strText;
					String aliasStr = null;
					if (strText != null) {
						// find ":" separator
						int semicolon = strText.indexOf(":");
						// Text is split at a colon only when the colon is after the first
						// character, e.g. "Amount : Total" gives the name "Amount"; without such a
						// colon the whole text is used.
						if (semicolon > 0) {
							// sub string based on ":".
							nameStr = strText.substring(0, semicolon).trim();
							aliasStr = strText.substring(semicolon + 1).trim();
						}
						showdpm = true;
					}
				}

				if (showdpm) {
					nameField.setText(nameStr);
					updateButton.setEnabled(true);
				} else {
					nameField.setText("");
					updateButton.setEnabled(false);
				}
			}
		}

		/**
		 * Called whenever an item in the tree is about to be expanded.
		 * 
		 * @param event
		 *            TreeExpansionEvent
		 */
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			int mdepth = -1;
			int expandable = -1;

			// Children to be loaded sit at depth mdepth, one below the expanding node; expandable
			// is the depth limit from the enclosing cell group, or -1.
			JTree tree = (JTree) event.getSource();
			NdDynamicTreeNode node = (NdDynamicTreeNode) event.getPath().getLastPathComponent();
			TreePath path = event.getPath();
			int level = node.getLevel();
			mdepth = level + 1;
			expandable = getCellGroupIndex(node);

			// Loads only non-root nodes whose single child is the LoadingDescendants placeholder,
			// so nodes that are already loaded are not fetched again.
			if (node.getChildCount() == 1 && !node.isRoot()) {
				boolean conditional = false;
				if (expandable > -1) {
					// Once the children's depth reaches the cell group's limit, only selectable
					// properties are shown.
					conditional = mdepth >= expandable;
				}
				if (((NdCellGroupUserObject) ((NdDynamicTreeNode) node.getChildAt(0)).getUserObject()).getDisplayName().equals(NdStrings.getString("LoadingDescendants"))) {
					// replace the placeholder child with the loaded properties.
					node.removeAllChildren();
					NdCellGroupUserObject userObject = (NdCellGroupUserObject) node.getUserObject();
					// The wait cursor is set on the parent frame rather than on the dialog, and it
					// is restored after the nodes are added.
					if (parentComponent != null) {
						parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
					NdMetaphorEntityPickerPropertyNodeDescriptor[] propDescriptors = loadDescriptors(userObject, conditional);
					addPropertyNodes(treePanel, node, propDescriptors);
					if (parentComponent != null) {
						parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		}

		/**
		 * Load descriptors.
		 * 
		 * @param userObject
		 *            NdCellGroupUserObject
		 * @param conditional
		 *            boolean
		 * @return NdMetaphorEntityPickerPropertyNodeDescriptor[]
		 */
		private NdMetaphorEntityPickerPropertyNodeDescriptor[] loadDescriptors(NdCellGroupUserObject userObject, boolean conditional) {
			String cgName = null;
			String parentName = null;
			String cgType = null;

			// A property node asks for its children by its own name, type and parent name; a cell
			// group node uses its cell group name with the "__CELLGROUP__" type and no parent
			// name; any other node gets an empty array.
			if (userObject.isProperty()) {
				NdMetaphorEntityPickerPropertyNodeDescriptor descriptor = (NdMetaphorEntityPickerPropertyNodeDescriptor) userObject.getUserObject();
				cgName = descriptor.getName();
				cgType = descriptor.getType();
				parentName = descriptor.getParentName();
			} else if (userObject.isCellGroup()) {
				cgName = ((NdMetaphorEntityPickerCellGroupNodeDescriptor) userObject.getUserObject()).getCellGroupName();
				cgType = "__CELLGROUP__";
			} else {
				return new NdMetaphorEntityPickerPropertyNodeDescriptor[0];
			}

			// get cell group items.
			NdMetaphorEntityPickerPropertyNodeDescriptor[] result = null;

			// Only KIND_1 fetches items from the model; KIND_2 to KIND_4 leave the result null,
			// and an unset type (-1) throws.
			switch (metaphorType) {
			case TYPE_CELL_GROUP_KIND_1: {
				result = ((NdDecTableModel) model).getCellGroupItems(cgName, cgType, parentName);
				break;
			}
			case TYPE_CELL_GROUP_KIND_2:
			case TYPE_CELL_GROUP_KIND_3:
			case TYPE_CELL_GROUP_KIND_4:
				break;
			default:
				throw new NdWrappedRuntimeException("Unknown Metaphor type") {
				};
			}

			if (conditional) {
				result = filterSelectable(result);
			}

			return result;
		}

		/**
		 * Called whenever an item in the tree is about to be collapsed. Does nothing.
		 * 
		 * @param event
		 *            TreeExpansionEvent
		 */
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		}
	}

	/**
	 * Create button panel.
	 * 
	 * @return JPanel
	 */
	private JPanel createButtonPanel() {
		// Starts disabled until a leaf is selected.
		updateButton = new JButton(NdStrings.getString("UpdateButton_Text"));
		updateButton.setEnabled(false);
		updateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				insertSelectedProperties();
			}

			private void insertSelectedProperties() {
				TreePath[] treePaths = treePanel.getTree().getSelectionPaths();
				// getSelectionPaths returns null when nothing is selected.
				if (null == treePaths)
					return;

				String itemName = null;
				try {
					StringBuffer properties = new StringBuffer();
					for (int i = 0; i < treePaths.length; i++) {
						Object lastObj = treePaths[i].getLastPathComponent();
						if (lastObj instanceof NdDynamicTreeNode) {
							// Only nodes without children are treated as properties.
							if (((NdDynamicTreeNode) lastObj).getChildCount() <= 0) {
								NdMetaphorEntityPickerPropertyNodeDescriptor descriptor = (NdMetaphorEntityPickerPropertyNodeDescriptor) ((NdUserObject) ((NdDynamicTreeNode) lastObj).getUserObject()).getUserObject();
								if (editorView != null) {
									// itemName is built as owner, then owner.parent, or just the
									// parent for a top-level descriptor, e.g. owner "Order" with
									// parent "Customer" gives "Order.Customer". A top-level
									// descriptor with no parent name leaves it unchanged, which is
									// null on the first path.
									if (!descriptor.isTopLevel()) {
										itemName = descriptor.getOwnerName();
									}
									if (descriptor.getParentName() != null && descriptor.getParentName().length() > 0) {
										itemName = !descriptor.isTopLevel() ? itemName + "." + descriptor.getParentName() : descriptor.getParentName();
									}
									String description = nameField.getText();

									// The view is cast to NdMetaphorTableView; the dialog is
									// disposed after the first insertion, while the loop continues
									// over the remaining paths.
									switch (pickerMode) {
									case 2:
									case 4: {
										((NdMetaphorTableView) editorView).insertOptionalRow(insertIndex, descriptor.getName(), itemName, description);
										// After Insertion Dispose of the dialog
										if (dialog != null) {
											dialog.dispose();
											dialog = null;
										}
										break;
									}
									case 3:
									case 5: {
										((NdMetaphorTableView) editorView).insertOptionalColumn(insertIndex, descriptor.getName(), itemName, description);
										// After Insertion Dispose of the dialog
										if (dialog != null) {
											dialog.dispose();
											dialog = null;
										}
										break;
									}
									}
								}
							}
						}
					}
				} catch (Exception ex) {
					// Any failure is shown in an error dialog that names the itemName reached so
					// far and the exception message.
					String args = NdStrings.formatWithTwo("ErrorAddingDynamicProperty", itemName, ex.getLocalizedMessage());
					JOptionPane.showMessageDialog(dialog, args, null, JOptionPane.ERROR_MESSAGE);
				}
				// Clearing the selection fires valueChanged, which empties the name field and
				// disables the update button.
				treePanel.getTree().clearSelection();
			}
		});

		JButton cancelButton = new JButton(NdStrings.getString("CancelButton_Text"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel disposes the dialog without inserting anything.
				destroy();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(updateButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

	/**
	 * Filter selectable.
	 * 
	 * @param descriptors
	 *            NdMetaphorEntityPickerPropertyNodeDescriptor[]
	 * @return NdMetaphorEntityPickerPropertyNodeDescriptor[]
	 */
	private NdMetaphorEntityPickerPropertyNodeDescriptor[] filterSelectable(NdMetaphorEntityPickerPropertyNodeDescriptor[] descriptors) {
		// Keeps the selectable descriptors in their original order, collecting them in a Vector
		// and then copying them into an array of exactly that size.
		Vector filterList = new Vector();
		for (int i = 0; i < descriptors.length; i++) {
			if (descriptors[i].isSelectable()) {
				filterList.addElement(descriptors[i]);
			}
		}
		NdMetaphorEntityPickerPropertyNodeDescriptor[] result = new NdMetaphorEntityPickerPropertyNodeDescriptor[filterList.size()];

		filterList.copyInto(result);

		return result;
	}

	/**
	 * Get the tree depth limit derived from the cell group of the specified node, or -1 if there is none.
	 * 
	 * @param node
	 *            NdDynamicTreeNode
	 * @return int
	 */
	private int getCellGroupIndex(NdDynamicTreeNode node) {
		// Returns -1 when no cell group node lies above the node, or when the cell group's
		// expansion depth is -1.
		int mIndex = -1;

		NdDynamicTreeNode cellGroupNode = findCellGroupNode(node);
		if (cellGroupNode == null) {
			return mIndex;
		}

		NdCellGroupUserObject userObject = (NdCellGroupUserObject) cellGroupNode.getUserObject();
		if (userObject.isCellGroup()) {
			NdMetaphorEntityPickerCellGroupNodeDescriptor cgDescriptor = (NdMetaphorEntityPickerCellGroupNodeDescriptor) userObject.getUserObject();
			int index = cgDescriptor.getExpansionDepth();

			if (index == -1) {
				return index;
			}

			// The limit is the expansion depth plus the cell group's level, plus one for an extra
			// level, e.g. depth 2 at level 1 with an extra level gives 4, so expanding a level-3
			// node filters its children.
			mIndex = index + cellGroupNode.getLevel();
			if (cgDescriptor.hasExtraLevel()) {
				mIndex++;
			}
		}

		return mIndex;
	}

	/**
	 * Find the cell group node from the specified node.
	 * 
	 * @param node
	 *            NdDynamicTreeNode
	 * @return NdDynamicTreeNode
	 */
	private NdDynamicTreeNode findCellGroupNode(NdDynamicTreeNode node) {
		// Walks up through the parents until it finds a node marked as a cell group; it returns
		// null at the first node whose user object is not an NdCellGroupUserObject, such as the
		// root.
		if (node.getUserObject() instanceof NdCellGroupUserObject) {
			if (((NdCellGroupUserObject) node.getUserObject()).isCellGroup()) {
				return node;
			} else if (node.getParent() instanceof NdDynamicTreeNode) {
				NdDynamicTreeNode parentCGNode = findCellGroupNode((NdDynamicTreeNode) node.getParent());
				if (parentCGNode != null) {
					return parentCGNode;
				}
			}
		}

		return null;
	}

	/**
	 * Dispose the picker dialog.
	 * 
	 * 
	 */
	public void destroy() {
		// Leaves dialog null, so renderPicker must run again before the picker can be shown.
		dialog.dispose();
		dialog = null;
	}
}
