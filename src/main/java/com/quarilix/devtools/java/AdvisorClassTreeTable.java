package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.ExternalClassMapper;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdGridCellSpanProvider;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.grids.NdTreeNodeListener;
import com.quarilix.ui.grids.NdTreeTableColResizeHandler;
import com.quarilix.ui.grids.NdTreeTableNodeListener;
import com.quarilix.util.NdArray;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * AdvisorClassTreeTable is the tree component used to
 * represent the Java classes an engine knows about.
 */
class AdvisorClassTreeTable extends AbstractTreeTableView implements
NdTreeTableColResizeHandler
{
	// instance members
	private static final String COL_TEXT = "E";
	private boolean showHidden;
	private NdDefJavaClassProviderResource classProvider;
	/**
	 * Minimum column widths measured in characters. The length of this array also fixes the column
	 * count reported by getColCount.
	 */
	private int[] defaultColWidths = {20, 20, 20, 15, 9, 20, 20, 50};
	private int[] colWidths;
	private NdExternalClassImplementationMapper implementationMapper;
	private NdTooltip tooltip;
	private Hashtable classNodes;
	private Hashtable packageNodes;

/**
 * TooltipProvider is used to map pointer coordinates to
 * the tooltip to display.
 */
private class TooltipProvider implements NdTooltipProvider {
	/**
	 * Returns the text to use for a tooltip for the tooltip
	 * region the pointer is over.
	 * <p>For this implementation,
	 *    if the pointer is over an AbstractViewNode, that is
	 *    retrieved and its tooltip string is used; a zero-length
	 *    string is treated as null.  If the pointer
	 *    is any where else, null is returned which indicates
	 *    that no tooltip should be displayed.
	 */
	@Override
	public Object getTipText(Object regionId){
		String retVal = null;
		if( regionId instanceof AbstractViewNode ){
			retVal = ((AbstractViewNode)regionId).getTooltip();
			if( (retVal != null) && (retVal.length() < 1) ){
				// no tooltip if it's "empty string"
				retVal = null;
			}
		}
		return retVal;
	}

	/**
	 * Returns an opaque object corresponding to the region
	 * that the parameter coordinates of the pointer are
	 * over.
	 * <p>The id returned is opaque in the sense that this
	 *    class does not assign any semantics to the object.
	 *    The Object returned here is passed back into
	 *    <code>getTipText</code> directly.
	 * <p>For this implementation, the node at the pointer
	 *    coordinates is returned.
	 */
	@Override
	public Object getTipRegionId(Point screenAt){
		return nodeAtXY(screenAt.x, screenAt.y);
	}
} // end inner class TooltipProvider

	/**
	 * Each column gets the wider of its header's preferred width and its default width times the
	 * average width of COL_TEXT. Example: with a character width of 7 px, column 4 (9 chars) has a
	 * minimum of 63 px, so a 40 px header yields 63.
	 */
	private void computeColWidths(){
		NdLabel testLabel = getNameLabel();
		Font labelFont = testLabel.getFont();
		FontMetrics labelFontMetrics;
		// Falls back to the table's own font metrics when the name label has no font set.
		if( labelFont == null ){
			labelFontMetrics = getFontMetrics(getFont());
		}
		else {
			labelFontMetrics = testLabel.getFontMetrics(labelFont);
		}
		int nbrColumns = defaultColWidths.length;
		int avgCharWidth = (int)Math.rint(
			(double)labelFontMetrics.stringWidth(COL_TEXT)/
				(double)COL_TEXT.length());
		int calcColWidth;
		colWidths = new int[nbrColumns];
		int minColWidth;
		Component headerComp;
		int testCol;
			for( testCol = 0; testCol < nbrColumns; testCol++ ){
				headerComp = getColHeaderComponent(testCol, null);

				calcColWidth = headerComp.getPreferredSize().width;
				minColWidth = defaultColWidths[testCol];
				minColWidth *= avgCharWidth;
				colWidths[testCol] = Math.max(calcColWidth, minColWidth);
			}
	}

	/**
	 * Built lazily and cleared by setClassProvider. It stays null when the provider is not an
	 * NdExternalClassImplementationMapper, and every later call tries again.
	 */
	NdExternalClassImplementationMapper getImplementationMapper(){
		if( implementationMapper == null ){
			// need to update this every time engine's class provider changes
			NdExternalClassProvider ecp =
				classProvider.getClassProvider();
			if( ecp instanceof NdExternalClassImplementationMapper ){
				NdExternalClassImplementationMapper ecim =
					(NdExternalClassImplementationMapper)ecp;
				implementationMapper = new ExternalClassMapper(ecim);
			}
		}
		return implementationMapper;
	}


	/**
	 * Returns null when no provider is set, when the name does not resolve to an
	 * NdAdvisorExternalJavaClass, or when the class was not added to the tree. The lookup key is
	 * the implementation class, the same key rebuildTree uses.
	 */
	public ExternalJavaClassNode getClassNode(String className){
		ExternalJavaClassNode retVal = null;
		if( classProvider != null ){
			NdAdvisorExternalJavaClassProvider ajcp =
				(NdAdvisorExternalJavaClassProvider)(classProvider.getClassProvider());
			NdExternalClass extClass = ajcp.getExternalClass(className);
			if( extClass instanceof NdAdvisorExternalJavaClass ){
				retVal = (ExternalJavaClassNode)classNodes.get(extClass.getImplementationClass());
			}
		}
		return retVal;
	}

	public TextNode getPackageNode(String fullyQualifiedName){
		return (TextNode)packageNodes.get(fullyQualifiedName);
	}

	private void rebuildTree(){
		// Fresh maps on every rebuild, so nodes made for an earlier provider or showHidden setting
		// are dropped.
		classNodes = new Hashtable();
		packageNodes = new Hashtable();
		NdArray sortedNodes = new NdArray();
		if( classProvider != null ){
			NdAdvisorExternalJavaClassProvider ajcp =
				(NdAdvisorExternalJavaClassProvider)classProvider.getClassProvider();
			Enumeration entries = ajcp.getExternalClasses();
			NdAdvisorExternalJavaClass javaClass;
			ExternalJavaClassNode classNode;
			Class classObj;
			String classPackage;
			TextNode packageNode;
			while( entries.hasMoreElements() ){
				javaClass = (NdAdvisorExternalJavaClass)entries.nextElement();
				classObj = javaClass.getJavaClass();
				// Explicitly imported classes always appear. Other classes appear only when
				// showHidden is set and the class is not hidden.
				if( classProvider.isExplicitlyImported(classObj.getName()) ||
					(showHidden && !javaClass.isHidden()) ){
					classPackage = NdBeanInfo.getPackageName(classObj);
					// Classes with no package are grouped under the localized unnamed-package
					// label.
					if( (classPackage == null) || (classPackage.length() == 0) ){
						classPackage = NdStrings.get("UnnamedPackage");
					}
					// One TextNode per package. Only package nodes go into sortedNodes; class
					// nodes hang beneath them.
					packageNode = (TextNode)packageNodes.get(classPackage);
					if( packageNode == null ){
						packageNode = new TextNode(classPackage);
						sortedNodes.add(packageNode);
						packageNodes.put(classPackage, packageNode);
					}

					classNode = new ExternalJavaClassNode(this,
						classProvider, packageNode, javaClass);
					packageNode.addChild(classNode);
					classNodes.put(javaClass.getImplementationClass(), classNode);
				}
			}
		}
		// Package nodes are sorted, then each sorts its own class children.
		sortedNodes.sortQuick();
		AbstractViewNode testNode;
		int nbrNodes = sortedNodes.count();
			int testNodeIdx = 0;
			for( testNodeIdx = 0; testNodeIdx < nbrNodes; testNodeIdx++ ){
				testNode = (AbstractViewNode)sortedNodes.get(testNodeIdx);
				testNode.sortChildren();
				testNode.setSelected(true);
			}
		AbstractViewNode treeRootNode = null;
		// The first sorted package becomes the root and the rest are attached as its siblings.
		// With no shown classes the root is null and the tree is empty.
		if( nbrNodes > 0 ){
			treeRootNode = (AbstractViewNode)sortedNodes.get(0);
				for( int nodeIdx = nbrNodes - 1; nodeIdx >= 1; nodeIdx-- ){
					testNode = (AbstractViewNode)sortedNodes.get(nodeIdx);
					treeRootNode.addSibling(testNode);
				}
		}
		setRootNode(treeRootNode);
		tooltip.setEnabled(true);
	}

/**
 * NodeListener is used to respond to an NdTreeNodeEvent.
 */
private class NodeListener implements
NdTreeNodeListener, Serializable {
	/**
	 * NdTreeNodeEvent listener
	 * @param target the node at which the event occurred
	 * @param event the AWTEVent (NdTreeEvent)
	 */
	@Override
	public void onNodeEvent(Object target, AWTEvent event){
		if( target instanceof AbstractViewNode ){
			AbstractViewNode targetNode = (AbstractViewNode)target;
			// Plain tree events carry no column, so they are forwarded as column 0, which
			// StaticPropertyNode treats as its import check.
			targetNode.handleEvent(AdvisorClassTreeTable.this, 0, event);
		}
	}
} // end inner class NodeListener

/**
 * NodeCellListener is used to retrieve an NdTreeTableNodeEvent
 * as it is passed to a node.
 */
private class NodeCellListener implements NdTreeTableNodeListener, Serializable {
	/**
	 * NdTreeTableEvent listener
	 */
	@Override
	public void onNodeCellEvent(Object target, int colIdx, AWTEvent event){
		int nodeCol = colIdx;
		if( target instanceof AbstractViewNode ){
			AbstractViewNode targetNode = (AbstractViewNode)target;
			targetNode.handleEvent(AdvisorClassTreeTable.this, nodeCol, event);
		}
	}

	@Override
	public void onColHeaderEvent(int colIdx, AWTEvent event){
	}
} // end inner class NodeCellListener

/**
 * CellSpanProvider is used to determine merging of cells.
 */
private class CellSpanProvider implements NdGridCellSpanProvider, Serializable {
	private NdGridCellSpan defaultSpan;

	/**
	 * Constructs new CellSpanProvider.
	 */
	CellSpanProvider(){
		defaultSpan = new NdGridCellSpan(false, false, false, false);
	}

	/**
	 * Returns merging constraints for the cell located at
	 * the input coordinates.
	 * @param cellPos position of the cell; the row selects the node
	 * @return the node's span, or the default span
	 */
	@Override
	public NdGridCellSpan getCellSpan(NdGridCellPos cellPos){
		// Rows whose node is not a LazyJavaNode get the default span, with all four flags false.
		NdGridCellSpan gridSpan = defaultSpan;
		Object targetObj = getNodeAtRow(cellPos.getRowIndex());
		if( targetObj instanceof LazyJavaNode ){
			gridSpan = ((LazyJavaNode)targetObj).getCellSpan(
				AdvisorClassTreeTable.this, cellPos);
		}
		return gridSpan;
	}
} // end inner class CellSpanProvider

/**
 * Constructor
 */
public AdvisorClassTreeTable(){
	NodeListener nodeListener = new NodeListener();
	addNdTreeNodeListener(nodeListener);
	NodeCellListener cellListener = new NodeCellListener();
	addNdTreeTableNodeListener(cellListener);
	setAllowColResize(true);
	setTreeTableColResizeHandler(this);
	CellSpanProvider spanProvider = new CellSpanProvider();
	setGridCellSpanProvider(spanProvider);

	// initialize tooltip
	TooltipProvider tipProv = new TooltipProvider();
	tooltip = new NdTooltip(this, tipProv, false);
} // end constructor


	/**
	 * Sets the class provider whose entries will be populated
	 * in the tree.  This clears any existing tree contents and
	 * force new nodes to be created.
	 */
	public synchronized void setClassProvider(
		NdDefJavaClassProviderResource cpr
	){
		classProvider = cpr;
		implementationMapper = null;
		rebuildTree();
	}

	public synchronized void setShowHidden(boolean hidden){
		// Rebuilds only when the value actually changes.
		if( showHidden != hidden ){
			showHidden = hidden;
			rebuildTree();
		}
	}

	@Override
	public NdLabel getNameLabel(){
		// This getter and the ones below reset enabled state, drawing style and image on the base
		// component on every call before returning it.
		NdLabel retVal = super.getNameLabel();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setImage(null);
		return retVal;
	}

	@Override
	public NdLabel getDescriptionLabel(){
		NdLabel retVal = super.getDescriptionLabel();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setImage(null);
		return retVal;
	}

	@Override
	public NdLabel getUnitsLabel(){
		NdLabel retVal = super.getUnitsLabel();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setImage(null);
		return retVal;
	}

	@Override
	public NdLabel getHelpLabel(){
		NdLabel retVal = super.getHelpLabel();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setImage(null);
		return retVal;
	}

	@Override
	public NdCheck getEnabledCheck(){
		NdCheck retVal = super.getEnabledCheck();
		retVal.setEnabled(true);
		retVal.setImage(null);
		return retVal;
	}

	@Override
	public VirtualTextField getFirstChooser(){
		VirtualTextField retVal = super.getFirstChooser();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setItemImage(null);
		return retVal;
	}

	@Override
	public VirtualTextField getSecondChooser(){
		VirtualTextField retVal = super.getSecondChooser();
		retVal.setEnabled(true);
		retVal.setDrawingStyle(0);
		retVal.setItemImage(null);
		return retVal;
	}

	/**
	 * From NdTreeTableColResizeHandler interface.
	 */
	@Override
	public int getColCount(){
		return defaultColWidths.length;
	}

	/**
	 * From NdTreeTableColResizeHandler interface.
	 */
	@Override
	public int getColWidth(int colIdx){
		if( colWidths == null ){
			computeColWidths();
		}
		// colIdx must be below getColCount(); a larger index throws
		// ArrayIndexOutOfBoundsException.
		return colWidths[colIdx];
	}

	/**
	 * Returns a Component that can be displayed as a column header.
	 * @param colIdx colummn for which to return the header
	 * @param context attributes for rendering the component;
	 *    may be null
	 * @return component to display; never null
	 */
	@Override
	public Component getColHeaderComponent(int colIdx, NdTreeNodeInfo context){
		Component headComponent;
		// Columns 0 to 3 get localized captions; every other column gets an empty label.
		// computeColWidths measures these components.
		if( colIdx == 0 ){
			NdLabel headerLabel = getStatusLabel();
			headerLabel.setText(NdStrings.get("AdvisorClass"));
			headComponent = headerLabel;
		}
		else if( colIdx == 1 ){
			NdLabel headerLabel = getStatusLabel();
			headerLabel.setText(NdStrings.get("AdvisorSuperclass"));
			headComponent = headerLabel;
		}
		else if( colIdx == 2 ){
			NdLabel headerLabel = getStatusLabel();
			headerLabel.setText(NdStrings.get("AdvisorInterfaces"));
			headComponent = headerLabel;
		}
		else if( colIdx == 3 ){
			NdLabel headerLabel = getStatusLabel();
			headerLabel.setText(NdStrings.get("JavaClass"));
			headComponent = headerLabel;
		}
		else {
			NdLabel headerLabel = getStatusLabel();
			headerLabel.setText("");
			headComponent = headerLabel;
		}
		return headComponent;
	}

	/**
	 * Sets the display width for a column.
	 * @param colIdx specifies the column of interest
	 * @param nbrPixels the new display width in pixels
	 */
	@Override
	public synchronized void setColWidth(int colIdx, int nbrPixels){
		if( colWidths == null ){
			computeColWidths();
		}
		// Widths are clamped to at least 5 pixels, so setColWidth(2, 0) stores 5. bind() runs only
		// when the stored width changes.
		int minWidth = 5;
		int target = Math.max(nbrPixels, minWidth);
		if( colWidths[colIdx] != target ){
			colWidths[colIdx] = target;
			bind();
		}
	}
} // end class AdvisorClassTreeTable
