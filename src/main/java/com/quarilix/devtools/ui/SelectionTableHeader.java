package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header class for use with SelectionHeaderTable components. This
 * class handles mouse events and provides selection rendering. The coordinates
 * of the range represented are column coordinates rather than mapped data
 * coordinates.
 */
public class SelectionTableHeader extends JTableHeader implements CellHost {
    // Initial value of resizeMargin
    private static int DEFAULT_RESIZE_MARGIN = 12;
    // Owner table of this header
    private SelectionHeaderTable ownerTable;
    // Editor selection listener to which selections are forwarded
    private EditorSelectionTracker selectionListener;
    // Default renderer for header cells
    private TableCellRenderer headerRenderer;
    // Start of selected range in column coordinates
    private int selectionStart;
    // Number of selected columns
    private int selectionCount;
    // Value set by setFitMode and returned by getMinimumCellSize
    private int resizeMargin;
    // Arrow icon for header cells, loaded on first use
    private Icon arrowIcon = null;
    private boolean selectionEnabled;

    /**
     * Constructs a selection table header for the specified table using the
     * specified column model.
     *
     * @param table owning table of column header
     * @param model column model for columns
     */
    public SelectionTableHeader(SelectionHeaderTable table,
                                TableColumnModel model) {
        super(model);
        ownerTable = table;
        headerRenderer = createDefaultRenderer();
        selectionListener = null;
        // A start of -1 with a count of 0 means no selection; getSelectionBounds then returns
        // null.
        selectionStart = -1;
        resizeMargin = DEFAULT_RESIZE_MARGIN;
        selectionEnabled = true;
        SelectionMouseHandler handler = new SelectionMouseHandler();
        this.addMouseListener(handler);
        this.addMouseMotionListener(handler);
        // Only columns present now get the renderer here; later columns get it in columnAdded.
        Enumeration enm = model.getColumns();
        while (enm.hasMoreElements()) {
            ((TableColumn) enm.nextElement()).setHeaderRenderer(
                    headerRenderer);
        }
    }

    /**
     * After this, calls that reach ownerTable, such as the color getters or selectColumns, throw
     * NullPointerException. Columns added afterwards keep their default renderer.
     */
    public void dispose() {
        ownerTable = null;
        headerRenderer = null;
        selectionListener = null;
    }

