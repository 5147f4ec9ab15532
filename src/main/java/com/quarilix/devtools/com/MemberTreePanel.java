/*
 * Panel that shows an external class tree above a grey note about the (*) mark on inherited
 * members. A listener on the tree reacts when column 1 or 2 of a class node is activated. It reads
 * the text in that cell, finds the class node of that name, and selects and scrolls to it,
 * selecting its type library node first when the class has no row yet. Resource and show-hidden
 * settings are passed straight to the tree.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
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
import java.io.Serializable;

class MemberTreePanel extends NdComponent {

	private ExternalClassTree memberTree;

	private String cellSelectionText = NdStrings.get("CurrentCellSelection");

	private class CellSelectionListener implements NdTreeListener, Serializable {

		/**
		 * Column 0 gives the row component, positive columns give cell components, and negative
		 * columns give null.
		 */
		private Component getColumnNodeComponent(AbstractViewNode node, int col) {
			if (col == 0) {
				return node.createRowComponent(memberTree, null);
			} else if (col > 0) {
				return node.createCellComponent(memberTree, col, null);
			} else {
				return null;
			}
		}

		/**
		 * Text is read from a label or a virtual text field. Any other component, including null,
		 * or a null text gives an empty string.
		 */
		private String getColumnText(AbstractViewNode node, int col) {
			Component comp = getColumnNodeComponent(node, col);
			String text = null;

			if (comp instanceof NdLabel) {
				NdLabel label = (NdLabel) comp;
				text = label.getText();
			} else if (comp instanceof VirtualTextField) {
				VirtualTextField textField = (VirtualTextField) comp;
				text = textField.getTextValue();
			}

			if (text == null)
				text = "";

			return text;
		}

		@Override
		public void onTreeEvent(NdTreeEvent event) {
			AbstractViewNode node = (AbstractViewNode) event.getNode();
			int col = event.getCol();

			// Only ACTIVATE events are acted on; every other event is ignored.
			if (event.getId() == NdTreeEvent.ACTIVATE) {
				// jump to the class named in the clicked cell
				if (node instanceof ComClassNode && (col == 1 || col == 2)) {
					String text = getColumnText(node, col);
					ComClassNode classNode = memberTree.findClassNode(text);

					if (classNode != null) {
						// A row index of -1 means the class has no row yet. In that case its type
						// library node is selected and the tree rebound before the class itself is
						// selected.
						if (memberTree.rowForNode(classNode) == -1) {
							classNode.getTypeLibNode().setSelected(true);
							memberTree.bind();
						}
						classNode.setSelected(true);
						memberTree.selectNode(classNode);
						// The tree scrolls to the row that is now selected, then binds again.
						memberTree.makeRowVisible(new NdGridRowPos(memberTree.getSelectedRow()));
						memberTree.bind();
					}
				}
			}
		}
	}

	// private //
	private NdBorderPanel createMarginPanel(int margin) {
		// Borderless panel that uses the same margin on all four sides and as its layout gap; 3 as
		// used here.
		NdBorderPanel marginPanel = new NdBorderPanel(0);
		marginPanel.setInnerMargin(new Insets(margin, margin, margin, margin));
		marginPanel.setLayout(new BorderLayout(margin, margin));
		marginPanel.setBorderThickness(0);
		return marginPanel;
	}

	// constructor //
	public MemberTreePanel() {
		this.setLayout(new BorderLayout());

		final Font dialogFont = NdDevFont.getFonts().getDefaultFont();
		// Column font is the default dialog font one point smaller, for example 12 becomes 11,
		// with the same name and style.
		final Font columnsFont = NdUtil.getFont(dialogFont.getName(), dialogFont.getStyle(), (dialogFont.getSize() - 1));

		memberTree = new ExternalClassTree();
		memberTree.addNdTreeListener(new CellSelectionListener());

		NdLabel infoLabel = new NdLabel();
		infoLabel.setEditable(false);
		infoLabel.setForeground(NdTextStyle.getDefaultTextColor());
		infoLabel.setBackground(Color.lightGray);
		infoLabel.setFont(columnsFont);
		infoLabel.setText("(*) " + NdStrings.get("MarkedMembersAreInherited"));

		NdBorderPanel marginPanel = createMarginPanel(3);
		marginPanel.add(memberTree, BorderLayout.CENTER);
		marginPanel.add(infoLabel, BorderLayout.SOUTH);

		this.add(marginPanel, BorderLayout.CENTER);
	}

	// properties //
	public void setResource(NdDefComClassProviderResource res) {
		memberTree.setResource(res);
	}

	/**
	 * The show flag is handed unchanged to the tree's compact view setting.
	 */
	public void setShowHidden(boolean show) {
		memberTree.setCompactView(show);
	}
}
