/*
 * Table header that never lets columns be reordered and can stack extra header items above each
 * column's normal header cell. Items are added with addItem. For each column, the header uses the
 * first item that yields a non-null list from collectItems. The custom UI paints those items from
 * the top down and then paints the column's own header cell in the height that remains. The
 * preferred height is the tallest column stack, and the preferred width is the sum of preferred
 * column widths plus margins.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FixedOrderTableHeader extends JTableHeader {
    /**
     * Created lazily by addItem; while it is null, columns have no items and no margins are
     * applied.
     */
    protected Vector items = null;

    public FixedOrderTableHeader(TableColumnModel columnModel) {
        super(columnModel);
        setUI(new HeaderRendererUI());
        setReorderingAllowed(false);
    }

    // columns of this header can never be reordered
    public void setReorderingAllowed(boolean shouldReorder) {
        // Writes the inherited field directly and ignores the argument, so reordering stays off
        // even if a caller asks for it later.
        this.reorderingAllowed = false;
    }

    public void addItem(HeaderItem item) {
        if (this.items == null) {
            this.items = new Vector();
        }
        this.items.addElement(item);
    }

    public Enumeration getColumnItems(TableColumn column) {
        Vector found;
        if (this.items == null) {
            return null;
        }
        Enumeration e = this.items.elements();
        // Returns the first non-null list that an item's collectItems produces for this column,
        // with a fresh Vector each time; it returns null if no item matches.
        do {
            if (!e.hasMoreElements()) {
                return null;
            }
            found = ((HeaderItem) e.nextElement()).collectItems(column, new Vector());
        } while (found == null);
        return found.elements();
    }

    public void applyColumnMargin() {
        if (this.items != null) {
            // Each item receives the column model's margin; paint calls this before laying
            // anything out.
            int defMargin = getColumnModel().getColumnMargin();
            Enumeration e = this.items.elements();
            while (e.hasMoreElements()) {
                ((HeaderItem) e.nextElement()).applyMargin(defMargin);
            }
        }
    }

    // paints the header items stacked above each column's own header cell
    class HeaderRendererUI extends BasicTableHeaderUI {
        HeaderRendererUI() {
        }

        public void paint(Graphics g, JComponent c) {
            Rectangle clipBounds = g.getClipBounds();
            if (this.header.getColumnModel() != null) {
                ((FixedOrderTableHeader) this.header).applyColumnMargin();
                int column = 0;
                Dimension size = this.header.getSize();
                // cellRect moves left to right across the columns; its y and height are reset for
                // each column because the previous column's items shrank them.
                Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
                // Caches each item's rectangle for this paint pass, so an item met again in a
                // later column keeps the position and size it got the first time.
                Hashtable columnRects = new Hashtable();
                Enumeration enumeration = this.header.getColumnModel().getColumns();
                while (enumeration.hasMoreElements()) {
                    cellRect.height = size.height;
                    cellRect.y = 0;
                    TableColumn aColumn = (TableColumn) enumeration.nextElement();
                    Enumeration items = ((FixedOrderTableHeader) this.header).getColumnItems(aColumn);
                    if (items != null) {
                        int ypos = 0;
                        while (items.hasMoreElements()) {
                            HeaderItem item = (HeaderItem) items.nextElement();
                            Rectangle r = (Rectangle) columnRects.get(item);
                            if (r == null) {
                                // The copy takes the current column's x and the y below the items
                                // already stacked, but uses the item's own width and height.
                                r = new Rectangle(cellRect);
                                Dimension itemSize = item.getItemSize(this.header.getTable());
                                r.width = itemSize.width;
                                r.height = itemSize.height;
                                columnRects.put(item, r);
                            }
                            paintItem(g, r, item);
                            ypos += r.height;
                            // Each item pushes the header cell down; for example, with a 60-pixel
                            // header and items 20 and 15 high, the cell starts at y 35 with height
                            // 25.
                            cellRect.height = size.height - ypos;
                            cellRect.y = ypos;
                        }
                    }
                    // The column width already includes the margin, so the x positions of later
                    // cells add up to the full header width.
                    cellRect.width = aColumn.getWidth();
                    // Only the header cell is checked against the clip; items are painted
                    // regardless.
                    if (cellRect.intersects(clipBounds)) {
                        paintHeaderCell(g, cellRect, column);
                    }
                    cellRect.x += cellRect.width;
                    column++;
                }
            }
        }

        private void paintHeaderCell(Graphics g, Rectangle cellRect, int columnIndex) {
            TableColumn aColumn = this.header.getColumnModel().getColumn(columnIndex);
            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (renderer == null) {
                // Columns without their own header renderer use HeaderItem's default renderer,
                // here and in computeHeaderHeight, so painting and sizing use the same renderer.
                renderer = HeaderItem.createDefaultRenderer();
            }
            Component area = renderer.getTableCellRendererComponent(this.header.getTable(), aColumn.getHeaderValue(), false, false, -1, columnIndex);
            // The component is added to the renderer pane before it is painted through it.
            this.rendererPane.add(area);
            this.rendererPane.paintComponent(g, area, this.header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        }

        private void paintItem(Graphics g, Rectangle area, HeaderItem item) {
            // Row and column are both -1 because an item is not tied to a single table cell.
            Component comp = item.getRenderer().getTableCellRendererComponent(this.header.getTable(), item.getValue(), false, false, -1, -1);
            this.rendererPane.add(comp);
            this.rendererPane.paintComponent(g, comp, this.header, area.x, area.y, area.width, area.height, true);
        }

        private int computeHeaderHeight() {
            int maxHeight = 0;
            TableColumnModel columnModel = this.header.getColumnModel();
            for (int column = 0; column < columnModel.getColumnCount(); column++) {
                TableColumn aColumn = columnModel.getColumn(column);
                TableCellRenderer renderer = aColumn.getHeaderRenderer();
                if (renderer == null) {
                    renderer = HeaderItem.createDefaultRenderer();
                }
                // A column's height is its header cell's preferred height plus the heights of all
                // its items; the header takes the largest of these, or 0 when there are no
                // columns.
                int thisHeight = renderer.getTableCellRendererComponent(this.header.getTable(), aColumn.getHeaderValue(), false, false, -1, column).getPreferredSize().height;
                Enumeration items = ((FixedOrderTableHeader) this.header).getColumnItems(aColumn);
                if (items != null) {
                    while (items.hasMoreElements()) {
                        HeaderItem item = (HeaderItem) items.nextElement();
                        thisHeight += item.getItemSize(this.header.getTable()).height;
                    }
                }
                maxHeight = Math.max(maxHeight, thisHeight);
            }
            return maxHeight;
        }

        private Dimension computePreferredSize(long sumWidth) {
            TableColumnModel columnModel = this.header.getColumnModel();
            // Adds one margin per column and clamps the result to the int range; for example,
            // preferred widths 100, 80 and 50 with margin 1 give 233.
            long sumWidth2 = sumWidth + ((long) (columnModel.getColumnMargin() * columnModel.getColumnCount()));
            if (sumWidth2 > 2147483647L) {
                sumWidth2 = 2147483647L;
            }
            return new Dimension((int) sumWidth2, computeHeaderHeight());
        }

        public Dimension getPreferredSize(JComponent c) {
            long width = 0;
            Enumeration enumeration = this.header.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                // Summed as a long so that many wide columns cannot overflow before the clamp.
                width += (long) ((TableColumn) enumeration.nextElement()).getPreferredWidth();
            }
            return computePreferredSize(width);
        }
    }
}
