/*
 * Shows question groups as a four-column tree table: the group name, then the prompt, class and
 * property of each question. The tree acts as its own content provider, reading structure from the
 * group and leaf nodes under a single root, and as its own column-resize handler. Node kind is
 * decided by matching the runtime class name. Column widths are counted in characters and scaled
 * by the pixel width of a sample character in the current font.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ui.controls.NdColHeader;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.grids.NdTreeTableColResizeHandler;
import com.quarilix.ui.grids.NdTreeTableContentProvider;
import com.quarilix.ui.util.NdNode;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

public class NdQuestionsGroupProviderTree  extends NdTree implements NdTreeTableContentProvider,NdTreeTableColResizeHandler	
{
	private static final String		SAMPLE_CHAR		= "E";

	private NdColHeader 	colHeader2;
	private NdLabel measureLabel;
	private NdLabel emptyLabel;
	
	/**
	 * Widths in characters for the group, prompt, class and property columns; their count also
	 * sets the column count.
	 */
	private int				defaultColWidths[]		= { 20, 27, 15, 15 };

	private int				colWidths[];
	private NdQuestionsGroupTreeNode rootNode;
	private NdDevProjectResource project;
	
	public NdQuestionsGroupProviderTree()
	{
		colHeader2 = new NdColHeader();
		measureLabel = new NdLabel();
		emptyLabel = new NdLabel();

		
		setTreeTableContentProvider( this);
		setAllowColResize(true);
		setTreeTableColResizeHandler( this);
	}
	/**
	 * Fills colWidths lazily on first use. Example: if "E" measures 8 pixels, the widths become
	 * 160, 216, 120 and 120. The measuring label's font is used when it has one; otherwise the
	 * tree's own font is used.
	 */
	private void computeColWidths()
	{ // This code estimates the size of a "typical" character in the font and then bases the
		// col widths on that size.
		Font font = measureLabel.getFont();
		FontMetrics fontMetrics;
		if( font == null)
			fontMetrics = this.getFontMetrics( getFont());
		else
			fontMetrics = measureLabel.getFontMetrics( font);
		int sampleCharsWidth = fontMetrics.stringWidth( SAMPLE_CHAR);
		int size = "E".length();
		int charWidth = (int) Math.rint( (double) sampleCharsWidth / size);
		int count = this.defaultColWidths.length;
		colWidths = new int[count];
		for( int i = 0; i < count; i++)
			colWidths[i] = this.defaultColWidths[i] * charWidth;
	}
	public void setProject(NdDevProjectResource newProject){
		this.project = newProject;
	}
	public NdDevProjectResource getProject(){ return project;}

	
	/**
	 * Matches a substring of the fully qualified class name, so any class whose name contains that
	 * text counts. node must be non-null, since its class is read.
	 */
	public boolean isGroupNode(Object node){
		return  (node.getClass().getName().indexOf("NdQuestionsGroupTreeNode") !=-1)
					?true:false;
	}
	
	public boolean isLeafNode(Object node){
		return  (node.getClass().getName().indexOf("NdQuestionLeafNode") !=-1)
					?true:false;
		
	}

	public void  setRootNode(NdQuestionsGroupTreeNode node) { rootNode = node;}
	//
	// NdTreeTableContentProvider
	//
	@Override
	public Object getFirstRootNode()
	{
		return rootNode;
	}


	@Override
	public boolean isNodeLeaf( Object node)
	{
		boolean retBool = false;
		
		if(isGroupNode(node)){
			// A group with no questions is reported as a leaf.
			retBool = ((NdQuestionsGroupTreeNode)node).hasNoChildren();// any group can be leaf alrady even new group without any questions asigned to it.
																// the node then empty, and we can show its question given
		}
		else if(isLeafNode(node))
			retBool = true;	
		return retBool;
	}

	@Override
	public boolean isNodeExpanded( Object node)
	{
		boolean retBool = false;
		
		if(isGroupNode(node))
			retBool = ((NdQuestionsGroupTreeNode)node).isExpanded();
		else if(isLeafNode(node))
			retBool = false;
		return retBool;
	}

	@Override
	public void setNodeExpanded( Object node, boolean expanded)
	{
		if(isGroupNode(node))
			((NdQuestionsGroupTreeNode)node).setExpanded( expanded);
		//else leaf
	}

	@Override
	public Object getFirstChildOfNode( Object node)
	{	Object retNode = null;
	
		if(isGroupNode(node))
			retNode = ((NdQuestionsGroupTreeNode)node).firstChild();
		else if(isLeafNode(node))
			retNode = null;

		return retNode;
	}

	@Override
	public Object getNextSiblingOfNode( Object node)
	{
		Object next = null;
		if(isGroupNode(node))
			next = ((NdQuestionsGroupTreeNode)node).nextSibling();
		else if(isLeafNode(node))
			next = ((NdQuestionLeafNode)node).nextSibling();
		return next;
	}

	@Override
	public Component getNodeComponent( Object node, NdTreeNodeInfo info)
	{
		Component nodeLabel = null;
		if(isGroupNode(node))
			nodeLabel =((NdQuestionsGroupTreeNode)node).getNodeLabel();
 		else if(isLeafNode(node)){ // as for leaf we must show just question, so the first column would be just empty
			NdLabel label = ((NdQuestionLeafNode)node).getNodeLabel();
			label.setEditable( false);
			label.setText( NdStrings.getText( "EMPTY"));
			nodeLabel = label;
		}
		return nodeLabel;
	}

	//
	// NdTreeTableContentProvider
	//
	@Override
	public int getColCount()
	{
		return defaultColWidths.length;
	}

	@Override
	public int getColWidth( int col)
	{
		if( colWidths == null)
			computeColWidths();
		// col must lie in 0 to 3, the range of defaultColWidths.
		return colWidths[col];
	}

	@Override
	public Component getNodeCellComponent( Object node, int col, NdTreeNodeInfo info)
	{
			Component component = null;
			if(isGroupNode(node)){
				// One shared label serves every cell of every group row, and it is reset to the
				// EMPTY text on each request.
				NdLabel label = emptyLabel;
				label.setEditable( false);
				label.setText( NdStrings.getText( "EMPTY"));
				component = label;
			}
			else if(isLeafNode(node))
				component = ((NdQuestionLeafNode)node).getEditorComponent(col);
		return component;
	}

	@Override
	public Component getColHeaderComponent( int col, NdTreeNodeInfo info)
	{
		// A single header component is relabeled and returned for every column, so each call
		// overwrites the label set by the previous call.
		if( col == 0)
			this.colHeader2.setLabel( NdStrings.getText( "QuestionsGroup"));
		else if( col == 1)
			this.colHeader2.setLabel( NdStrings.getText( "Prompt"));
		else if (col == 2)
			this.colHeader2.setLabel( NdStrings.getText( "Class"));
		else if (col == 3)
			this.colHeader2.setLabel( NdStrings.getText( "Property"));
		else
			this.colHeader2.setLabel( NdStrings.getText( "EMPTY"));
		return this.colHeader2;
	}

	//
	// NdTreeTableColResizeHandler
	//
	@Override
	public synchronized void setColWidth( int col, int width)
	{
		if( colWidths == null)
			computeColWidths();
		// Widths are clamped to at least 5 pixels, and the tree is rebound only when the stored
		// width actually changes.
		int newWidth = Math.max( width, 5);
		if( colWidths[col] != newWidth)
		{
			colWidths[col] = newWidth;
			bind();
		}
	}

}
