/*
 * A five-column tree table that lists the external classes of a class provider resource, grouped
 * by package and then by an Enums or Classes category. setResource and setShowHidden call
 * rebuildTree, which fills two lookup tables and sorts the package roots. It then links those
 * roots into one sibling chain and installs it as the root. Mouse and cell events, tooltips and
 * cell spans are all handed to the node under the pointer. Column widths are computed lazily from
 * header sizes and per-column minimum character counts, and can be changed by resizing.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.ExternalClassMapper;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.engines.rules.xml.NdXmlClass;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalEnumeration;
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
import com.quarilix.ui.util.NdNode;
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
 * An external class tree, grouped by package.
 */
public class ExternalClassTree extends AbstractTreeTableView implements NdTreeTableColResizeHandler {
    /**
     * One character whose pixel width serves as the average character width when minimum column
     * widths are computed.
     */
    private static final String sampleText = "E";

    /**
     * When on, rebuildTree also lists classes that are not included, unless they are hidden.
     */
    private boolean showHidden;

    private NdDefXmlClassProviderResource resource;

    /**
     * Its length, five, sets the column count, and each entry is that column's minimum width in
     * characters.
     */
    private int[] minColumnChars = {
            20, 18, 18, 18, 18 };
    private int[] colWidths;

    /**
     * Headers exist for columns 0 to 2 and sub-headers for 0 to 3; other indexes show empty text.
     */
    private String[] headerTexts = new String[3];

    private NdTooltip tooltip;

    private NdExternalClassImplementationMapper externalMapper;

    private String[] subHeaderTexts = new String[4];

    /**
     * Forwards node events to the node itself and always passes column 0.
     */
    private class NodeEventForwarder implements NdTreeNodeListener, Serializable {
        public void onNodeEvent(Object node, AWTEvent e) {
            if (node instanceof AbstractViewNode) {
                ((AbstractViewNode)node).handleEvent(ExternalClassTree.this, 0, e);
            }
        }
    }
    final NdDefXmlClassProviderResource getResource() {
        return resource;
    }

    /**
     * Built lazily and cached. If the provider does not implement
     * NdExternalClassImplementationMapper, the result stays null and the check runs again on the
     * next call. A resource must already be set.
     */
    NdExternalClassImplementationMapper getExternalClassMapper() {
        if (externalMapper == null) {
            NdExternalClassProvider externalProvider = getResource().getClassProvider();
            if (externalProvider instanceof NdExternalClassImplementationMapper) {
                NdExternalClassImplementationMapper externalClassMapper = (NdExternalClassImplementationMapper)externalProvider;
                externalMapper = new ExternalClassMapper(externalClassMapper);
            }
        }
        return externalMapper;
    }

    private class NodeTooltipProvider implements NdTooltipProvider {
        public Object getTipText(Object id) {
            String tipText = null;

            if (id instanceof AbstractViewNode) {
                AbstractViewNode node = (AbstractViewNode)id;
                tipText = node.getTooltip();

                // An empty tooltip is turned into null, so empty text shows no tip.
                if ((tipText != null) && (tipText.length() < 1)) {
                    tipText = null;
                }
            }
            return tipText;
        }

        /**
         * The node under the point is the region id, so the tip changes as the pointer moves
         * between rows.
         */
        public Object getTipRegionId(Point p) {
            return nodeAtXY(p.x, p.y);
        }
    }

    /**
     * Unlike NodeEventForwarder, this passes the actual column, so a node can react per cell;
     * header events are ignored.
     */
    private class CellEventForwarder implements NdTreeTableNodeListener, Serializable {
        public void onColHeaderEvent(int col, AWTEvent e) {
        }
        public void onNodeCellEvent(Object node, int col, AWTEvent e) {
            if (node instanceof AbstractViewNode) {
                ((AbstractViewNode)node).handleEvent(ExternalClassTree.this, col, e);
            }
        }
    }

