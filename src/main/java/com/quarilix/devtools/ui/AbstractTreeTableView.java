/*
 * Builds an abstract tree-table view that is both its own content provider and the holder of a
 * fixed set of dialog controls. The constructor creates and styles the labels, text editors, check
 * box and button, then registers the view as the tree's content provider. The provider methods
 * read the tree's shape from the AbstractViewNode given to setRootNode, casting each node object
 * they receive. A node's expanded state is kept in that node's selected flag. Row and column cells
 * are built by the nodes themselves, which receive this view as an argument.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.grids.NdTreeTableContentProvider;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.SystemColor;

public abstract class AbstractTreeTableView
	extends NdTree
	implements NdTreeTableContentProvider, DialogControls
{
	private NdLabel nameLabel = new NdLabel();
	private NdLabel subtitleLabel;
	private NdLabel valueLabel;
	private NdLabel noteLabel;
	private NdLabel captionLabel;
	private BorderlessLabel notesField;
	private NdCheck enabledCheck;
	private NdButton actionButton;
	/**
	 * Root of the displayed tree; null until setRootNode is called, and handed back unchanged by
	 * getFirstRootNode.
	 */
	private AbstractViewNode rootNode2;
	/**
	 * Editable fields returned as the first and second choosers; styled like the value and note
	 * labels, with the same fonts.
	 */
	private VirtualTextField valueEditor;
	private VirtualTextField noteEditor;

	/**
	 * Name and subtitle labels are read-only, while the value and note labels and both editors are
	 * editable. The caption label alone uses SystemColor.control as background, with a bold,
	 * centred, shadowed style.
	 */
	public AbstractTreeTableView()
	{
		// - Name Label -
		nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		nameLabel.setEditable(false);
		nameLabel.setForeground(NdTextStyle.getDefaultTextColor());
		nameLabel.setBackground(NdTextStyle.getDefaultTextBgColor());
		nameLabel.setUseEllipses(true);

		// - Subtitle Label -
		subtitleLabel = new NdLabel();
		subtitleLabel.setFont(NdDevFont.getFonts().getItalicFont());
		subtitleLabel.setEditable(false);
		subtitleLabel.setForeground(NdTextStyle.getDefaultTextColor());
		subtitleLabel.setBackground(NdTextStyle.getDefaultTextBgColor());
		subtitleLabel.setUseEllipses(true);

		// - Value Label -
		valueLabel = new NdLabel();
		valueLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		valueLabel.setEditable(true);
		valueLabel.setEditMode(1);
		valueLabel.setForeground(NdTextStyle.getDefaultTextColor());
		valueLabel.setBackground(NdTextStyle.getDefaultTextBgColor());
		valueLabel.setUseEllipses(true);

		// - Note Label -
		noteLabel = new NdLabel();
		noteLabel.setFont(NdDevFont.getFonts().getItalicFont());
		noteLabel.setEditable(true);
		noteLabel.setEditMode(1);
		noteLabel.setForeground(NdTextStyle.getDefaultTextColor());
		noteLabel.setBackground(NdTextStyle.getDefaultTextBgColor());
		noteLabel.setUseEllipses(true);

		// - Value Editor -
		valueEditor = new VirtualTextField();
		valueEditor.setFont(NdDevFont.getFonts().getDefaultFont());
		valueEditor.setEditable(true);
		valueEditor.setEditMode(1);
		valueEditor.setForeground(NdTextStyle.getDefaultTextColor());
		valueEditor.setBackground(NdTextStyle.getDefaultTextBgColor());
		valueEditor.setUseEllipses(true);

		// - Note Editor -
		noteEditor = new VirtualTextField();
		noteEditor.setFont(NdDevFont.getFonts().getItalicFont());
		noteEditor.setEditable(true);
		noteEditor.setEditMode(1);
		noteEditor.setForeground(NdTextStyle.getDefaultTextColor());
		noteEditor.setBackground(NdTextStyle.getDefaultTextBgColor());
		noteEditor.setUseEllipses(true);

		// - Caption Label -
		captionLabel = new NdLabel();
		captionLabel.setEditable(false);
		captionLabel.setForeground(NdTextStyle.getDefaultTextColor());
		captionLabel.setBackground(SystemColor.control);
		captionLabel.setUseEllipses(true);
		captionLabel.setFont(NdUtil.getDefaultBoldFont());
		captionLabel.setShowShadow(true);
		captionLabel.setShadowBorderStyle(3);
		captionLabel.setShadowBorderThickness(2);
		captionLabel.setAlignment(NdLabel.ALIGN_CENTER);

		// - Notes Field -
		notesField = new BorderlessLabel();
		notesField.setEditable(false);
		notesField.setForeground(NdTextStyle.getDefaultTextColor());
		notesField.setBackground(NdTextStyle.getDefaultTextBgColor());

		// - Enabled Check -
		enabledCheck = new NdCheck();
		enabledCheck.setForeground(NdTextStyle.getDefaultTextColor());
		enabledCheck.setBackground(NdTextStyle.getDefaultTextBgColor());

		// - Action Button -
		actionButton = new NdButton();
		actionButton.setFont(NdUtil.getDefaultBoldFont());

		// Installed only after every control is built, so provider calls from here on find no null
		// control fields.
		setTreeTableContentProvider(this);
	}

	/***********************************************/
	/* DialogControls Interface Implementation     */
	/***********************************************/

	@Override
	public NdLabel getNameLabel()
	{
		return nameLabel;
	}

	/**
	 * The DialogControls getters map onto this view's controls under other names: description is
	 * the subtitle label, units the value label, help the note label, status the caption label,
	 * error the notes field, and the two choosers the value and note editors.
	 */
	@Override
	public NdLabel getDescriptionLabel()
	{
		return subtitleLabel;
	}

	@Override
	public NdLabel getUnitsLabel()
	{
		return valueLabel;
	}

	@Override
	public NdLabel getHelpLabel()
	{
		return noteLabel;
	}

	@Override
	public VirtualTextField getFirstChooser()
	{
		return valueEditor;
	}

	@Override
	public VirtualTextField getSecondChooser()
	{
		return noteEditor;
	}

	@Override
	public NdLabel getStatusLabel()
	{
		return captionLabel;
	}
		
	@Override
	public NdLabel getErrorLabel()
	{
		return notesField;
	}

	@Override
	public NdCheck getEnabledCheck()
	{
		return enabledCheck;
	}
	
	@Override
	public NdButton getOkButton()
	{
		return null;
	}

	@Override
	public NdButton getCancelButton()
	{
		// The cancel slot returns the bold action button created in the constructor.
		return actionButton;
	}


	/***********************************************/
	/* NdTreeTableContentProvider Implementation   */
	/***********************************************/

	@Override
	public Object getFirstRootNode()
	{
		return rootNode2;
	}

	@Override
	public boolean isNodeLeaf( Object treeNode )
	{
		// Every provider method casts its argument to AbstractViewNode, so the tree must hold only
		// such nodes or a ClassCastException follows. A node with no children is shown as a leaf.
		return ((AbstractViewNode) treeNode).hasNoChildren();
	}

	@Override
	public boolean isNodeExpanded( Object treeNode )
	{
		// Expanded state lives in the node's selected flag; setNodeExpanded writes that same flag,
		// so expanding a node marks it selected.
		return ((AbstractViewNode) treeNode).isSelected();
	}

	@Override
	public Object getFirstChildOfNode( Object parent )
	{
		// Children are exposed as a chain: the parent's first child, then each child's
		// nextSibling.
		return ((AbstractViewNode) parent).firstChild();
	}

	@Override
	public Object getNextSiblingOfNode( Object node )
	{
		return ((AbstractViewNode) node).nextSibling();
	}

	@Override
	public void setNodeExpanded( Object node, boolean expanded )
	{
		((AbstractViewNode) node).setSelected(expanded);
	}

	/**
	 *  Creates the control that will appear inside the tree node label area.
	 *
	 *  @param treeNode the object representing the tree node
	 *  @param info the status information for the node
	 */
	@Override
	public Component getNodeComponent( Object treeNode, NdTreeNodeInfo info )
	{
		// The node builds its own row component and is given this view and the row's
		// NdTreeNodeInfo.
		return ((AbstractViewNode) treeNode).createRowComponent(this, info);
	}


	/**
	 *  Creates the control that will appear in a sidecar column.
	 *
	 *  @param treeNode the owner of the column
	 *  @param columnNo the number of the column
	 *  @param info the status information for the node
	 *
	 *  @return the component for the node and column
	 */
	@Override
	public Component getNodeCellComponent( Object treeNode, int columnNo,
										   NdTreeNodeInfo info )
	{
		// Same for side columns; the column number is passed to the node unchanged.
		return ((AbstractViewNode) treeNode).createCellComponent(this, columnNo,
																 info);
	}

	/***********************************************/
	/* Value Store Setter/Getter Methods           */
	/***********************************************/

	/**
	 *  Sets the root node of the UI component.
	 *
	 *  @param rootNode the root node
	 */
	public void setRootNode( AbstractViewNode rootNode )
	{
		// Stored before bind() so any read of getFirstRootNode during binding sees the new root.
		rootNode2 = rootNode;
		bind();
	}

}
