/*
 * Base for tree nodes whose children are built on demand. Subclasses answer hasChildren and
 * populate in addChildren. The first call to firstChild or lastChild triggers that population
 * once, until delAllChildren clears the flag again. It also provides an empty default cell span, a
 * beep-and-inform name warning, and a tooltip image that is returned only when a tooltip exists.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;

import java.awt.Component;
import java.awt.Image;

abstract class LazyTreeNode extends
		com.quarilix.devtools.ui.AbstractViewNode
{
	private static final NdGridCellSpan EMPTY_SPAN = new NdGridCellSpan(false,
			false, false, false);

	abstract boolean hasChildren();

	abstract void addChildren();

	protected void showInvalidNameWarning(Component component, String msg)
	{
		component.getToolkit().beep();
		// The caller's message is followed on a new line by a localized prompt to choose another
		// name.
		NdFieldInformDialog.inform(component, msg + "\n"
				+ NdStrings.getString("PleaseSelectDifferentName"));
	}

	NdGridCellSpan getCellSpan(AbstractTreeTableView tree, NdGridCellPos pos)
	{
		return EMPTY_SPAN;
	}

	public LazyTreeNode()
	{
		super();
	}

	/**
	 * Answered from hasChildren alone, so no child nodes are created just to report whether the
	 * node expands.
	 */
	public boolean hasNoChildren()
	{
		return !hasChildren();
	}

	// Here we lazily add children nodes.
	private boolean childrenAdded = false;

	public com.quarilix.ui.util.NdNode firstChild()
	{
		if (!childrenAdded)
		{
			addChildren();
			childrenAdded = true;
		}
		return super.firstChild();
	}

	public com.quarilix.ui.util.NdNode lastChild()
	{
		if (!childrenAdded)
		{
			addChildren();
			childrenAdded = true;
		}
		return super.lastChild();
	}

	public void delAllChildren()
	{
		super.delAllChildren();
		childrenAdded = false;
	}

	protected Image getTooltipImage()
	{
		String s = getTooltip();
		Image image;
		if (s != null && s.length() > 0)
			image = NdDevImage.getImage("CommentTag");
		else
			image = null;
		return image;
	}
}
