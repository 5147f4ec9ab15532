/*
 * Shows the external XML classes of a class provider resource as a three-column tree table, with
 * one root node per package and a child node for each class that is not hidden. Setting the
 * resource rebuilds the whole tree. Column widths are computed lazily from a text measurement and
 * the header sizes, then kept and changed through the resize handler that this view registers on
 * itself. Node and cell events are passed back to the node that received them, and lazy nodes can
 * supply their own cell spans.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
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
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExternalXmlClassTree extends AbstractTreeTableView implements NdTreeTableColResizeHandler {

    //**********************************************************************************************
    // PRIVATE VARIABLES
    //**********************************************************************************************

    private static final String MEASURE_TEXT = "E";

    private boolean grouped;
    private NdDefXmlClassProviderResource classProviderResource;
    /**
     * Minimum widths, in average characters, for the three columns; the length of this array is
     * the column count reported to the grid.
     */
    private int[] colWeights = { 20, 35, 35 };
    /**
     * Null until first needed; computeColWidths fills it on the first width query or resize.
     */
    private int[] colWidths;
    /**
     * Header texts for columns 0 to 2, filled from string resources in the constructor.
     */
    private String colHeaders[] = new String[3];

    private NdXmlClassProviderResourceWizard wizard;

    //**********************************************************************************************
    // PRIVATE METHODS
    //**********************************************************************************************

    private void computeColWidths() {
        // Measures with the name label's font, falling back to the view's own font when the label
        // has none.
        NdLabel label = getNameLabel();
        Font font = label.getFont();
        FontMetrics metrics;
        if (font == null) {
            metrics = getFontMetrics(getFont());
        }
        else {
            metrics = label.getFontMetrics(font);
        }
        int baseWidth = metrics.stringWidth(MEASURE_TEXT);
        // Width per character of the sample, rounded to the nearest whole number; with a
        // one-letter sample this equals the measured width.
        int avgWidth = (int) Math.rint((double) baseWidth / MEASURE_TEXT.length());
        int len = colWeights.length;
        colWidths = new int[len];
        for (int i = 0; i < len; i++) {
            int prefWidth = getColHeaderComponent(i, null).getPreferredSize().width;
            // Each column takes the larger of its header's preferred width and its weight in
            // characters; for example, with a sample width of 7 and a header 60 wide, column 1
            // gets max(60, 35 * 7) = 245.
            colWidths[i] = Math.max(prefWidth, colWeights[i] * avgWidth);
        }
    }

    private void rebuildTree() {
        // Maps each package name to its node, so all classes of one package share a single root;
        // nodeList keeps the roots in first-seen order until they are sorted.
        Hashtable packages = new Hashtable();
        NdArray nodeList = new NdArray();
        // With no resource the list stays empty, and the tree is cleared by passing a null root.
        if (classProviderResource != null) {
            NdAdvisorExternalXmlClassProvider provider = classProviderResource.getClassProvider();
            for (Enumeration e = provider.getExternalClassList(); e.hasMoreElements();) {
                NdAdvisorExternalXmlClass entity = (NdAdvisorExternalXmlClass) e.nextElement();
                // Retrieve the package node for the class, creating it if required.
                String packageName = entity.getPackageName();
                PackageNode pn = (PackageNode) packages.get(packageName);
                // The package node is created before the hidden check, so a package whose classes
                // are all hidden still appears, with no children.
                if (pn == null) {
                    pn = new PackageNode(packageName);
                    nodeList.add(pn);
                    packages.put(packageName, pn);
                }
                if (!entity.isHidden()) {
                    pn.addChild(new ClassMappingNode(wizard, classProviderResource, entity, this));
                }
            }
        }
        // Sort the roots and children, select all nodes
        nodeList.sortQuick();
        // After the roots themselves are sorted, each package root has its children sorted and is
        // marked selected.
        for (int i = 0, n = nodeList.count(); i < n; i++) {
            AbstractViewNode vn = (AbstractViewNode) nodeList.get(i);
            vn.sortChildren();
            vn.setSelected(true);
        }
        // Construct the root node
        AbstractViewNode root = null;
        // The first sorted package becomes the root node, and the others are attached as its
        // siblings, working back from the last one.
        if (nodeList.count() > 0) {
            root = (AbstractViewNode) nodeList.get(0);
            for (int i = nodeList.count() - 1; i >= 1; i--) {
                root.addSibling((AbstractViewNode) nodeList.get(i));
            }
        }
        setRootNode(root);
    }

    //**********************************************************************************************
    // PACKAGE METHODS
    //**********************************************************************************************

    boolean isDebugMode() {
        // Throws a NullPointerException if the view was built with a null wizard.
        return wizard.isDebugModeEnabled();
    }

    //**********************************************************************************************
    // PUBLIC CONSTRUCTOR
    //**********************************************************************************************

    public ExternalXmlClassTree(NdXmlClassProviderResourceWizard wizard) {
        super();
        this.wizard = wizard;
        // Tree-node events reach the nodes as column 0, while cell events carry their real column.
        addNdTreeNodeListener(new NodeListener());
        addNdTreeTableNodeListener(new NodeCellListener());
        // Initialize tree properties
        colHeaders[0] = NdStrings.getString("Schema");
        colHeaders[1] = NdStrings.getString("XmlName");
        colHeaders[2] = NdStrings.getString("AdvisorName");
        setAllowColResize(true);
        // The view answers its own column count, widths and headers through the resize handler
        // methods below.
        setTreeTableColResizeHandler(this);
        setGridCellSpanProvider(new CellSpanProvider());
    }

    //**********************************************************************************************
    // PUBLIC METHODS
    //**********************************************************************************************

    public synchronized void setClassProviderResource(NdDefXmlClassProviderResource classProviderResource) {
        // Any call, even with the same resource or null, rebuilds the tree and marks every package
        // node selected again.
        this.classProviderResource = classProviderResource;
        rebuildTree();
    }

    public synchronized void setGrouped(boolean grouped) {
        // Setting the current value again does nothing, so no rebuild happens.
        if (this.grouped != grouped) {
            this.grouped = grouped;
            rebuildTree();
        }
    }

    //**********************************************************************************************
    // AbstractTreeTableView METHODS
    //**********************************************************************************************

    @Override
    public NdLabel getUnitsLabel() {
        NdLabel label = super.getUnitsLabel();
        // The inherited units label is forced enabled with drawing style 0 each time it is
        // requested.
        label.setEnabled(true);
        label.setDrawingStyle(0);
        return label;
    }

    @Override
    public NdCheck getEnabledCheck() {
        NdCheck check = super.getEnabledCheck();
        // The inherited check box is re-enabled on every request, whatever state it was left in.
        check.setEnabled(true);
        return check;
    }

    //**********************************************************************************************
    // NdTreeTableColResizeHandler METHODS
    //**********************************************************************************************

    @Override
    public int getColCount() {
        return colWeights.length;
    }

    @Override
    public int getColWidth(int index) {
        // Widths are computed on first use because they depend on the label fonts and the header
        // sizes.
        if (colWidths == null) {
            computeColWidths();
        }
        return colWidths[index];
    }

    @Override
    public synchronized void setColWidth(int index, int width) {
        if (colWidths == null) {
            computeColWidths();
        }
        // Widths below 5 are raised to 5, so a column cannot be dragged shut.
        width = Math.max(width, 5);
        // The view is re-bound only when the stored width actually changes, so repeated drags to
        // the same width cause no rebind.
        if (colWidths[index] != width) {
            colWidths[index] = width;
            bind();
        }
    }

    @Override
    public Component getColHeaderComponent(int index, NdTreeNodeInfo info) {
        Component comp;
        // Each of the three known columns shows its header text in the status label; any other
        // index gets the label with empty text, and computeColWidths calls this with null node
        // info.
        if (index == 0) {
            NdLabel lbl = getStatusLabel();
            lbl.setText(colHeaders[index]);
            comp = lbl;
        }
        else if (index == 1) {
            NdLabel lbl = getStatusLabel();
            lbl.setText(colHeaders[index]);
            comp = lbl;
        }
        else if (index == 2) {
            NdLabel lbl = getStatusLabel();
            lbl.setText(colHeaders[index]);
            comp = lbl;
        }
        else {
            NdLabel lbl = getStatusLabel();
            lbl.setText("");
            comp = lbl;
        }
        return comp;
    }

    public synchronized void setColHeaderText(int index, String text) {
        // The index must be 0 to 2; the new text is used the next time a header component is
        // requested, and the existing column widths are not recomputed.
        colHeaders[index] = text;
    }

    //**********************************************************************************************
    // PRIVATE CLASS: NodeListener
    //**********************************************************************************************

    private class NodeListener implements NdTreeNodeListener, Serializable {

        @Override
        public void onNodeEvent(Object node, AWTEvent event) {
            // Only AbstractViewNode instances receive events; other node objects are ignored.
            if (node instanceof AbstractViewNode) {
                ((AbstractViewNode) node).handleEvent(ExternalXmlClassTree.this, 0, event);
            }
        }
    }

    //**********************************************************************************************
    // PRIVATE CLASS: NodeCellListener
    //**********************************************************************************************

    private class NodeCellListener implements NdTreeTableNodeListener, Serializable {

        @Override
        public void onColHeaderEvent(int col, AWTEvent e) {
            // No implementation necessary
        }

        @Override
        public void onNodeCellEvent(Object node, int column, AWTEvent e) {
            if (node instanceof AbstractViewNode) {
                ((AbstractViewNode) node).handleEvent(ExternalXmlClassTree.this, column, e);
            }
        }
    }

    //**********************************************************************************************
    // PRIVATE CLASS: CellSpanProvider
    //**********************************************************************************************

    private class CellSpanProvider implements NdGridCellSpanProvider, Serializable {

        /**
         * One span with all four flags false, shared by every row that does not define its own.
         */
        private NdGridCellSpan span = new NdGridCellSpan(false, false, false, false);

        CellSpanProvider() {
        }

        @Override
        public NdGridCellSpan getCellSpan(NdGridCellPos pos) {
            NdGridCellSpan result = span;
            Object node = getNodeAtRow(pos.getRowIndex());
            // Lazy tree nodes decide their own span for the given position.
            if (node instanceof LazyTreeNode) {
                result = ((LazyTreeNode) node).getCellSpan(ExternalXmlClassTree.this, pos);
            }
            return result;
        }
    }
}