    // Creates default header renderer;
    protected TableCellRenderer createDefaultRenderer() {
        return new IconCellRenderer(this);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Set state of column selection. If selection is enabled, the user can
     * select columns; if not, selection is disabled.
     * @param state <code>true</code> if column selection is allowed;
     * <code>false</code> if not.
     */
    public void setSelectionEnabled(boolean state) {
        selectionEnabled = state;
    }

    /**
     * Selects the column at the specified column index.
     *
     * @param columnIndex index of column to be selected.
     */
    protected void selectColumn(int columnIndex) {
        ownerTable.selectColumnRange(columnIndex, 1);
    }

    /**
     * Selects a range of columns
     *
     * @param startIndex start column to be selected
     * @param count number of columns to be selected
     */
    protected void selectColumns(int startIndex, int count) {
        ownerTable.selectColumnRange(startIndex, count);
    }

    // Called when a column is added
    public void columnAdded(TableColumnModelEvent e) {
        TableColumn column = getColumnModel().getColumn(e.getToIndex());
        // headerRenderer is null after dispose; the column is then added without the custom
        // renderer.
        if (headerRenderer != null) {
            column.setHeaderRenderer(headerRenderer);
        }
        // The renderer is set before the base class handles the addition and repaints.
        super.columnAdded(e);
    }

    // Gets fit mode of table
    public int getFitMode() {
        // Always returns 0, whatever setFitMode stored.
        return 0;
    }

    // Gets icon to be used for renderer
    public Icon getIconForCell() {
        if (arrowIcon == null) {
            arrowIcon = new ImageIcon(NdDevImage.getImage("DownTableArrow"));
        }
        return arrowIcon;
    }

    // Gets default background color
    public Color getBackgroundColor() {
        return ownerTable.getBackgroundColor();
    }

    // Gets selection color to be used
    public Color getSelectionColor() {
        return ownerTable.getSelectionColor();
    }

    // Gets color to be used for borders
    public Color getBorderColor() {
        return ownerTable.getAlternateBackground();
    }

    // Sets editor coordinates
    public void setCoords(int startCol, int colCount) {
        // The header's own range is updated and repainted before the owning table selects the same
        // range.
        updateSelection(startCol, colCount);
        selectColumns(startCol, colCount);
    }

    // Repaints header table
    public void repaint() {
        super.repaint();
    }

    // Repaints rectangle in table coordinates
    public void repaint(Rectangle rect) {
        super.repaint(rect);
    }

    // Gets starting column in range
    public int getRangeStart() {
        return selectionStart;
    }

    // Gets ending column in range
    public int getRangeEnd() {
        // With start 2 and count 3 this is 4; after reset, start -1 and count 0 give -2.
        return selectionStart + selectionCount - 1;
    }

    // Clears selection
    public void reset() {
        updateSelection(-1, 0);
    }

    // Sets selection listener for this editor
    public void setListener(EditorSelectionTracker listener) {
        selectionListener = listener;
    }

    // Returns the table owning this header
    public SelectionHeaderTable getOwnerTable() {
        return ownerTable;
    }

    public void setFitMode(int mode) {
        resizeMargin = mode;
    }

    public int getMinimumCellSize() {
        return resizeMargin;
    }

    // Gets selection bounds in table coordinates
    private Rectangle getSelectionBounds(int start, int count) {
        Rectangle box;
        int columnCount;
        box = null;
        columnCount = getColumnModel().getColumnCount();
        // Returns null unless the whole range lies within the columns. With 5 columns, start 3 and
        // count 3 end at column 5 and give null, so nothing is repainted. A count of 0 at start 0
        // still yields the first column's rectangle.
        if (start >= 0 && (start + count - 1) < columnCount) {
            box = getHeaderRect(start);
            if (count > 1) {
                box = box.union(getHeaderRect(start + count - 1));
            }
        }
        return box;
    }

    // Updates the selection, repainting the old and the new selection bounds.
    private void updateSelection(int startCol, int colCount) {
        Rectangle oldBox;
        Rectangle newBox;
        // The old bounds are taken before the fields are overwritten, so columns leaving the
        // selection are repainted without their highlight.
        oldBox = getSelectionBounds(selectionStart, selectionCount);
        newBox = getSelectionBounds(startCol, colCount);
        selectionStart = startCol;
        selectionCount = colCount;
        if (oldBox != null) {
            repaint(oldBox);
        }
        if (newBox != null) {
            repaint(newBox);
        }
    }

    // Sets the UI delegate
    public void updateUI() {
        // Installed on every look-and-feel change, so header painting, sizing and margin handling
        // always come from SelectionHeaderUI.
        setUI(new SelectionHeaderUI());
    }

    /**
     * Returns the bounds of the specified column's header.
     *
     * @param column index of the column whose header bounds are to be determined
     * @return column header's bounds.
     */
    public Rectangle getHeaderRect(int column) {
        Rectangle r = new Rectangle();
        TableColumnModel cm = getColumnModel();

        // Out-of-range indexes throw instead of yielding a rectangle, so callers must check first,
        // as getSelectionBounds does.
        if (column < 0 || column >= cm.getColumnCount()) {
            throw new IllegalArgumentException("Column index out of range");
        }

        // Columns are taken to sit left to right from x 0 with no margin. For example, widths 50,
        // 80 and 60 give column 2 an x of 130 and a width of 60.
        r.height = getHeight();
        Enumeration e = getColumnModel().getColumns();
        for (int i = 0; i < column; i++) {
            r.x += ((TableColumn) e.nextElement()).getWidth();
        }
        r.width = ((TableColumn) e.nextElement()).getWidth();

        return r;
    }

    // Mouse event handler for selection events
    private class SelectionMouseHandler extends MouseAdapter
            implements MouseMotionListener {
        private int dragAnchor;
        private int lastColumn;

        // Handles a mouse press
        public void mousePressed(MouseEvent event) {
            // Cleared on every press, so a press on a resize edge, with the right button, or with
            // selection disabled leaves later drag and release events inert.
            dragAnchor = -1;
            lastColumn = -1;
            // A press on a column edge that starts a resize does not change the selection.
            if (getResizingColumn() != null) {
                return;
            }
            if (isSelectionEnabled() &&
                    SwingUtilities.isLeftMouseButton(event)) {
                int column = columnAtPoint(event.getPoint());
                if (column >= 0) {
                    lastColumn = column;
                    dragAnchor = column;
                    // setListener must have been called before a left press lands on a column;
                    // otherwise this throws NullPointerException.
                    selectionListener.setActiveEditor(SelectionTableHeader.this);
                    setCoords(column, 1);
                }
            }
        }

        // Handles a mouse release
        public void mouseReleased(MouseEvent event) {
            if (getResizingColumn() != null) {
                return;
            }
            if (isSelectionEnabled() && dragAnchor > -1) {
                int column = columnAtPoint(event.getPoint());
                if (column >= 0) {
                    // With the anchor at 5 and the release over column 2, this selects start 2
                    // with count 4. Dragging in either direction gives the same result.
                    int startCol = Math.min(column, dragAnchor);
                    int selCnt = Math.max(column, dragAnchor) - startCol + 1;
                    setCoords(startCol, selCnt);
                    selectionListener.suspendListening();
                }
            }
            // Cleared even when released outside the headers, so a new drag needs a new press.
            dragAnchor = -1;
            lastColumn = -1;
        }

        // Handles a mouse drag
        public void mouseDragged(MouseEvent event) {
            if (getResizingColumn() != null) {
                if (NdSystemProperties.isUsingSwing111()) {
                    ownerTable.removeEditor();
                }
                return;
            }
            if (isSelectionEnabled() && dragAnchor > -1) {
                int column = columnAtPoint(event.getPoint());
                // The lastColumn check skips repeated selection and repaint while the pointer
                // stays in one column. Outside all headers the column is -1, and the last
                // selection is kept.
                if (lastColumn != column && column >= 0) {
                    lastColumn = column;
                    int startCol = Math.min(column, dragAnchor);
                    int selCnt = Math.max(column, dragAnchor) - startCol + 1;
                    setCoords(startCol, selCnt);
                }
            }
        }

        // Mouse movement is ignored
        public void mouseMoved(MouseEvent event) {

        }
    }

    private static class SelectionHeaderUI extends BasicTableHeaderUI {
        protected MouseInputListener createMouseInputListener() {
            return new HeaderMouseHandler();
        }

        private class HeaderMouseHandler extends BasicTableHeaderUI.MouseInputHandler {
            public void mousePressed(MouseEvent e) {
                JTableHeader header = (JTableHeader) e.getComponent();
                JTable table = header.getTable();
                if (!table.hasFocus()) {
                    table.requestFocus();
                }

                // The finally block keeps suspend and resume paired even if the base handler
                // throws, so the margins are always restored.
                try {
                    beforeEvent(e);
                    super.mousePressed(e);
                } finally {
                    afterEvent(e);
                }
            }

            public void mouseMoved(MouseEvent e) {
                try {
                    beforeEvent(e);
                    super.mouseMoved(e);
                } finally {
                    afterEvent(e);
                }
            }

            public void mouseDragged(MouseEvent e) {
                try {
                    beforeEvent(e);
                    super.mouseDragged(e);
                } finally {
                    afterEvent(e);
                }
            }

            private void beforeEvent(MouseEvent event) {
                JTableHeader header = (JTableHeader) event.getComponent();
                TableColumnModel model = header.getColumnModel();
                // A model of both kinds is treated only as a MarginAwareColumnModel.
                if (model instanceof CellSizeTable.MarginAwareColumnModel) {
                    ((CellSizeTable.MarginAwareColumnModel) model).suspendMargins();
                } else if (model instanceof MarginlessColumnTable) {
                    ((MarginlessColumnTable) model).suppressMargin();
                }
            }

            private void afterEvent(MouseEvent event) {
                JTableHeader header = (JTableHeader) event.getComponent();
                TableColumnModel model = header.getColumnModel();
                if (model instanceof CellSizeTable.MarginAwareColumnModel) {
                    ((CellSizeTable.MarginAwareColumnModel) model).resumeMargins();
                } else if (model instanceof MarginlessColumnTable) {
                    ((MarginlessColumnTable) model).restoreMargin();
                }
            }
        }

        // Paints the header cells
        public void paint(Graphics g, JComponent c) {
            Rectangle clipBounds = g.getClipBounds();

            if (header.getColumnModel() == null) {
                return;
            }
            boolean found = false;
            int column = 0;
            int draggedColumn = -1;
            Dimension size = header.getSize();
            Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
            Rectangle draggedCellRect = null;

            Enumeration enumeration = header.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                cellRect.width = aColumn.getWidth();
                // Columns left of the clip are skipped. Once a visible one is found, the first
                // column past the clip ends the loop, which relies on columns being laid out left
                // to right.
                if (cellRect.intersects(clipBounds)) {
                    found = true;
                    if (aColumn != header.getDraggedColumn()) {
                        paintHeaderCell(g, cellRect, column);
                    } else {
                        // remember the dragged column so it is drawn last
                        draggedCellRect = new Rectangle(cellRect);
                        // clear its original slot with the parent background
                        g.setColor(header.getParent().getBackground());
                        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                        draggedColumn = column;
                    }
                } else if (found) {
                    break;
                }
                cellRect.x += cellRect.width;
                column++;
            }

            // The dragged column is painted last, shifted by the drag distance, so it overlays its
            // neighbours.
            if (header.getDraggedColumn() != null && draggedCellRect != null) {
                // draw the dragged column on top
                draggedCellRect.x += header.getDraggedDistance();

                paintHeaderCell(g, draggedCellRect, draggedColumn);
            }
        }

        // Paints a header cell
        private void paintHeaderCell(Graphics g, Rectangle cellRect, int column) {
            TableColumnModel cm = header.getColumnModel();
            TableColumn tcol = cm.getColumn(column);
            // Every column's header renderer is assumed to be non-null here, as set by the
            // constructor and columnAdded. Row -1 marks a header cell.
            Component comp = tcol.getHeaderRenderer().getTableCellRendererComponent(
                    header.getTable(), tcol.getHeaderValue(), false, false,
                    -1, column);
            rendererPane.add(comp);
            rendererPane.paintComponent(g, comp, header, cellRect.x, cellRect.y,
                    cellRect.width, cellRect.height, true);

        }

        // Finds required header height
        private int getHeaderHeight() {
            int height;
            int i;
            int count;
            TableColumnModel model;
            TableColumn tcol;
            Component comp;
            TableCellRenderer renderer;

            height = 0;
            model = header.getColumnModel();
            count = model.getColumnCount();
            for (i = 0; i < count; i++) {
                tcol = model.getColumn(i);
                renderer = tcol.getHeaderRenderer();
                if (renderer != null) {
                    comp = renderer.getTableCellRendererComponent(
                            header.getTable(), tcol.getHeaderValue(), false, false, -1, i);
                    // The header is as tall as the tallest renderer's preferred height, and 0 when
                    // there are no columns or renderers.
                    height = Math.max(height, comp.getPreferredSize().height);
                }
            }
            return height;
        }

        // Creates dimension with specified pixel width
        private Dimension createSize(long width) {
            // Widths are summed as long because a TableColumn's default maximum width is
            // Integer.MAX_VALUE. Two such columns would overflow an int, so the total is clamped
            // here.
            if (width > Integer.MAX_VALUE) {
                width = Integer.MAX_VALUE;
            }
            return new Dimension((int) width, getHeaderHeight());
        }

        public Dimension getMinimumSize(JComponent c) {
            long width = 0;
            Enumeration enumeration = header.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                width = width + (long) aColumn.getMinWidth();
            }
            return createSize(width);
        }

        public Dimension getPreferredSize(JComponent c) {
            long width = 0;
            Enumeration enumeration = header.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                width = width + (long) aColumn.getPreferredWidth();
            }
            return createSize(width);
        }

        public Dimension getMaximumSize(JComponent c) {
            long width = 0;
            Enumeration enumeration = header.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                width = width + (long) aColumn.getMaxWidth();
            }
            return createSize(width);
        }
    }
}