    /**
     * Called lazily from getColWidth or setColWidth the first time either is used.
     */
    private void updateColWidths() {
        NdLabel ctl = getNameLabel();

        FontMetrics fm;
        Font f = ctl.getFont();

        if (f == null) {
            fm = getFontMetrics(getFont());
        }
        else {
            fm = ctl.getFontMetrics(f);
        }

        int sampleLen = sampleText.length();
        int sampleWidth = fm.stringWidth(sampleText);
        double avgWidth = (double)sampleWidth / sampleLen;
        // With sampleText "E" of length 1, the width of "E" is the per-character width; for
        // example, 7 px gives colWidthPixels 7.
        int colWidthPixels = (int)Math.rint(avgWidth);

        int colCount = minColumnChars.length;

        colWidths = new int[colCount];

        for (int i = 0; i < colCount; i++) {
            Component cp = getColHeaderComponent(i, null);

            int minWidth = cp.getPreferredSize().width;

            // Column i is also measured against sub-header i-1, so sub-headers 0 to 3 line up with
            // columns 1 to 4.
            if (i > 0) {
                cp = getSubHeaderComponent(i - 1);

                if (cp != null) {
                    minWidth = Math.max(minWidth, cp.getPreferredSize().width);
                }
            }

            // Example: with 7 px per character, column 0 is at least 20*7=140 px and columns 1 to
            // 4 at least 18*7=126 px, unless a header is wider.
            minWidth = Math.max(minWidth, minColumnChars[i] * colWidthPixels);

            colWidths[i] = minWidth;
        }
    }

    /**
     * Both are null until the first rebuildTree, so the find methods need setResource to have run;
     * unknown names return null.
     */
    private Hashtable classNodes;
    private Hashtable packageNodes;

    public ClassNode findClassNode(String className) {
        return (ClassNode)classNodes.get(className);
    }

    /**
     * Looks the node up by the advisor class name, while rebuildTree stores the entries under
     * getName.
     */
    public ClassNode findClassNodeFor(NdXmlClass classDef) {
        return findClassNode(classDef.getAdvisorClassName());
    }

    public PackageNode findPackageNode(String packageName) {
        return (PackageNode)packageNodes.get(packageName);
    }

    /**
     * Rebuild the whole external tree.
     */
    private void rebuildTree() {
        // Fresh tables on every rebuild, so nodes from the previous tree can no longer be found.
        classNodes = new Hashtable();
        packageNodes = new Hashtable();

        NdArray roots = new NdArray();

        if (resource != null) {
            Enumeration en = resource.getClassProvider().getExternalClasses();

            while (en.hasMoreElements()) {
                NdAdvisorExternalXmlClass classDef = (NdAdvisorExternalXmlClass)en.nextElement();

                // && binds tighter than ||, so included classes always appear, and others appear
                // only when showHidden is on and the class is not hidden.
                if (classDef.isIncluded() || showHidden && !classDef.isHidden()) {
                    CategoryNode categoryNode = null;
                    ClassNode classNode = null;
                    NdNode node;
                    String packageName = classDef.getPackageName();

                    // Each package name gets one node, made on first sight and recorded both as a
                    // root and in packageNodes.
                    PackageNode packageNode = (PackageNode)packageNodes.get(packageName);

                    if (packageNode == null) {
                        packageNode = new PackageNode(packageName);
                        roots.add(packageNode);
                        packageNodes.put(packageName, packageNode);
                    }

                    // Enumerations and other classes take the same steps, differing only in which
                    // category title they search for or create.
                    if ((Object)classDef instanceof NdExternalEnumeration) {
                        node = packageNode.firstChild();

                        while (node != null) {
                            if (node instanceof CategoryNode) {
                                CategoryNode cn = (CategoryNode)node;

                                // The category is found by a linear scan of the package's
                                // children, matching the localized title against getSortKey.
                                if (cn.getSortKey().equals(NdStrings.getString("Enums"))) {
                                    categoryNode = cn;
                                    break;
                                }
                            }
                            node = node.nextSibling();
                        }

                        // Created only when the scan finds none, so each package has at most one
                        // Enums and one Classes category.
                        if (categoryNode == null) {
                            categoryNode = new CategoryNode(this, resource, packageNode, NdStrings.getString("Enums"));
                            packageNode.addChild(categoryNode);
                        }

                        classNode = new ClassNode(this, resource, packageNode, classDef);
                        categoryNode.addChild(classNode);
                        // A later class with the same name replaces the earlier entry in the
                        // table, although both nodes stay in the tree.
                        classNodes.put(classDef.getName(), classNode);
                    }
                    else {
                        node = packageNode.firstChild();

                        while (node != null) {
                            if (node instanceof CategoryNode) {
                                CategoryNode cn = (CategoryNode)node;

                                if (cn.getSortKey().equals(NdStrings.getString("Classes"))) {
                                    categoryNode = cn;
                                    break;
                                }
                            }
                            node = node.nextSibling();
                        }

                        if (categoryNode == null) {
                            categoryNode = new CategoryNode(this, resource, packageNode, NdStrings.getString("Classes"));
                            packageNode.addChild(categoryNode);
                        }

                        classNode = new ClassNode(this, resource, packageNode, classDef);
                        categoryNode.addChild(classNode);
                        classNodes.put(classDef.getName(), classNode);
                    }
                }
            }
        }

        // Roots are ordered by sort key, which for packages is the package name.
        roots.sortQuick();

        int rootCount = roots.count();

        for (int i = 0; i < rootCount; i++) {
            AbstractViewNode node = (AbstractViewNode)roots.get(i);
            // Sorting works on the whole subtree, so categories and classes are ordered as well.
            node.sortAllChildren();
            node.setSelected(true);
        }

        AbstractViewNode newRoot = null;

        if (rootCount > 0) {
            newRoot = (AbstractViewNode)roots.get(0);

            // Every other root is added as a sibling of the first root, going from the last index
            // down to 1.
            for (int i = rootCount - 1; i >= 1; i--) {
                newRoot.addSibling((AbstractViewNode)roots.get(i));
            }
        }
        // With no resource or no matching classes, the root becomes null and the tree is empty.
        setRootNode(newRoot);

        // Relies on the tooltip that the constructor created.
        tooltip.setEnabled(true);
    }

