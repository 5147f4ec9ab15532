/*
 * Base class for the COM tree-table views. It passes tree events (with column 0) and cell events
 * (with their column) to the node's handleEvent, asks LazyChildNode rows for their cell spans, and
 * sizes columns from font metrics and header widths. Subclasses supply the column names, default
 * widths and rebuildNodes, which runs whenever the resource or the compact-view flag changes. The
 * label, check and chooser getters reset the shared controls to enabled, drawing style 0 and no
 * image each time they are fetched.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdGridCellSpanProvider;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.grids.NdTreeNodeListener;
import com.quarilix.ui.grids.NdTreeTableColResizeHandler;
import com.quarilix.ui.grids.NdTreeTableNodeListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

abstract class ComTreeBase extends AbstractTreeTableView implements
    NdTreeTableColResizeHandler {
  /**
   * A single character whose rendered width serves as the character unit for default column
   * widths.
   */
  private final static String measureText = "E";
  private boolean compactView;
  private NdDefComClassProviderResource resource;
  /**
   * Stays null until the first getColWidth or setColWidth call, then is computed once from font
   * metrics.
   */
  private int[] columnWidths;

  protected abstract int[] getDefaultColumnWidths();

  protected abstract String[] getColumnNames();

  protected abstract void rebuildNodes();

  public synchronized void setResource(NdDefComClassProviderResource newResource) {
    resource = newResource;
    rebuildNodes();
  }

  final NdDefComClassProviderResource getResource() {
    return resource;
  }

  /**
   * Example: if "E" renders 7 pixels wide and the default is 20 units, the column is at least 140
   * pixels, or wider if its header label prefers more. Math.rint rounds the per-character width to
   * the nearest pixel.
   */
  private void computeColumnWidths() {
    NdLabel nameLabel = getNameLabel();
    Font font = nameLabel.getFont();
    FontMetrics metrics;
    // Falls back to the view's own font when the name label has none.
    if (font == null) {
      metrics = getFontMetrics(getFont());
    } else {
      metrics = nameLabel.getFontMetrics(font);
    }

    int charWidth = (int) Math.rint((double) metrics.stringWidth(measureText)
            / measureText.length());

    int[] defaultWidths = getDefaultColumnWidths();
    int len = defaultWidths.length;
    columnWidths = new int[len];

    for (int i = 0; i < len; i++) {
      // The header component is the shared status label with this column's text just set, so its
      // preferred width reflects that header text.
      int width = getColHeaderComponent(i, null).getPreferredSize().width;
      width = Math.max(width, defaultWidths[i] * charWidth);
      columnWidths[i] = width;
    }
  }

  private class NodeEventListener implements NdTreeNodeListener, Serializable {
    @Override
    public void onNodeEvent(Object node, AWTEvent evt) {
      // Tree-level events carry no column, so 0 is passed, which ComPropertyNode treats as the
      // import check column.
      if (node instanceof AbstractViewNode)
        ((AbstractViewNode) node).handleEvent(ComTreeBase.this, 0, evt);
    }
  }

  private class NodeCellEventListener implements NdTreeTableNodeListener,
      Serializable {
    @Override
    public void onNodeCellEvent(Object node, int col, AWTEvent evt) {
      if (node instanceof AbstractViewNode)
        ((AbstractViewNode) node).handleEvent(ComTreeBase.this, col, evt);
    }

    @Override
    public void onColHeaderEvent(int col, AWTEvent evt) {}
  }

  private class CellSpanProvider implements NdGridCellSpanProvider,
      Serializable {
    private NdGridCellSpan defaultSpan = new NdGridCellSpan(false, false, false,
        false);

    CellSpanProvider() {}

    @Override
    public NdGridCellSpan getCellSpan(NdGridCellPos cellPos) {
      // Rows that are not LazyChildNode get the default span with all four flags false.
      NdGridCellSpan cellSpan = defaultSpan;
      Object node = getNodeAtRow(cellPos.getRowIndex());

      if (node instanceof LazyChildNode) {
        cellSpan = ((LazyChildNode) node).getCellSpan(
            ComTreeBase.this, cellPos);
      }

      return cellSpan;
    }
  }

  public ComTreeBase() {
    addNdTreeNodeListener(new NodeEventListener());
    addNdTreeTableNodeListener(new NodeCellEventListener());
    setAllowColResize(true);
    setTreeTableColResizeHandler(this);
    setGridCellSpanProvider(new CellSpanProvider());
  }

  public synchronized void setCompactView(boolean compactView) {
    // Rebuilds only when the flag actually changes, so repeating the same value costs nothing.
    if (this.compactView != compactView) {
      this.compactView = compactView;
      rebuildNodes();
    }
  }

  final boolean isCompactView() {
    return compactView;
  }

  @Override
  public NdLabel getNameLabel() {
    NdLabel label = super.getNameLabel();
    label.setEnabled(true);
    label.setDrawingStyle(0);
    label.setImage(null);
    return label;
  }

  @Override
  public NdLabel getDescriptionLabel() {
    NdLabel label = super.getDescriptionLabel();
    label.setEnabled(true);
    label.setDrawingStyle(0);
    label.setImage(null);
    return label;
  }

  @Override
  public NdLabel getUnitsLabel() {
    NdLabel label = super.getUnitsLabel();
    label.setEnabled(true);
    label.setDrawingStyle(0);
    label.setImage(null);
    return label;
  }

  @Override
  public NdLabel getHelpLabel() {
    NdLabel label = super.getHelpLabel();
    label.setEnabled(true);
    label.setDrawingStyle(0);
    label.setImage(null);
    return label;
  }

  @Override
  public NdCheck getEnabledCheck() {
    NdCheck chk = super.getEnabledCheck();
    chk.setEnabled(true);
    chk.setImage(null);
    return chk;
  }

  @Override
  public VirtualTextField getFirstChooser() {
    VirtualTextField fld = super.getFirstChooser();
    fld.setEnabled(true);
    fld.setDrawingStyle(0);
    fld.setItemImage(null);
    return fld;
  }

  @Override
  public VirtualTextField getSecondChooser() {
    VirtualTextField fld = super.getSecondChooser();
    fld.setEnabled(true);
    fld.setDrawingStyle(0);
    fld.setItemImage(null);
    return fld;
  }

  @Override
  public int getColCount() {
    // The column count comes from the default widths array, not from the column names.
    return getDefaultColumnWidths().length;
  }

  @Override
  public int getColWidth(int col) {
    if (columnWidths == null) computeColumnWidths();

    return columnWidths[col];
  }

  @Override
  public synchronized void setColWidth(int col, int w) {
    if (columnWidths == null) computeColumnWidths();

    // Widths below 5 pixels are raised to 5, so a drag to 2 stores 5. bind runs only when the
    // stored width actually changes.
    int newWidth = Math.max(w, 5);
    if (columnWidths[col] != newWidth) {
      columnWidths[col] = newWidth;
      bind();
    }
  }

  @Override
  public Component getColHeaderComponent(int col, NdTreeNodeInfo info) {
    NdLabel label = getStatusLabel();
    String text = "";

    String[] columnNames = getColumnNames();

    // Columns past the end of the names array, or any column when there are no names, get an empty
    // header.
    if ((columnNames != null) && (col < columnNames.length)) {
      text = columnNames[col];
    }
    label.setText(text);

    return label;
  }
}
