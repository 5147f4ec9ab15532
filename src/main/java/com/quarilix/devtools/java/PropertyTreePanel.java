/*
 * Builds a panel that shows a Java class provider's class tree, with a footer label explaining the
 * "(*)" inherited marker. A tree listener reacts to activation of the name or type cell on a class
 * row. It reads that cell's text, looks up the class node with that name, and selects that node
 * and scrolls it into view. The provider and the inherited-member visibility are passed straight
 * through to the tree table.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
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

/**
 * Panel showing the class tree of a Java class provider.
 */  
class PropertyTreePanel extends NdComponent {
	
	/**
	 * Created in the constructor and used both by the setters and by NodeListener.
	 */
	private AdvisorClassTreeTable classTree;
	
	private String selectionCaption = NdStrings.get("CurrentCellSelection");
	
	/**
	 * Lets the user activate a class row's name or type cell to jump to the class node whose name
	 * matches the cell text.
	 */
	private class NodeListener implements NdTreeListener, Serializable
	{
		
		/**
		 * Column 0 yields the row component, and positive columns yield cell components. A
		 * negative column yields null.
		 */
		private Component getNodeComponent(AbstractViewNode node, int col)
		{
			Component result = null;
			
			if (col == 0)
			{
				result = node.createRowComponent(classTree,null);
			}
			else if (col > 0)
			{
				result = node.createCellComponent(classTree,col,null);
			}
			return result;
		}
		
		/**
		 * Reads text from a label or text field. Any other component, or a null text, produces "".
		 */
		private String getNodeText(AbstractViewNode node, int col)
		{
		    Component view = getNodeComponent(node, col);
			String name = null;

			if (view instanceof NdLabel)
			{
			    name = ((NdLabel)view).getText();
			}
			else if (view instanceof VirtualTextField)
			{
				name = ((VirtualTextField)view).getTextValue();
			}

			if (name == null)
			{
				name = "";
			}
			
			return name;
		}
			
		public void onTreeEvent(NdTreeEvent event)
		{
			AbstractViewNode node = (AbstractViewNode)event.getNode();
			int col=event.getCol();
			
			// a cell of the tree was selected
			if (event.getId() == NdTreeEvent.ACTIVATE)
			{
				if (node instanceof ExternalJavaClassNode && (col == 1 || col == 2))
				{
					String name = getNodeText(node, col);

					ExternalJavaClassNode classNode = classTree.getClassNode(name);

					if (classNode!=null)
					{
						// A row index of -1 means the class has no visible row. The parent node is
						// then selected and the tree rebound before the class node itself is
						// selected.
						if (classTree.rowForNode(classNode) == -1)
						{
							classNode.getParentNode().setSelected(true);
							classTree.bind();
						}
							
						classNode.setSelected(true);

						classTree.selectNode(classNode);
							
						// Scrolls to the newly selected row, then rebinds so that the tree
						// reflects the new selection.
						classTree.makeRowVisible(new NdGridRowPos(classTree.getSelectedRow()));

						classTree.bind();
					}
				}
			}
		}
		
	}
	
	private NdBorderPanel createMarginPanel(int margin)
	{
		NdBorderPanel result = new NdBorderPanel(0); 
		result.setInnerMargin(new Insets(margin, margin, margin, margin));
		result.setLayout(new BorderLayout(margin,margin));
		result.setBorderThickness(0);
		return result;
	}
	
	public PropertyTreePanel()
	{
		setLayout(new BorderLayout());
		
		Font    dispFont = NdDevFont.getFonts().getDefaultFont();
		// The footer font is the default development font reduced by one size step.
		Font    currentFont = NdUtil.getFont(dispFont.getName(),dispFont.getStyle(),dispFont.getSize()-1);

		classTree = new AdvisorClassTreeTable();
		classTree.addNdTreeListener(new NodeListener());
		Panel southPanel;
		
		NdLabel statusLabel = new NdLabel();
		statusLabel.setEditable(false);
		statusLabel.setForeground(NdTextStyle.getDefaultTextColor());
		statusLabel.setBackground(Color.lightGray);
		statusLabel.setFont(currentFont); 	                
		// Explains the "(*)" prefix that PropertyNode puts on inherited members.
		statusLabel.setText("(*) " +  NdStrings.get("MarkedMembersAreInherited"));
		
		southPanel = createMarginPanel(3);
		southPanel.add(classTree, BorderLayout.CENTER);
		southPanel.add(statusLabel, BorderLayout.SOUTH);
		
		add(southPanel, BorderLayout.CENTER);
		
	}
		
	public void setClassProvider(NdDefJavaClassProviderResource resource)
	{
		classTree.setClassProvider(resource);
	}

	/**
	 * Showing inherited members is passed to the tree table as its show-hidden setting.
	 */
	public void setShowInherited(boolean showInherited)
	{
		classTree.setShowHidden(showInherited);
	}

}
