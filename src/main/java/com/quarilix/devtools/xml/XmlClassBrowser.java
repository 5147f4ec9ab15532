/*
 * A panel that shows an external class tree above a note explaining the "(*)" mark on inherited
 * members. A listener turns activating a class row's superclass cell or XML type cell into
 * navigation. It reads the text the cell shows, looks up a class node by that text, then selects
 * and scrolls to it. The resource and the show-inherited flag are passed straight to the tree.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.io.Serializable;

public class XmlClassBrowser extends NdComponent
{
	private ExternalClassTree tree;
	private String currentCellSelection = NdStrings.getString("CurrentCellSelection");

	private class NodeSelectionListener implements NdTreeListener, Serializable
	{
		/**
		 * Reuses the nodes' own rendering to find what a cell displays: column 0 is the row
		 * component, positive columns are cell components, and a negative column yields null.
		 */
		private Component getNodeComponent(AbstractViewNode node, int col)
		{
			if (col == 0)
			{
				return node.createRowComponent(tree, null);
			}
			if (col > 0)
			{
				return node.createCellComponent(tree, col, null);
			}
			return null;
		}

		/**
		 * Only labels and virtual text fields yield text. Any other component, or null, gives an
		 * empty string.
		 */
		private String getNodeText(AbstractViewNode node, int col)
		{
			Component component = getNodeComponent(node, col);
			String s = null;
			if (component instanceof NdLabel)
			{
				s = ((NdLabel) component).getText();
			}
			else if (component instanceof VirtualTextField)
			{
				s = ((VirtualTextField) component).getTextValue();
			}
			if (s == null)
			{
				s = "";
			}
			return s;
		}

		public void onTreeEvent(NdTreeEvent event)
		{
			AbstractViewNode node = (AbstractViewNode) event.getNode();
			int col = event.getCol();
			// Only ACTIVATE on a class row is handled, and only for columns 1 and 2, whose text
			// names another class to jump to.
			if (event.getId() == NdTreeEvent.ACTIVATE && node instanceof ClassNode)
			{
				if (col == 1 || col == 2)
				{
					String s = getNodeText(node, col);
					// Looks up the class by the displayed text, such as a superclass name from
					// column 1. Nothing changes when the lookup returns null.
					ClassNode x = tree.findClassNode(s);
					if (x != null)
					{
						// A row index of -1 means the node has no visible row, so its package
						// group is selected and the tree rebound before the node itself is
						// selected.
						if (tree.rowForNode(x) == -1)
						{
							x.getGroup().setSelected(true);
							tree.bind();
						}

						x.setSelected(true);
						tree.selectNode(x);
						// Scrolls to whichever row selectNode left selected, then rebinds so the
						// new selection is drawn.
						tree.makeRowVisible(new NdGridRowPos(tree.getSelectedRow()));
						tree.bind();
					}
				}
			}
		}
	}

	private NdBorderPanel createMarginPanel(int margin)
	{
		NdBorderPanel panel = new NdBorderPanel(0);
		panel.setInnerMargin(new Insets(margin, margin, margin, margin));
		panel.setLayout(new BorderLayout(margin, margin));
		panel.setBorderThickness(0);
		return panel;
	}

	public XmlClassBrowser()
	{
		super();

		setLayout(new BorderLayout());

		Font fo = NdDevFont.getFonts().getDefaultFont();
		// The note's font is the default development font reduced by one size unit.
		Font f = NdUtil.getFont(fo.getName(), fo.getStyle(), fo.getSize() - 1);

		tree = new ExternalClassTree();
		tree.addNdTreeListener(new NodeSelectionListener());

		NdLabel label = new NdLabel();
		label.setEditable(false);
		label.setForeground(NdTextStyle.getDefaultTextColor());
		label.setBackground(Color.lightGray);
		label.setFont(f);
		label.setText("(*) " + NdStrings.getString("MarkedMembersAreInherited"));

		// A margin of 3 is used on every side and as the layout gap between the tree and the note.
		Panel panel = createMarginPanel(3);
		panel.add(tree, BorderLayout.CENTER);
		panel.add(label, BorderLayout.SOUTH);

		add(panel, BorderLayout.CENTER);
	}

	public void setResource(NdDefXmlClassProviderResource resource)
	{
		tree.setResource(resource);
	}

	public void setShowInherited(boolean value)
	{
		tree.setShowHidden(value);
	}

	/**
	 * Gets tree component
	 * 
	 * @return the tree component
	 */
	public ExternalClassTree getTree()
	{
		return tree;
	}
}
