package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Displays a table with borders around each cell. The table's model
 * must be a SpanTableModel.
 */
public class GridTableUI extends BasicTableUI {

    public GridTableUI() {}

    /**
     * Paint the rows that intersect the clip, using a single cell
     * rectangle at a time.
     */
    public void paint(Graphics g, JComponent c) {
        Rectangle clip = g.getClipBounds();
        Rectangle bounds = new Rectangle(clip);
        int allColumnsWidth = table.getColumnModel().getTotalColumnWidth();

        // Make the clipped bounds to just paint what's needed.
        bounds.width = Math.min(bounds.width, allColumnsWidth);
        g.setClip(bounds);

        // Paint only those rows which intersect the bounds.
        int startRow = table.rowAtPoint(new Point(0, bounds.y));
        int endRow = table.getRowCount() - 1;
        Rectangle rowRect = new Rectangle(0, 0, allColumnsWidth,
            table.getRowHeight());

        // Assumes every row has the same height of rowHeight, which already includes rowMargin.
        // For example, height 16 and startRow 4 give y = 64.
        rowRect.y = startRow * rowRect.height;

        for (int row = startRow; row <= endRow; row++) {
            if (rowRect.intersects(bounds)) paintRow(g, row);
            rowRect.y += rowRect.height;
        }

        // Put the clip back.
        g.setClip(clip);
    }


    /**
     * Paint a row. Only cells that intersect the clipping rectangle
     * are painted. Cells covered by a span are painted with the
     * coordinates of the cell the span store points to.
     */
    private void paintRow(Graphics g, int row) {
        Rectangle clip = g.getClipBounds();
        boolean painted = false;
        IntRangeStore spanStore = ((SpanTableModel)table.getModel()).getSpanStore();

        int numColumns = table.getColumnCount();

        // Loop through all columns.
        for (int col = 0; col < numColumns; col++) {
            Rectangle cellRect = table.getCellRect(row, col, true);
            int drawnRow, drawnCol;

            // See which cell the row, col intersects.
            if (spanStore.isValidIndex(row, col)) {
                drawnRow = row;
                drawnCol = col;
            } else {
                // A covered cell stores offsets to the cell it draws. For example, (5, 3) with
                // range {-1, -2} draws cell (4, 1).
                drawnRow = row + spanStore.readRange(row, col)[0];
                drawnCol = col + spanStore.readRange(row, col)[1];
            }

            if (cellRect.intersects(clip)) {
                painted = true;
                paintCell(g, cellRect, drawnRow, drawnCol);
            } else {
                // Once a painted cell has been followed by one outside
                // the clip, there will be nothing more to paint in this row.
                if (painted) break;
            }
        }
    }


    /**
     * Paint a cell.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        int spacingHeight = table.getRowMargin();
        int spacingWidth = table.getColumnModel().getColumnMargin();
        Color oldColor = g.getColor();

        g.setColor(table.getGridColor());

        // Draw the cell's grid border.
        g.drawRect(cellRect.x, cellRect.y, cellRect.width-1, cellRect.height-1);

        g.setColor(oldColor);

        // The spacing is split across both sides. A margin of 2 moves x by 1 and takes 2 off the
        // width.
        cellRect.setBounds(
            cellRect.x + spacingWidth / 2,
            cellRect.y + spacingHeight / 2,
            cellRect.width - spacingWidth,
            cellRect.height - spacingHeight);

        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
            Component component = table.getEditorComponent();
            // The live editor is a real child, so it is positioned rather than stamped. Every
            // other cell is painted through rendererPane.
            component.setBounds(cellRect);
            component.validate();
        } else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            // The renderer is added to rendererPane only when it has no parent yet.
            if (component.getParent() == null) rendererPane.add(component);
            rendererPane.paintComponent(g, component, table,
                cellRect.x + spacingWidth / 2+1, cellRect.y + spacingHeight / 2+1,
                cellRect.width - spacingWidth-2, cellRect.height - spacingHeight-1, true);
        }
    }
}