    /**
     * Cell span provider delegating to the lazy tree nodes.
     */
    private class CellSpanResolver implements NdGridCellSpanProvider, Serializable {
        /**
         * All-false span used for any row that is not a LazyTreeNode.
         */
        private NdGridCellSpan defaultSpan = new NdGridCellSpan(false, false, false, false);

        CellSpanResolver() {
        }

        public NdGridCellSpan getCellSpan(NdGridCellPos pos) {
            NdGridCellSpan cellSpan = defaultSpan;
            Object cellObj = getNodeAtRow(pos.getRowIndex());

            if (cellObj instanceof LazyTreeNode) {
                LazyTreeNode node = (LazyTreeNode)cellObj;
                cellSpan = node.getCellSpan(ExternalClassTree.this, pos);
            }
            return cellSpan;
        }
    }

    /**
     * Constructor.
     */
    public ExternalClassTree() {
        //Register panel event listeners.
        addNdTreeNodeListener(new NodeEventForwarder());
        // Cell events carry the column index, while node events use column 0.
        addNdTreeTableNodeListener(new CellEventForwarder());

        //Override default values.
        setAllowColResize(true);
        // This tree is its own resize handler, so user resizing reaches setColWidth.
        setTreeTableColResizeHandler(this);
        setGridCellSpanProvider(new CellSpanResolver());

        //Create a tool tip for quick help when the mouse hovers.
        tooltip = new NdTooltip(this, new NodeTooltipProvider(), false);

        headerTexts[0] = NdStrings.getString("AdvisorClass");
        headerTexts[1] = NdStrings.getString("AdvisorSuperclass");
        headerTexts[2] = NdStrings.getString("XmlClass");
        subHeaderTexts[0] = NdStrings.getString("AdvisorName");
        subHeaderTexts[1] = NdStrings.getString("AdvisorType");
        subHeaderTexts[2] = NdStrings.getString("XmlType");
        subHeaderTexts[3] = NdStrings.getString("XmlName");
    }

    /**
     * Rebuilds every time, even when the same resource is passed again.
     */
    public synchronized void setResource(NdDefXmlClassProviderResource resource) {
        this.resource = resource;
        rebuildTree();
    }

    /**
     * Rebuilds only when the flag actually changes.
     */
    public synchronized void setShowHidden(boolean showHidden) {
        if (this.showHidden != showHidden) {
            this.showHidden = showHidden;
            rebuildTree();
        }
    }

    /**
     * On each request the label is enabled, style 0 is set and the image is cleared. Callers such
     * as createRowComponent therefore start from a label without an image before adding their own.
     * The other getters below do the same.
     */
    public NdLabel getNameLabel() {
        NdLabel label = super.getNameLabel();
        label.setEnabled(true);
        label.setDrawingStyle(0);
        label.setImage(null);
        return label;
    }

    public NdLabel getDescriptionLabel() {
        NdLabel label = super.getDescriptionLabel();
        label.setEnabled(true);
        label.setDrawingStyle(0);
        label.setImage(null);
        return label;
    }

    public NdLabel getUnitsLabel() {
        NdLabel label = super.getUnitsLabel();
        label.setEnabled(true);
        label.setDrawingStyle(0);
        label.setImage(null);
        return label;
    }

    public NdLabel getHelpLabel() {
        NdLabel label = super.getHelpLabel();
        label.setEnabled(true);
        label.setDrawingStyle(0);
        label.setImage(null);
        return label;
    }

    public NdCheck getEnabledCheck() {
        NdCheck item = super.getEnabledCheck();
        item.setEnabled(true);
        item.setImage(null);
        return item;
    }

    public VirtualTextField getFirstChooser() {
        VirtualTextField ed = super.getFirstChooser();
        ed.setEnabled(true);
        ed.setDrawingStyle(0);
        ed.setItemImage(null);
        return ed;
    }

    public VirtualTextField getSecondChooser() {
        VirtualTextField ed = super.getSecondChooser();
        ed.setEnabled(true);
        ed.setDrawingStyle(0);
        ed.setItemImage(null);
        return ed;
    }

    /**
     * Get the column count
     */
    public int getColCount() {
        // Five columns, although only three have header texts.
        return minColumnChars.length;
    }

    /**
     * Get the column width.
     */
    public int getColWidth(int col) {
        // Widths are computed once on first use; col must be from 0 to 4.
        if (colWidths == null) {
            updateColWidths();
        }
        return colWidths[col];
    }

    /**
     * Get a column header component.
     */
    public Component getColHeaderComponent(int col, NdTreeNodeInfo nodeInfo) {
        NdLabel item;
        // Columns 0 to 2 show their header text, and any other column gets an empty label.
        if (col == 0) {
            item = getStatusLabel();
            item.setText(headerTexts[col]);
        }
        else if (col == 1) {
            item = getStatusLabel();
            item.setText(headerTexts[col]);
        }
        else if (col == 2) {
            item = getStatusLabel();
            item.setText(headerTexts[col]);
        }
        else {
            item = getStatusLabel();
            item.setText("");
        }
        return item;
    }

    /**
     * Get a sub-column header component.
     */
    public Component getSubHeaderComponent(int col) {
        // Only columns 0 to 3 have sub-header text.
        NdLabel item;
        if (col == 0) {
            item = getStatusLabel();
            item.setText(subHeaderTexts[col]);
        }
        else if (col == 1) {
            item = getStatusLabel();
            item.setText(subHeaderTexts[col]);
        }
        else if (col == 2) {
            item = getStatusLabel();
            item.setText(subHeaderTexts[col]);
        }
        else if (col == 3) {
            item = getStatusLabel();
            item.setText(subHeaderTexts[col]);
        }
        else {
            item = getStatusLabel();
            item.setText("");
        }
        return item;
    }

    /**
     * Adjust a column width.
     */
    public synchronized void setColWidth(int col, int width) {
        if (colWidths == null) {
            updateColWidths();
        }
        // A width below 5 px becomes 5; for example, a drag to 2 px stores 5.
        width = Math.max(width, 5);
        // Calls bind only when the stored width really changes.
        if (colWidths[col] != width) {
            colWidths[col] = width;
            bind();
        }
    }

    /**
     * col must be 0 to 2, or the array access throws.
     */
    public synchronized void setHeaderText(int col, String text) {
        headerTexts[col] = text;
    }

    public synchronized String getSubHeader(int col) {
        return subHeaderTexts[col];
    }

    /**
     * col must be 0 to 3, or the array access throws.
     */
    public synchronized void setSubHeader(int col, String text) {
        subHeaderTexts[col] = text;
    }
}
