/*
 * Extends JTable so every row can have its own height and every column a measured width, taken
 * from the preferred sizes of the cell renderers and kept in a CellSizeGrid cache. tableChanged
 * turns model events into insertions, deletions and refresh requests on that grid; the requests
 * wait in pending-update lists until updateCellSizes flushes them, which doLayout, preferredSize
 * and the event handlers all call, and grid access happens inside getTreeLock(). The grid keeps
 * column widths in its row 0, row heights in its column 0 and row offsets in its column 1, and
 * getRowOffset, getRowHeight, rowAtPoint and getCellRect read them, so painting and hit testing
 * follow the cache rather than JTable's single row height. CustomTableUI, installed by updateUI,
 * paints rows at those offsets, and the table draws an italic hint over itself when it has no
 * rows. A ColumnSizing policy from getUpdatePolicy decides how much is measured when the grid is
 * first filled and when rows or columns arrive.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.CellInfoGrid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * <p>
 * JTable subclass that augments JTable to extend table functionality.
 * </p>
 * <p>
 * In particular, it adds:
 * <pre><ul>
 * <li>Better control over column sizing and cell measuring.
 * <li>Delayed determination of cell sizes.
 * <li>Drawn "hints" for when the table has no rows
 * </ul></pre>
 */
public abstract class CellSizeTable extends JTable implements VariableRowHeightTable {
    //---------------------------------------------------------------------------
    // Nested Classes
    //---------------------------------------------------------------------------
    private static class DefaultUpdatePolicy implements ColumnSizing {
        //---------------------------------------------------------------------------
        // Column Sizing Methods
        //---------------------------------------------------------------------------
        public boolean areCellSizesCalculatedInitially() {
            // Defaults used unless createTableUpdatePolicy is overridden: every cell is measured
            // on the grid's first flush, new rows also widen columns, new columns also heighten
            // rows, and cell updates may widen the TableColumns.
            return true;
        }

        public boolean areColumnsResizedOnRowUpdates() {
            return true;
        }

        public boolean areRowsResizedOnColumnUpdates() {
            return true;
        }

        public boolean areColumnWidthsCalculated() {
            return true;
        }

        //---------------------------------------------------------------------------
        public int getColumnDefaultWidth(int column) {
            // Starts each unmeasured column at defaultWidth (75 pixels), and recomputeColumns
            // never narrows a column below this value; for example cells 40 and 60 wide still give
            // a 75-pixel column.
            return defaultWidth;
        }

        public int getColumnMinimumWidth(int column) {
            // applyColumnWidth copies this into TableColumn.setMinWidth, so no column set up by
            // the grid can be dragged narrower than 5 pixels.
            return 5;
        }

        public int getColumnMaximumWidth(int column) {
            return Integer.MAX_VALUE;
        }

        public int getTallestColumnInRow(int row) {
            // These two answers are read only on the paths taken when the full-measure options
            // above are off; a result of 0 makes those paths measure column 0 or row 0 alone.
            return 0;
        }

        public int getWidestRowInColumn(int column) {
            return 0;
        }

        public boolean isTableResizable() {
            return true;
        }
    }

    /**
     * Column model installed by createDefaultColumnModel when NdSystemProperties.isUsingSwing111()
     * is true; it reads the enclosing table's inSizeColumnsToFit and inCellRectQuery flags, so it
     * must stay a non-static inner class of a CellSizeTable.
     */
    class MarginAwareColumnModel extends DefaultTableColumnModel {
        private boolean marginsSuspended = false;

        /**
         * For the property name tested here, fires a margin change so listeners, including the
         * table's columnMarginChanged, lay out again; while an editor is open the table's
         * layoutSuspended flag is set for the duration of the fire and then put back to its
         * earlier value, not to false.
         */
        public void propertyChange(PropertyChangeEvent pce) {
            super.propertyChange(pce);
            if ("columWidth".equals(pce.getPropertyName())) {
                boolean lsOld = isLayoutSuspended();

                if (isEditing()) {
                    setLayoutSuspended(true);
                }

                fireColumnMarginChanged();

                setLayoutSuspended(lsOld);
            }
        }

        /**
         * Walks the columns left to right, sliding a rectangle of each column's width along x;
         * Rectangle.contains includes the left edge and excludes the right. With widths 50 and 75,
         * x from 0 to 49 gives 0, 50 to 124 gives 1, and a negative x or an x of 125 or more gives
         * -1. The y values only need to fall inside the dummy rectangle.
         */
        public int getColumnIndexAtX(int x) {
            int result = 0;
            Rectangle r = new Rectangle(0, 0, 0, 3); // arbitrary height and y
            Point p = new Point(x, 1); // arbitrary y
            for (Enumeration enm = getColumns(); enm.hasMoreElements(); result++) {
                r.width = ((TableColumn) enm.nextElement()).getWidth();
                if (r.contains(p)) {
                    return result;
                }
                r.x += r.width;
            }
            return -1;
        }

        /**
         * Reports no margin while suspended and while the table is inside sizeColumnsToFit or
         * getCellRect, so JTable's width distribution and cell rectangles are computed as if the
         * columns had no spacing between them.
         */
        public int getColumnMargin() {
            if (marginsSuspended) {
                return 0;
            }

            if (inSizeColumnsToFit || inCellRectQuery) {
                return 0;
            }

            return super.getColumnMargin();
        }

        /**
         * Suspension lasts until resumeMargins; neither call fires a model event, so the table
         * only sees the changed margin on its next query.
         */
        public void suspendMargins() {
            marginsSuspended = true;
        }

        public void resumeMargins() {
            marginsSuspended = false;
        }
    }

    /**
     * Table UI that lays the table out from its own cached sizes: row painting uses getRowOffset
     * and getRowHeight instead of a uniform row height, and the size queries take their height
     * from the table.
     */
    protected class CustomTableUI extends BasicTableUI {
        //---------------------------------------------------------------------------
        // Sizing
        //---------------------------------------------------------------------------
        public Dimension getMinimumSize( JComponent c ) {
            Dimension d = super.getMinimumSize(c);

            // The width stays as BasicTableUI computes it; minimum, preferred and maximum heights
            // all equal the table's preferredSize height, so a scroll pane sees the summed cached
            // row heights plus any empty-text hint.
            d.height = getPreferredHeight();

            return d;
        }

        private int getPreferredHeight() {
            return CellSizeTable.this.getPreferredSize().height;
        }

        public Dimension getPreferredSize( JComponent c ) {
            Dimension d = super.getPreferredSize(c);

            d.height = getPreferredHeight();

            return d;
        }

        public Dimension getMaximumSize( JComponent c ) {
            Dimension d = super.getMaximumSize(c);

            d.height = getPreferredHeight();

            return d;
        }

        //---------------------------------------------------------------------------
        // BasicTableUI "overrides"
        //---------------------------------------------------------------------------
        /**
         * Paints the grid lines, then every row that intersects the clip.
         */
        public void paint( Graphics g, JComponent c ) {
            Rectangle clip = g.getClipBounds();
            Rectangle targetClip = new Rectangle(clip);
            // Width is the table's current width, not the column total; the clip is limited to it
            // so a wider dirty region does not paint past the table's right edge.
            int width = CellSizeTable.this.getSize().width;

            targetClip.width = Math.min(targetClip.width, width);
            g.setClip(targetClip);

            // Grid lines are drawn first, so cells painted afterwards cover them except in the
            // spacing the cell insets leave free.
            paintGridLines(g);

            // Paint the cells row by row.

            int firstRow = table.rowAtPoint(new Point(0, targetClip.y));
            // firstRow is -1 when the clip starts below the last cached row or the cache is empty;
            // the check below then skips row painting entirely.
            int lastRow = getLastVisibleRow(targetClip);

            if (firstRow >= 0 && lastRow >= 0) {
                Rectangle row = new Rectangle(0, 0, width, 0);

                for (int y = firstRow; y <= lastRow; y++) {
                    row.y = getRowOffset(y);
                    row.height = getRowHeight(y);
                    // Each row's rectangle is rebuilt from the cached offset and height, and a row
                    // outside the narrowed clip is skipped.
                    if (row.intersects(targetClip)) {
                        paintRow(g, y);
                    }
                }
            }
            g.setClip(clip);
        }

        /**
         * Paints one row's cells from left to right, starting at getLeftOffset and advancing by
         * each full column width; a column being dragged in the header is blanked in its home slot
         * and painted again afterwards, shifted by the drag distance.
         */
        private void paintRow( Graphics g, int row ) {
            Rectangle clip = g.getClipBounds();
            int dragColIndex = -1;
            Rectangle dragCellR = null;
            int colIndex = 0;
            boolean painted = false;

            Dimension gridSize = table.getIntercellSpacing();
            JTableHeader th = table.getTableHeader();
            Rectangle cellRect = new Rectangle();

            cellRect.x = getLeftOffset();
            cellRect.y = getRowOffset(row);
            cellRect.height = getRowHeight(row);

            for (Enumeration enm = table.getColumnModel().getColumns(); enm.hasMoreElements();) {
                TableColumn aColumn = (TableColumn) enm.nextElement();
                // The cell rectangle leaves out the intercell spacing width, while x advances by
                // the full column width at the end of the loop, so each cell's right edge stops
                // short of the next column.
                cellRect.width = aColumn.getWidth() - gridSize.width;

                if (cellRect.intersects(clip)) {
                    painted = true;
                    // The dragged column is matched by identity; JTableHeader.getDraggedColumn
                    // returns null when no drag is in progress, so then no column matches.
                    if (th != null && aColumn == th.getDraggedColumn()) {
                        // Don't paint the mouse-as-you-drag column; it is painted later separately.
                        g.setColor(table.getParent().getBackground());
                        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);

                        dragColIndex = colIndex;
                        dragCellR = new Rectangle(cellRect);
                    } else {
                        paintCell(g, cellRect, row, colIndex);
                    }
                } else {
                    // Columns come in left-to-right order, so once a painted cell is followed by
                    // one outside the clip, every later column lies further right and is also
                    // outside; the loop stops there.
                    if (painted) {
                        break;
                    }
                }

                cellRect.x += aColumn.getWidth();
                colIndex++;
            }

            // Paint the (lifted) dragged cell.
            if (dragColIndex != -1 && dragCellR != null) {
                // The lifted copy moves by the header's drag distance, which is negative when
                // dragging left.
                dragCellR.x += th.getDraggedDistance();

                g.setColor(table.getBackground());
                g.fillRect(dragCellR.x, dragCellR.y, dragCellR.width, dragCellR.height);

                g.setColor(table.getGridColor());

                // Only the right and bottom edges are drawn, the sides shared with the next column
                // and the next row.
                int x1 = dragCellR.x;
                int y1 = dragCellR.y;
                int x2 = x1 + dragCellR.width - 1;
                int y2 = y1 + dragCellR.height - 1;

                if (table.getShowVerticalLines()) {
                    g.drawLine(x2, y1, x2, y2);
                }
                if (table.getShowHorizontalLines()) {
                    g.drawLine(x1, y2, x2, y2);
                }

                // The dragged cell is painted last, after its background and lines, so it lies on
                // top of the cells it overlaps.
                paintCell(g, dragCellR, row, dragColIndex);
            }
        }

        /**
         * Insets the rectangle by half the row and column margins, paints either the live editor
         * or a prepared renderer there, then undoes the inset so the caller's rectangle is
         * unchanged, since paintRow keeps using the same object to step to the next column.
         * Example with row margin 2 and column margin 1: (100, 42, 74, 20) becomes (100, 43, 73,
         * 18) while painting.
         */
        private void paintCell( Graphics g, Rectangle cellRect, int row, int column ) {
            int spacingHeight = table.getRowMargin();
            int spacingWidth = table.getColumnModel().getColumnMargin();
            cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2,
                    cellRect.width - spacingWidth, cellRect.height - spacingHeight);

            if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
                Component component = table.getEditorComponent();
                boolean shouldValidate = true;

                // A SelectionHeaderTable that wraps its editors keeps the editor's own bounds;
                // every other table pins the editor to the inset cell before validating it.
                if ((table instanceof SelectionHeaderTable)) {
                    SelectionHeaderTable sht = (SelectionHeaderTable) table;

                    shouldValidate = !sht.isWrapEditors();
                }

                if (shouldValidate) {
                    component.setBounds(cellRect);
                }

                component.validate();
            } else {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component component = table.prepareRenderer(renderer, row, column);
                // Components without a parent are added to the renderer pane here;
                // CellRendererPane.paintComponent then draws the component at the cell rectangle
                // and validates it because the last argument is true.
                if (component != null && component.getParent() == null) {
                    rendererPane.add(component);
                }
                rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                        cellRect.width, cellRect.height, true);
            }

            // Clean up
            cellRect.setBounds(cellRect.x - spacingWidth / 2, cellRect.y - spacingHeight / 2,
                    cellRect.width + spacingWidth, cellRect.height + spacingHeight);

        }

        /**
         * rowAtPoint returns -1 both when the point lies below the last cached row and when the
         * cache is empty, so the bottom row falls back to the last model row; with no rows that is
         * -1 as well.
         */
        private int getLastVisibleRow( Rectangle rect ) {
            int bottomRow = table.rowAtPoint(new Point(0, rect.y + rect.height - 1));

            // above last row, need to get it another way.
            if (bottomRow == -1) {
                bottomRow = table.getRowCount() - 1;
            }

            return bottomRow;
        }

        //---------------------------------------------------------------------------
        // Grid lines
        //---------------------------------------------------------------------------
        private void paintGridLines( Graphics g ) {
            g.setColor(table.getGridColor());

            if (table.getShowHorizontalLines()) {
                paintHorizontalLines(g);
            }
            if (table.getShowVerticalLines()) {
                paintVerticalLines(g);
            }
        }

        /**
         * Draws one line per visible row, one pixel above the row's cached offset, across the full
         * column width; with heights of 16 and a row margin of 1, offsets are 0 and 17, and the
         * line for row 1 lands at y = 16, the spacing pixel between the rows.
         */
        private void paintHorizontalLines( Graphics g ) {
            Rectangle clip = g.getClipBounds();
            int firstRow = table.rowAtPoint(new Point(0, clip.y));
            int endRow = getLastVisibleRow(clip);
            int x0 = 0;
            int x1 = table.getColumnModel().getTotalColumnWidth();

            for (int y = firstRow; y <= endRow; y++) {
                int offs = getRowOffset(y);

                g.drawLine(x0, offs - 1, x1 - 1, offs - 1);
            }
        }

        private void paintVerticalLines( Graphics g ) {
            int columnCount = table.getColumnCount();
            int x = 0;
            TableColumnModel tcm = table.getColumnModel();
            // Line length comes from JTable's single row height plus the row margin, times the row
            // count, not from the cached per-row heights.
            int h = (table.getRowHeight() + table.getRowMargin()) * table.getRowCount();

            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                TableColumn tc = tcm.getColumn(colIndex);

                // Each line is drawn at the running sum of widths, the right edge of that column.
                x += tc.getWidth();
                g.drawLine(x, 0, x, h - 1);
            }
        }

        /**
         * Returns the handler below only when NdSystemProperties.getJavaVersion() equals the exact
         * version string tested; every other runtime keeps BasicTableUI's own listener.
         */
        protected MouseInputListener createMouseInputListener() {
            if (NdSystemProperties.getJavaVersion().equals("1.2.1")) {
                return new _JDK122_MouseInputHandler();
            } else {
                return super.createMouseInputListener();
            }
        }

        protected JTable getTable() {
            return table;
        }

        /**
         * Mouse handler that starts editing on a left press, forwards the press, drags and release
         * to the component inside the editor under the pointer, and drives row and column
         * selection itself; pressedComponent ties the events of one press to one target.
         */
        public class _JDK122_MouseInputHandler implements MouseInputListener {
            private Component pressedComponent;
            protected JTable table;

            _JDK122_MouseInputHandler() {
                table = getTable();
            }

            public void mouseClicked( MouseEvent e ) {
            }

            /**
             * Converts the table point into the editor's coordinates and keeps the deepest child
             * under it; called only after editCellAt reports that editing started.
             */
            private void updateTargetComponent( MouseEvent e ) {
                Component comp = table.getEditorComponent();
                Point pt = e.getPoint();
                Point deepPt = SwingUtilities.convertPoint(table, pt, comp);
                pressedComponent = SwingUtilities.getDeepestComponentAt(comp, deepPt.x, deepPt.y);
            }

            /**
             * Returns false and does nothing when no target was recorded, as on a drag or release
             * whose press did not start editing; otherwise redelivers the event in the target's
             * coordinates.
             */
            private boolean forwardEvent( MouseEvent e ) {
                if (pressedComponent == null) {
                    return false;
                }

                MouseEvent me = SwingUtilities.convertMouseEvent(table, e, pressedComponent);

                pressedComponent.dispatchEvent(me);
                return true;
            }

            /**
             * Marks both selection models as adjusting, so selection listeners can treat a press,
             * drag and release as one change; mouseReleased clears it.
             */
            private void setAdjusting( boolean yesno ) {
                table.getSelectionModel().setValueIsAdjusting(yesno);
                table.getColumnModel().getSelectionModel().setValueIsAdjusting(yesno);
            }

            public void mousePressed( MouseEvent e ) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                Point pt = e.getPoint();
                int row = table.rowAtPoint(pt);
                int col = table.columnAtPoint(pt);

                if (col == -1 || row == -1) {
                    return;
                }

                // When editing starts, the same press is passed on to the editor's inner component
                // so it is not lost; otherwise focus returns to the table.
                if (table.editCellAt(row, col, e)) {
                    updateTargetComponent(e);
                    forwardEvent(e);
                } else {
                    table.requestFocus();
                }

                CellEditor ce = table.getCellEditor();

                // Selection changes unless the active editor's shouldSelectCell refuses; control
                // toggles the clicked cell and shift moves the lead, as updateSelection shows.
                if ((ce == null) || ce.shouldSelectCell(e)) {
                    setAdjusting(true);
                    selectCell(row, col, e.isControlDown(), e.isShiftDown());
                }
            }

            /**
             * After the final forward the target is dropped, so later drags reach the editor only
             * after a new press.
             */
            public void mouseReleased( MouseEvent e ) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                forwardEvent(e);

                pressedComponent = null;
                setAdjusting(false);
            }

            public void mouseEntered( MouseEvent e ) {
            }

            public void mouseExited( MouseEvent e ) {
            }

            //
            // MouseMotionListener.
            //

            public void mouseMoved( MouseEvent e ) {
            }

            public void mouseDragged( MouseEvent e ) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                forwardEvent(e);

                CellEditor ce = table.getCellEditor();

                if ((ce == null) || ce.shouldSelectCell(e)) {
                    Point pt = e.getPoint();
                    int row = table.rowAtPoint(pt);
                    int col = table.columnAtPoint(pt);

                    if (col == -1 || row == -1) {
                        return;
                    }

                    // A drag always extends, moving the lead to the cell under the pointer without
                    // toggling.
                    selectCell(row, col, false, true);
                }
            }

            /**
             * Three cases: neither flag selects just idx1; toggle alone flips idx1 in or out;
             * extend, with or without toggle, only moves the lead index.
             */
            private void updateSelection(ListSelectionModel selectionModel, int idx1, boolean toggle,
                                         boolean extend) {
                if (!extend) {
                    if (!toggle) {
                        selectionModel.setSelectionInterval(idx1, idx1);
                    } else {
                        if (selectionModel.isSelectedIndex(idx1)) {
                            selectionModel.removeSelectionInterval(idx1, idx1);
                        } else {
                            selectionModel.addSelectionInterval(idx1, idx1);
                        }
                    }
                } else {
                    selectionModel.setLeadSelectionIndex(idx1);
                }
            }

            /**
             * The cell is scrolled into view first, then the column model is updated before the
             * row model, so row-selection listeners find the new column selection already in
             * place.
             */
            private void selectCell( int row, int col, boolean toggle, boolean extend ) {
                Rectangle cellRect = table.getCellRect(row, col, false);

                if (cellRect != null) {
                    table.scrollRectToVisible(cellRect);
                }

                ListSelectionModel selectionModel;

                selectionModel = table.getColumnModel().getSelectionModel();
                updateSelection(selectionModel, col, toggle, extend);
                selectionModel = table.getSelectionModel();
                updateSelection(selectionModel, row, toggle, extend);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------------
    private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    /**
     * Shared sentinel for an unmeasured cell or an unset size; code tests it with ==, so it must
     * never be modified, and grid entries are replaced by new Dimension objects rather than
     * written through.
     */
    private static final Dimension EMPTY_SIZE = new Dimension(0, 0);
    private static final int CHANGE_NONE = 0;
    private static final int CHANGE_ROW = 1;
    private static final int CHANGE_COLUMN = 2;

    /**
     * Pixel position of the empty-table hint: TEXT_LEFT is its x and TEXT_BASELINE the y of its
     * baseline, both relative to the table.
     */
    private static final int TEXT_LEFT = 5;
    private static final int TEXT_BASELINE = 15;
    //---------------------------------------------------------------------------
    // Instance Variables
    //---------------------------------------------------------------------------
    private static final int defaultWidth = 75;
    /**
     * Hint drawn when the model has no rows; null or an empty string turns the hint off.
     */
    private java.lang.String emptyText = null;
    /**
     * Lazily built cache of measured sizes; null means no measurement yet, and the next
     * ensureCellSizes builds a fresh grid that measures every cell on its first flush.
     */
    private CellSizeGrid cellSizes;
    /**
     * Preferred size handed out by preferredSize; set to null wherever sizes change so the next
     * query recomputes it.
     */
    private Dimension preferredSizeCache;
    private int[] rowBuffer;
    private int[] columnBuffer;
    /**
     * Created on first use by getUpdatePolicy and handed to each new grid; dispose drops it.
     */
    private ColumnSizing updatePolicy;
    /**
     * When set, replaces the visible area JComponent would compute.
     */
    private Rectangle visibleRect;
    /**
     * MarginAwareColumnModel saves this flag and restores it around the margin events it fires.
     */
    protected boolean layoutSuspended = false;

    /**
     * True only while sizeColumnsToFit runs; together with inCellRectQuery it makes
     * MarginAwareColumnModel report a zero margin.
     */
    private boolean inSizeColumnsToFit = false;

    //---------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------
    public CellSizeTable() {
        super();
    }

    public CellSizeTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm ) {
        // JTable's constructor calls updateUI, so CustomTableUI is in place before this body runs;
        // it also calls createDefaultColumnModel when cm is null.
        super(dm, cm, sm);
    }

    /**
     * Drops the policy and the grid; both are rebuilt lazily, so the table stays usable and simply
     * measures every cell again on its next flush.
     */
    public void dispose() {
        updatePolicy = null;
        cellSizes = null;
    }

    /**
     * Subclasses supply their own rules by overriding createTableUpdatePolicy; the result is
     * cached until dispose.
     */
    public ColumnSizing getUpdatePolicy() {
        if (updatePolicy == null) {
            updatePolicy = createTableUpdatePolicy();
        }

        return updatePolicy;
    }

    protected ColumnSizing createTableUpdatePolicy() {
        return new DefaultUpdatePolicy();
    }

    //---------------------------------------------------------------------------
    // Rectangle
    //---------------------------------------------------------------------------
    public void setVisibleRect( Rectangle r ) {
        // Keeps a copy, so later changes to the caller's rectangle have no effect.
        visibleRect = new Rectangle(r);
    }

    
    /**
     * Returns the stored rectangle object itself; once one is set, the computed visible area is no
     * longer used.
     */
    public Rectangle getVisibleRect() {
        if (visibleRect != null) {
            return visibleRect;
        }

        return super.getVisibleRect();
    }

    //---------------------------------------------------------------------------
    // Cell Size Information
    //---------------------------------------------------------------------------
    public Dimension measureCell( int row, int column ) {
        // Measures one cell's preferred size: the cell being edited is measured through its live
        // editor component, any other through the renderer component prepared for its value as
        // unselected and unfocused.
        Component c;

        if (row == getEditingRow() && column == getEditingColumn()) {
            c = getEditorComponent();
        } else {
            Object value = getModel().getValueAt(row, column);

            TableCellRenderer renderer = getCellRenderer(row, column);

            c = renderer.getTableCellRendererComponent(this,
                    value, false, false, row, column);

            // The renderer gets the table's width and a height of 100 and is validated, so its
            // layout runs against the table's width before its preferred size is read.
            c.setBounds(new Rectangle(0, 0, getWidth(), 100));// initial bounds
            c.validate();// must do for good measure
        }

        Dimension size = c.getPreferredSize();

        // The component and its children are invalidated after reading the size, so the bounds set
        // for measuring are not kept as a valid layout for its next use.
        invalidateTree(c);

        return size;
    }

    /**
     * Queues one cell for remeasurement, drops the preferred size and asks for relayout; the
     * measuring itself waits for the flush in doLayout. Does nothing when no grid exists or the
     * cell is outside it.
     */
    public void invalidateCell( int row, int column ) {
        synchronized (getTreeLock()) {
            if (cellSizes == null) {
                return;
            }

            if (cellSizes.isInRange(row, column)) {
                cellSizes.refreshCell(row, column);

                preferredSizeCache = null;

                resizeAndRepaint();
            }
        }
    }

    /**
     * Covers every column of the row, from 0 to getColumnCount() - 1.
     */
    public void invalidateRow( int row ) {
        invalidateRegion(row, row, 0, getColumnCount() - 1);
    }

    /**
     * Bounds are inclusive on both axes; each cell is queued through refreshCell, and the grid is
     * flushed on the following layout.
     */
    public void invalidateRegion( int firstRow, int lastRow, int firstColumn, int lastColumn ) {
        synchronized (getTreeLock()) {
            if (cellSizes == null) {
                return;
            }

            cellSizes.refreshRegion(firstRow, lastRow, firstColumn, lastColumn);
            preferredSizeCache = null;

            resizeAndRepaint();
        }
    }

    /**
     * True before the first flush and after clearCellSizes, invalidateCellSizes, dispose, a
     * whole-table change or a failed flush.
     */
    public boolean isCellSizeCacheEmpty() {
        return cellSizes == null;
    }

    /**
     * Unlike invalidateCellSizes, leaves preferredSizeCache in place, so preferredSize keeps
     * returning the old size until something else clears it.
     */
    public void clearCellSizes() {
        cellSizes = null;
    }

    /**
     * resizeAndRepaint revalidates, so the next layout pass asks for the preferred size again and
     * rebuilds it.
     */
    protected void resetPreferredSize() {
        preferredSizeCache = null;

        resizeAndRepaint();
    }

    //---------------------------------------------------------------------------
    // Tool tips and preferred size
    //---------------------------------------------------------------------------
    public JToolTip createToolTip() {
        // A tooltip that allows multiple lines
        MultiLineToolTip mltt = new MultiLineToolTip();

        // Associates the tip with this table, as JComponent.createToolTip does for the default
        // tip.
        mltt.setComponent(this);

        return mltt;

    }

    /**
     * Routes through preferredSize, so a size given to setPreferredSize is not consulted.
     */
    public Dimension getPreferredSize() {
        return preferredSize();
    }

    /**
     * Returns the cached preferred size, recomputing it when needed, plus room for the
     * empty-table hint.
     */
    public Dimension preferredSize() {
        // A cached size is returned as it is, without another flush.
        Dimension result = preferredSizeCache;

        if (result != null) {
            return result;
        }

        // Flush and size computation share one lock, so width and height come from the same state
        // of the grid.
        synchronized (getTreeLock()) {
            updateCellSizes();
            updatePreferredSize();
            result = preferredSizeCache;
        }

        // The hint height is added to the cached object itself; later calls that hit the cache
        // already include it, so it counts once per recomputation. With an italic font 15 pixels
        // high the hint adds 20 pixels.
        result.height += getEmptyTextHeight();

        return result;
    }

    /**
     * A negative event column stands for the edge of the table: a negative source becomes column 0
     * and a negative target the last column, and the count is inclusive; source 2 and target 4
     * insert three columns at 2.
     */
    private void handleColumnsInserted( CellChangeEvent e ) {
        int span0 = e.getSourceColumn();
        int span1 = e.getTargetColumn();

        if (span0 < 0) {
            span0 = 0;
        }
        if (span1 < 0) {
            span1 = getColumnCount() - 1;
        }

        int count = span1 - span0 + 1;

        ensureCellSizes();      
        cellSizes.insertColumns(span0, count);

        updateCellSizes();
        updatePreferredSize();
        // Column changes also run sizeColumnsToFit(-1), so JTable redistributes widths across the
        // new set of columns after the preferred widths are updated.
        sizeColumnsToFit(-1);
    }

    /**
     * Same span rules as for columns, using the event's row range; rows 3 to 5 insert three rows
     * at 3. The new rows are measured on the flush that follows at once.
     */
    private void handleRowsInserted( CellChangeEvent e ) {
        int span0 = e.getFirstRow();
        int span1 = e.getLastRow();

        if (span0 < 0) {
            span0 = 0;
        }
        if (span1 < 0) {
            span1 = getRowCount() - 1;
        }

        int count = span1 - span0 + 1;

        ensureCellSizes();
        cellSizes.insertRows(span0, count);
        updateCellSizes();
        updatePreferredSize();
    }

    /**
     * Queued positions in the deleted columns are dropped before the grid shrinks, and rows that
     * lose their tallest cell are queued for recomputing.
     */
    private void handleColumnsDeleted( CellChangeEvent e ) {
        int span0 = e.getSourceColumn();
        int span1 = e.getTargetColumn();

        if (span0 < 0) {
            span0 = 0;
        }
        if (span1 < 0) {
            span1 = getColumnCount() - 1;
        }

        int count = span1 - span0 + 1;

        ensureCellSizes();

        cellSizes.deleteColumns(span0, count);

        updateCellSizes();
        updatePreferredSize();
        sizeColumnsToFit(-1);
    }

    /**
     * Deletion goes through the grid's deleteRows, which does nothing when the grid already has no
     * rows or no columns.
     */
    private void handleRowsDeleted( CellChangeEvent e ) {
        int span0 = e.getFirstRow();
        int span1 = e.getLastRow();

        if (span0 < 0) {
            span0 = 0;
        }
        if (span1 < 0) {
            span1 = getRowCount() - 1;
        }

        int count = span1 - span0 + 1;

        ensureCellSizes();
        cellSizes.deleteRows(span0, count);
        updateCellSizes();
        updatePreferredSize();
    }

    /**
     * Negative bounds on either axis widen the update to the whole axis, so an update event with
     * -1 columns refreshes every column of the listed rows.
     */
    private void handleCellsUpdated( CellChangeEvent e ) {
        int rowFirst = e.getFirstRow();
        int rowLast = e.getLastRow();

        if (rowFirst < 0) {
            rowFirst = 0;
        }
        if (rowLast < 0) {
            rowLast = getRowCount() - 1;
        }

        int columnFirst = e.getSourceColumn();
        int columnLast = e.getTargetColumn();

        if (columnFirst < 0) {
            columnFirst = 0;
        }
        if (columnLast < 0) {
            columnLast = getColumnCount() - 1;
        }

        ensureCellSizes();
        cellSizes.refreshRegion(rowFirst, rowLast, columnFirst, columnLast);
        updateCellSizes();
        updatePreferredSize();
    }

    /**
     * Creates the grid from the model's current row and column counts, the update policy and the
     * row margin; without a model the grid stays null.
     */
    private void ensureCellSizes() {
        if (cellSizes == null) {
            TableModel model = getModel();

            if (model != null) {              
                cellSizes = new CellSizeGrid(model.getRowCount(), model.getColumnCount(),
                        getUpdatePolicy(), getRowMargin());
            }
        }
    }

    /**
     * Flushes queued updates under the tree lock; if measuring fails the grid is discarded so the
     * next call rebuilds it and measures everything again, and the exception still reaches the
     * caller.
     */
    protected void updateCellSizes() {
        synchronized (getTreeLock()) {
            ensureCellSizes();

            try {
                cellSizes.flushUpdates();
            } catch (RuntimeException re) {
                cellSizes = null; // Purge corrupted data.
                throw re;
            }
        }
    }

    /**
     * Recursive, so every nested child of a renderer or editor is marked invalid, not only the top
     * component.
     */
    private void invalidateTree( Component c ) {
        c.invalidate();

        if (c instanceof Container) {
            Component[] components = ((Container) c).getComponents();

            for (int i = 0; i < components.length; i++) {
                invalidateTree(components[i]);
            }
        }
    }

    /**
     * Hook for subclasses; here it only flushes pending size updates.
     */
    protected void refreshLayout() {
        updateCellSizes();
    }

    /**
     * A margin change alters column widths, so the preferred size is recomputed on the next
     * request.
     */
    public void columnMarginChanged( ChangeEvent e ) {
        super.columnMarginChanged(e);

        preferredSizeCache = null;
    }

    /**
     * Only a column with its own header renderer is measured; a column relying on the header's
     * default renderer reports 0.
     */
    public int headerPreferredWidth( int column ) {
        TableColumn tc = getColumnModel().getColumn(column);

        if (tc != null) {
            TableCellRenderer tcr = tc.getHeaderRenderer();

            if (tcr != null) {
                Component c = tcr.getTableCellRendererComponent(this, tc.getHeaderValue(), false,
                        false, 0, 0);

                return c.getPreferredSize().width;
            }
        }

        return 0;
    }

    /**
     * Width is the sum of cached column widths and height the grid's total height, so the
     * preferred size follows measured content rather than the TableColumns' current widths.
     */
    protected void updatePreferredSize() {
        // JScrollPane wants to know how large we are to determine
        // whether a scrollbar should appear.
        synchronized (getTreeLock()) {
            preferredSizeCache = new Dimension(calculatePreferredWidth(), getGridHeight());
        }
    }

    /**
     * With no grid, row count, height and width all read as 0.
     */
    protected int getGridRowCount() {
        return cellSizes == null ? 0 : cellSizes.getRowCount();
    }

    protected int getGridHeight() {
        return cellSizes == null ? 0 : cellSizes.getTotalHeight();
    }

    protected int calculatePreferredWidth() {
        return cellSizes == null ? 0 : cellSizes.getTotalWidth();
    }

    //---------------------------------------------------------------------------
    // Table Layout
    //---------------------------------------------------------------------------
    public int getWidestColumnWidth() {
        // Without a grid answers defaultWidth; with one, the widest cached column but never less
        // than 75 pixels: widths 40 and 60 give 75, widths 40 and 120 give 120.
        return cellSizes == null ? defaultWidth : cellSizes.getWidestColumn();
    }

    /**
     * These three require an existing grid and dereference it directly; applyRowHeight,
     * resetRowState and resetRowHeight call ensureCellSizes first for that reason.
     */
    protected void queueRowHeightUpdate( int row ) {
        cellSizes.rowHeightUpdates.addRowUpdate(row);
    }

    protected void cacheRowHeight( int row, int height ) {
        cellSizes.setRowHeight(row, height);
    }

    protected void markRowDirty( int row ) {
        cellSizes.markDirty(row);
    }

    /**
     * After a flush the editing cell may have moved or changed height, so the editor is placed on
     * its current cell rectangle; nothing happens when no editor exists or its cell lies outside
     * the grid.
     */
    protected void repositionEditor() {
        int er = getEditingRow();
        int ec = getEditingColumn();
        Component editor = getEditorComponent();

        if (editor != null && cellSizes != null && cellSizes.isInRange(er, ec)) {
            editor.setBounds(getCellRect(er, ec, false));
        }
    }

    /** Number of leading rows that serve as headers; none in a plain table. */
    protected int getHeaderRowCount() {
        return 0;
    }

    // Sizing hooks: a table that shows another table's rows (a row header) overrides them to
    // answer with the other table's sizes.
    protected int getSizedColumnCount() {
        return getColumnCount();
    }

    /**
     * Width currently held by the TableColumn, which can differ from the width cached in the grid
     * once a user drags a column edge.
     */
    public int getSizedColumnWidth( int column ) {
        return getColumnModel().getColumn(column).getWidth();
    }

    protected int getSizedRowCount() {
        return getGridRowCount();
    }

    /** Drops every measured size; all cells are measured again on the next layout. */
    public void invalidateCellSizes() {
        clearCellSizes();
        preferredSizeCache = null;
    }

    /**
     * Sets the row's height directly, bypassing measurement; offsets are not recomputed until the
     * row is marked dirty.
     */
    protected void applyRowHeight( int row, int height ) {
        ensureCellSizes();
        cacheRowHeight(row, height);
    }

    /**
     * Only marks the row so offsets from it down are recomputed on the next flush.
     */
    protected void resetRowState( int row ) {
        ensureCellSizes();
        markRowDirty(row);
    }

    /** Measures the row again on the next flush. */
    protected void resetRowHeight( int row ) {
        ensureCellSizes();
        queueRowHeightUpdate(row);
    }

    /** Tells the layout that cell sizes changed: the preferred size is computed again. */
    protected void fireCellSizeChanged() {
        resetPreferredSize();
    }

    /**
     * Both setters only change layoutSuspended; neither repaints nor lays out on its own.
     */
    protected void setSuppressRepaint( boolean suppress ) {
        setLayoutSuspended(suppress);
    }

    protected void setLayoutPending( boolean pending ) {
        setLayoutSuspended(pending);
    }

    public void setLayoutSuspended( boolean b ) {
        layoutSuspended = b;
    }

    public boolean isLayoutSuspended() {
        return layoutSuspended;
    }

    /**
     * The change is posted to the event queue, so it takes effect only after the events already
     * queued are handled.
     */
    public void setLayoutSuspendedLater( final boolean b ) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setLayoutSuspended(b);
            }
        });
    }

    /**
     * JTable lays out its columns first; the flush then runs against the current column state, and
     * the editor is moved afterwards because the flush can change row heights and offsets.
     */
    public void doLayout() {
        super.doLayout();

        synchronized (getTreeLock()) {
            updateCellSizes();
            repositionEditor();
        }
    }

    // Horizontal offset at which row painting starts
    protected int getLeftOffset() {
        // Starting x for row painting in CustomTableUI.paintRow; a subclass can return a nonzero
        // value to shift all cells right.
        return 0;
    }

    /**
     * Row offset and height come only from the grid; without one every row reads as offset 0 and
     * height 0.
     */
    public int getRowOffset( int rowIndex ) {
        return cellSizes == null ? 0 : cellSizes.getRowOffset(rowIndex);
    }

    public int getRowHeight( int rowIndex ) {
        return cellSizes == null ? 0 : cellSizes.getCachedRowHeight(rowIndex);
    }

    /**
     * Only CellChangeEvents are applied incrementally; any other event, a null event or one whose
     * first row is -1 rebuilds the cache from scratch. CellChangeEvents with a first row other
     * than -1 never reach JTable.tableChanged.
     */
    public void tableChanged( TableModelEvent e ) {
        CellChangeEvent ce = null;

        if (e instanceof CellChangeEvent) {
            ce = (CellChangeEvent) e;
        }

        if (getModel() != null) {
            // A first row of -1 is TableModelEvent.HEADER_ROW, which signals a structure change;
            // the cache is dropped, rebuilt with every cell measured, and the columns fitted
            // again.
            if (e == null || ce == null || e.getFirstRow() == -1) {
                super.tableChanged(e);

                cellSizes = null;
                updateCellSizes();
                updatePreferredSize();
                sizeColumnsToFit(-1);
            } else if (ce.getType() == 9) { // columns inserted
                handleColumnsInserted(ce);
            } else if (ce.getType() == 10) { // columns deleted
                handleColumnsDeleted(ce);
            } else if (ce.getType() == TableModelEvent.INSERT) {
                handleRowsInserted(ce);
            } else if (ce.getType() == TableModelEvent.DELETE) {
                handleRowsDeleted(ce);
            } else if (ce.getType() == TableModelEvent.UPDATE) {
                handleCellsUpdated(ce);
            }
        }

        // When NdDotNETLib reports support enabled, row insertions and deletions revalidate the
        // nearest enclosing JViewport right away, updates repaint later on the event queue, and
        // other event types get no repaint. Otherwise every event ends in resizeAndRepaint.
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            if ((ce != null) && ((ce.getType() == TableModelEvent.INSERT) || (ce.getType() == TableModelEvent.DELETE))) {
                Container viewport = getParent();

                while (viewport != null) {
                    if (viewport instanceof JViewport) {
                        break;
                    }

                    viewport = viewport.getParent();
                }

                if (viewport != null) {
                    viewport.validate();
                }

                resizeAndRepaint();
            } else if ((e != null) && (e.getType() == TableModelEvent.UPDATE)) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        resizeAndRepaint();
                    }
                });
            }
        } else {
            resizeAndRepaint();
        }
    }

    /**
     * True only during the super.getCellRect call below, so MarginAwareColumnModel reports a zero
     * margin for it.
     */
    private boolean inCellRectQuery = false;

    /**
     * JTable supplies x and width; y and height are replaced by the cached row offset and height
     * for rows the grid holds.
     */
    public Rectangle getCellRect( int row, int column, boolean includeSpacing ) {
        Rectangle r = null;

        try {
            inCellRectQuery = true;

            r = super.getCellRect(row, column, includeSpacing);
        } finally {
            inCellRectQuery = false;
        }

        // Row -1 and rows past the grid keep JTable's own answer.
        if (row == -1 || row >= getGridRowCount()) {
            return r;
        }

        r.y = getRowOffset(row);
        r.height = getRowHeight(row);

        // Without spacing the cell moves down by half the row margin and loses the whole margin:
        // offset 42, height 20 and margin 2 give y 43 and height 18.
        if (!includeSpacing) {
            int rowMargin = getRowMargin();

            r.y += rowMargin / 2;
            r.height -= rowMargin;
        }

        return r;
    }

    /**
     * Union of the first and last cells of the row, both without spacing; null for row -1, a row
     * past the grid or a table with no columns.
     */
    public Rectangle getRowBounds( int row ) {
        Rectangle rowBounds = null;
        int columnCount = getColumnCount();

        if (row == -1 || row >= getGridRowCount() || columnCount <= 0) {
            return null;
        }

        Rectangle firstCell = getCellRect(row, 0, false);
        Rectangle lastCell = getCellRect(row, columnCount - 1, false);

        if (firstCell != null || lastCell != null) {
            rowBounds = firstCell.union(lastCell);
        }

        return rowBounds;
    }

    /**
     * Walks the cached row heights, since rows may differ in height.
     */
    public int rowAtPoint(Point point) {
        // y is matched against the running total of each cached height plus JTable's row margin.
        // With heights 20 and 30 and margin 1, y from 0 to 20 is row 0, 21 to 51 is row 1, and 52
        // or more, or any negative y, gives -1.
        int pointY = point.y;

        if (isCellSizeCacheEmpty() || pointY < 0) {
            return -1;
        }

        int totalHeight = 0;
        int numRows = getGridRowCount();
        int rowHeightCache;

        for (int ii = 0; ii < numRows; ii++) {
            rowHeightCache = getRowHeight(ii);

            totalHeight += rowHeightCache + rowMargin;

            if (pointY < totalHeight) {
                return ii;
            }
        }

        return -1;
    }

    /**
     * Grid of measured cell sizes two rows and two columns larger than the table: cell (r, c)
     * lives at (r + 2, c + 2), row 0 holds column widths, column 0 row heights and column 1 row
     * offsets. Row and column indexes passed to its public methods are table indexes, shifted
     * here.
     */
    private class CellSizeGrid extends CellInfoGrid {
        private ColumnSizing policy;
        private int rowSpacing;
        /**
         * First row whose offset is stale, or -1 when all offsets are current; markDirty only sets
         * it from -1 or lowers it.
         */
        private int dirtyFromRow;
        /**
         * True until the first flushUpdates, which then measures the whole grid at once instead of
         * flushing the queues.
         */
        private boolean needsInitialMeasure;
        private CellSizeUpdates cellSizeUpdates;
        private RowHeightUpdates rowHeightUpdates;
        private ColumnWidthUpdates columnWidthUpdates;
        private AutoRowHeightUpdates rowHeightAutoUpdates;
        private AutoColumnWidthUpdates columnWidthAutoUpdates;
        private PendingUpdateList[] updateLists;

        CellSizeGrid( int rowCount, int columnCount, ColumnSizing policy, int rowSpacing ) {
            this.policy = policy;
            this.rowSpacing = rowSpacing;
            dirtyFromRow = -1;             // no change

            // The two extra rows and columns hold the sizes and offsets; the overridden
            // getRowCount and getColumnCount subtract them again.
            rowCount += 2;
            columnCount += 2;

            Dimension[][] cells = new Dimension[rowCount][columnCount];

            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < columnCount; x++) {
                    cells[y][x] = EMPTY_SIZE;
                }
            }
            setCells(cells);

            needsInitialMeasure = true; // all cells are measured on the first flush

            // The processing order of updates is the same as the order they are
            // stored.

            cellSizeUpdates = new CellSizeUpdates();
            rowHeightUpdates = new RowHeightUpdates();
            columnWidthUpdates = new ColumnWidthUpdates();

            rowHeightAutoUpdates = new AutoRowHeightUpdates();
            columnWidthAutoUpdates = new AutoColumnWidthUpdates();

            // Measured cells are stored first, so the row and column recomputes that follow read
            // the new sizes; rows and columns added by insertions are handled last.
            updateLists = new PendingUpdateList[]{cellSizeUpdates, rowHeightUpdates,
                                                  columnWidthUpdates, rowHeightAutoUpdates,
                                                  columnWidthAutoUpdates};
        }

        /**
         * Overrides of CellInfoGrid hooks; if the base grid fills new cells with getEmptyCell,
         * they count as unmeasured in the identity checks against EMPTY_SIZE.
         */
        protected Object[][] createCellArray( int rowCount, int columnCount ) {
            return new Dimension[rowCount][columnCount];
        }

        protected Object getEmptyCell() {
            return EMPTY_SIZE;
        }

        /**
         * If this cell's size equals its column's width or its row's height, the cell may be what
         * set that size, so the column or row is queued to be recomputed from all its cells; the
         * cell flush alone only grows sizes. Example: a column 120 wide because of this 120-wide
         * cell, with the cell later 80 wide, is recomputed to its widest remaining cell or the
         * default.
         */
        public void refreshCell( int row, int column ) {
            // Nothing to refresh in an empty table.
            if (getColumnCount() == 0 || getRowCount() == 0) {
                return;
            }

            Dimension size = getCellSize(row, column);

            if (getColumnWidth(column) == size.width) {
                columnWidthUpdates.addColumnUpdate(column);
            }

            if (getCachedRowHeight(row) == size.height) {
                rowHeightUpdates.addRowUpdate(row);
            }

            cellSizeUpdates.addCellUpdate(row, column);
        }

        /**
         * Queued entries are left untouched by the initial measure and processed on the next
         * flush. Offsets are recomputed last in both branches, from dirtyFromRow down.
         */
        public void flushUpdates() {
            if (needsInitialMeasure) {
                measureAllCells();
                needsInitialMeasure = false;
            } else {
                for (int ii = 0; ii < updateLists.length; ii++) {
                    updateLists[ii].flush();
                }
            }

            updateRowOffsets();
        }

        private void measureAllCells() {
            int rows = getRowCount();
            int columns = getColumnCount();

            // The full path stores every cell and grows row heights and column widths from them;
            // the partial path measures one cell per row, in the column the policy names, and
            // gives every column the policy default width.
            if (policy.areCellSizesCalculatedInitially()) {
                // Every cell is measured
                int y = 0;

                for (int row = 0; row < rows; row++) {
                    int x = 0;

                    for (int column = 0; column < columns; column++) {
                        Dimension size = measureCell(row, column);

                        storeCellSize(row, column, size);
                        growRowHeight(row, size.height);
                        growColumnWidth(column, size.width);
                        x += getColumnWidth(column);
                    }

                    y += (getCachedRowHeight(row) + rowSpacing);
                }
            } else {
                // We won't measure each cell
                for (int row = 0; row < rows; row++) {
                    int column = policy.getTallestColumnInRow(row);
                    Dimension size = measureCell(row, column);

                    setRowHeight(row, size.height);
                }

                for (int column = 0; column < columns; column++) {
                    setColumnWidth(column, policy.getColumnDefaultWidth(column));
                }
            }

            // Applied to every column in both paths, so the TableColumns take the policy's limits
            // and the cached widths.
            for (int column = 0; column < columns; column++) {
                applyColumnWidth(column);
            }

            // All offsets are stale after a full measure, so the following updateRowOffsets
            // recomputes from row 0.
            dirtyFromRow = 0;
        }

        /**
         * Min and max are set before the preferred width because TableColumn.setPreferredWidth
         * clamps to the current limits; with min 5 and max Integer.MAX_VALUE a cached width of 90
         * becomes the preferred width unchanged.
         */
        private void applyColumnWidth( int column ) {
            TableColumn tc = getColumnModel().getColumn(column);
            int newWidth = getColumnWidth(column);

            tc.setMinWidth(policy.getColumnMinimumWidth(column));
            tc.setMaxWidth(policy.getColumnMaximumWidth(column));
            tc.setPreferredWidth(newWidth);
        }

        /**
         * Writes the new cached width to the TableColumn only if its preferred width still equals
         * the width cached before, or the column had never been measured (0), so a column the user
         * resized keeps the user's width. Example: old cache 75, TableColumn 75 and new cache 110
         * give 110, while a TableColumn at 140 stays 140.
         */
        private void resetColumnWidth( int column, int previousWidth ) {
            TableColumn tc = getColumnModel().getColumn(column);

            if (previousWidth == tc.getPreferredWidth() || previousWidth == 0) {
                // Get the measured width or the user changed widths
                tc.setPreferredWidth(getColumnWidth(column));
            }
        }

        /**
         * Enlarge column width to match the cell size. It is assumed that the measured
         * width of the cell already matches or exceeds this column's width.
         */
        private void enlargeColumnWidth( int column ) {
            // Only grows: a TableColumn already wider than the cached width keeps its preferred
            // width.
            int newWidth = getColumnWidth(column);

            TableColumn tc = getColumnModel().getColumn(column);

            if (tc.getPreferredWidth() < newWidth) {
                tc.setPreferredWidth(newWidth);
            }
        }

        /**
         * The catch turns a row outside the grid into offset 0, and getCachedRowHeight below does
         * the same for heights.
         */
        public int getRowOffset( int row ) {
            try {
                Dimension size = (Dimension) getCell(row + 2, 1);

                return size.height;
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                return 0;
            }
        }

        public int getCachedRowHeight( int row ) {
            try {
                Dimension size = (Dimension) getCell(row + 2, 0);

                return size.height;
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                return 0;
            }
        }

        /**
         * Both bounds are inclusive; a row or column queued more than once is simply recomputed
         * again on the flush.
         */
        public void refreshRegion( int rowFirst, int rowLast, int columnFirst, int columnLast ) {
            // go through the list of cells and reset/remeasure all of them
            for(int row = rowFirst; row <= rowLast; row++){
                for(int column = columnFirst; column <= columnLast; column++){
                    refreshCell(row,column);
                }
            }
        }

        /**
         * The last row's offset plus its height plus one row spacing: three rows 16 high with
         * spacing 1 sit at 0, 17 and 34, giving 51.
         */
        public int getTotalHeight() {
            int lastRow = getRowCount() - 1;

            return getRowOffset(lastRow) + getCachedRowHeight(lastRow) + rowSpacing;
        }

        /**
         * Maximum of the cached widths, starting from defaultWidth, so the result is at least 75.
         */
        public int getWidestColumn() {
            int width = defaultWidth;

            for (int ii = 0; ii < getColumnCount(); ii++) {
                int cw = getColumnWidth(ii);

                if (cw > width) {
                    width = cw;
                }
            }

            return width;
        }

        /**
         * Sums row 0 from index 2, the data columns only; widths 90 and 75 give 165.
         */
        public int getTotalWidth() {
            Dimension[][] cells = (Dimension[][]) getCells();
            int result = 0;

            // row 0 contains the column widths, column 0 contains the row heights.
            Dimension[] colWidths = cells[0];

            for (int x = 2; x < colWidths.length; x++) {
                result += colWidths[x].width;
            }

            return result;
        }

        // Remembers the first row whose offset must be recomputed
        private void markDirty( int row ) {
            if (dirtyFromRow < 0 || row < dirtyFromRow) {
                dirtyFromRow = row;
            }
        }

        /**
         * Restarts from the row before dirtyFromRow, keeping its stored offset as the base, and
         * rewrites every later offset as the previous offset plus height plus spacing. With
         * dirtyFromRow 3, heights of 20, spacing 1 and row 2 at 42, rows 3 and 4 get 63 and 84. A
         * dirty row of 0 or 1 restarts from 0.
         */
        private void updateRowOffsets() {
            if (dirtyFromRow == -1) {
                return;
            }

            int previousRow = dirtyFromRow - 1;
            int nextRow = previousRow;
            int rows = getRowCount();
            int offset;

            if (previousRow <= 0) {
                offset = 0;
                nextRow = 0;
            } else {
                offset = getRowOffsetValue(previousRow);
            }

            for (int ii = nextRow; ii < rows; ii++) {
                setRowOffset(ii, offset);

                offset += getCachedRowHeight(ii) + rowSpacing;
            }

            dirtyFromRow = -1;             // Reset
        }

        public int getRowCount() {
            return super.getRowCount() - 2;
        }

        public int getColumnCount() {
            return super.getColumnCount() - 2;
        }

        /**
         * Queued positions at or after the insertion point move down by count before the grid
         * inserts, so each still names the same model row; the new rows are queued for automatic
         * height and offsets are marked stale from the first new row.
         */
        public void insertRows( int at, int count ) {
            // Shift pending updates past the inserted rows
            for (int ii = 0; ii < updateLists.length; ii++) {
                updateLists[ii].shiftRows(at, count);
            }

            super.insertRows(at + 2, count);

            // Now there are new rows that require measuring
            for (int ii = 0; ii < count; ii++) {
                rowHeightAutoUpdates.addRowUpdate(at + ii);
            }

            markDirty(at);
        }

        /**
         * Removing queued row positions first keeps the queues pointing at rows that still exist
         * after the grid shrinks; the column loop reads the deleted cells' sizes before
         * super.deleteRows discards them.
         */
        public void deleteRows( int at, int count ) {
            // Nothing to delete in an empty table.
            if (getColumnCount() == 0 || getRowCount() == 0) {
                return;
            }

            int columns = getColumnCount();

            // Pending row positions are moved up past the deleted rows before the grid changes,
            // and those of deleted rows dropped. The column queues hold no rows.
            cellSizeUpdates.removeRows(at, count);
            rowHeightUpdates.removeRows(at, count);
            rowHeightAutoUpdates.removeRows(at, count);

            // Queue width updates for columns whose width came from a deleted cell
            for (int row = at; row < at + count; row++) {
                for (int column = 0; column < columns; column++) {
                    Dimension size = getCellSize(row, column);

                    if (getColumnWidth(column) == size.width) {
                        columnWidthUpdates.addColumnUpdate(column);
                    }
                }
            }

            super.deleteRows(at + 2, count);

            // Offsets change only when rows follow the deleted span; deleting rows 3 and 4 of five
            // leaves three rows and marks nothing.
            if (at < getRowCount()) {
                markDirty(at);
            }
        }

        /**
         * New columns are queued for the automatic width flush, which also fills in their cells;
         * row offsets change only if that flush grows a row.
         */
        public void insertColumns( int at, int count ) {
            for (int ii = 0; ii < updateLists.length; ii++) {
                updateLists[ii].shiftColumns(at, count);
            }

            super.insertColumns(at + 2, count);

            // Now there are new columns that require measuring
            for (int ii = 0; ii < count; ii++) {
                columnWidthAutoUpdates.addColumnUpdate(at + ii);
            }
        }

        /**
         * Mirror of deleteRows for columns: queues are adjusted before the grid changes, and rows
         * that may lose their tallest cell are queued while the deleted cells are still readable.
         */
        public void deleteColumns( int at, int count ) {
            // Nothing to delete in an empty table.
            if (getColumnCount() == 0 || getRowCount() == 0) {
                return;
            }

            int rows = getRowCount();

            // Pending column positions are moved left past the deleted columns before the grid
            // changes, and those of deleted columns dropped. The row queues hold no columns.
            cellSizeUpdates.removeColumns(at, count);
            columnWidthUpdates.removeColumns(at, count);
            columnWidthAutoUpdates.removeColumns(at, count);

            // Queue height updates for rows whose height came from a deleted cell
            for (int row = 0; row < rows; row++) {
                for (int column = at; column < at + count; column++) {
                    Dimension size = getCellSize(row, column);

                    if (getCachedRowHeight(row) == size.height) {
                        rowHeightUpdates.addRowUpdate(row);
                    }
                }
            }

            super.deleteColumns(at + 2, count);
        }

        /**
         * Takes table indexes and checks them against the padded grid.
         */
        public boolean isInRange( int row, int column ) {
            return super.isInRange(row + 2, column + 2);
        }

        // Internal Methods
        private int getRowOffsetValue( int row ) {
            return ((Dimension) getCell(row + 2, 1)).height;
        }

        /**
         * Width and height are set to the same value here and in setRowOffset and setColumnWidth;
         * readers take height for rows and width for columns.
         */
        private void setRowHeight( int row, int height ) {
            setCell(row + 2, 0, new Dimension(height, height));
        }

        private void setRowOffset( int row, int offset ) {
            setCell(row + 2, 1, new Dimension(offset, offset));
        }

        private int getColumnWidth( int column ) {
            return ((Dimension) getCell(0, column + 2)).width;
        }

        private void setColumnWidth( int column, int width ) {
            setCell(0, column + 2, new Dimension(width, width));
        }

        /**
         * An unset height always takes the proposal, even a smaller one; a set height only grows.
         * Returns whether the stored value changed, which callers use to decide whether the row is
         * marked dirty.
         */
        private boolean growRowHeight( int row, int proposal ) {
            Dimension p = (Dimension) getCell(row + 2, 0);

            if (p != EMPTY_SIZE && proposal <= p.height) { // No need to grow
                return false;
            }

            setCell(row + 2, 0, new Dimension(proposal, proposal));

            return true;
        }

        /**
         * Example with a default of 75: an unmeasured column first becomes 75, then a 90-wide
         * proposal raises it to 90; a 40-wide proposal leaves 75 and still reports a change
         * because the default was just stored.
         */
        private boolean growColumnWidth( int column, int proposal ) {
            boolean result = false;
            Dimension p = (Dimension) getCell(0, column + 2);

            // An unmeasured column starts from the policy's default width
            if (p == EMPTY_SIZE) {
                int width = policy.getColumnDefaultWidth(column);

                p = new Dimension(width, width);
                setCell(0, column + 2, p);
                result = true;
            }

            if (proposal > p.width) {
                setCell(0, column + 2, new Dimension(proposal, proposal));
                result = true;
            }

            return result;
        }

        /**
         * Since the measured size is a live object it is stored as a new object with
         * its own dimensions
         */
        private void storeCellSize( int row, int column, Dimension measuredSize ) {
            Dimension size = new Dimension(0, 0);

            size.width = measuredSize.width;
            size.height = measuredSize.height;

            setCell(row + 2, column + 2, size);
        }

        private Dimension getCellSize( int row, int column ) {
            return (Dimension) getCell(row + 2, column + 2);
        }

        /**
         * Queue of CellPosition entries for one kind of pending update; entries are changed in
         * place when rows or columns shift, and each flush empties the queue with setSize(0). The
         * Vector starts with room for 100 entries and grows by 1000.
         */
        private abstract class PendingUpdateList extends Vector {
            PendingUpdateList() {
                super(100, 1000);
            }

            /**
             * Entries at or after at move by count; entries before it stay.
             */
            public void shiftRows( int at, int count ) {
                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                for (int ii = 0; ii < updateCount; ii++) {
                    CellPosition pos = (CellPosition) elementAt(ii);

                    if (pos.row >= at) {
                        pos.row += count;
                    }
                }
            }

            public void shiftColumns( int at, int count ) {
                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                for (int ii = 0; ii < updateCount; ii++) {
                    CellPosition pos = (CellPosition) elementAt(ii);

                    if (pos.column >= at) {
                        pos.column += count;
                    }
                }
            }

            public void removeRows( int at, int count ) {
                // Walks backward so removing an entry does not skip the next one. With at 2 and
                // count 3, rows 2, 3 and 4 are dropped, row 7 becomes 4 and row 1 stays.
                for (int ii = size() - 1; ii >= 0; ii--) {
                    CellPosition pos = (CellPosition) elementAt(ii);

                    // Entries after the deleted rows move up by the deleted count; entries of
                    // deleted rows are dropped.
                    if (pos.row >= at + count) {
                        pos.row -= count;
                    } else if (pos.row >= at) {
                        removeElementAt(ii);
                    }
                }
            }

            /**
             * Same rules as removeRows, applied to the column field.
             */
            public void removeColumns( int at, int count ) {
                for (int ii = size() - 1; ii >= 0; ii--) {
                    CellPosition pos = (CellPosition) elementAt(ii);

                    if (pos.column >= at + count) {
                        pos.column -= count;
                    } else if (pos.column >= at) {
                        removeElementAt(ii);
                    }
                }
            }

            public abstract void flush();
        }

        /**
         * Queue of single cells to measure again; flushed first so later recomputes read fresh
         * sizes.
         */
        private class CellSizeUpdates extends PendingUpdateList {
            public void addCellUpdate( int row, int column ) {
                addElement(new CellPosition(row, column));
            }

            /**
             * Returns null when the grid holds no rows or columns, which flush treats as nothing
             * to store.
             */
            private Dimension measureCell( int row, int column ) {
                if (getColumnCount() != 0 && getRowCount() != 0) {
                    return CellSizeTable.this.measureCell(row, column);
                }

                return null;
            }

            /**
             * Each result is copied into the grid and may then only grow its row and column; a row
             * that grows is marked so offsets below it shift. Shrinking is left to the row and
             * column queues that refreshCell filled.
             */
            public synchronized void flush() {
                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                for (int ii = 0; ii < updateCount; ii++) {
                    CellPosition pos = (CellPosition) elementAt(ii);
                    Dimension size = measureCell(pos.row, pos.column);

                    // No size when the table is empty
                    if (null != size) {
                        storeCellSize(pos.row, pos.column, size);

                        if (growRowHeight(pos.row, size.height)) {
                            markDirty(pos.row);
                        }

                        // Width growth is skipped entirely when the policy does not calculate
                        // column widths, leaving both cache and TableColumn as they were.
                        if (policy.areColumnWidthsCalculated() &&
                                growColumnWidth(pos.column, size.width)) {
                            enlargeColumnWidth(pos.column);
                        }
                    }
                }

                setSize(0);
            }
        }

        private class RowHeightUpdates extends PendingUpdateList {
            public void addRowUpdate( int row ) {
                // The row is stored in both fields of CellPosition; only row is read, so
                // shiftColumns does not change what these entries mean.
                addElement(new CellPosition(row, row));
            }

            public void resetRowUpdates() {
                // empty
            }

            public void flush() {
                if (size() == 0) {
                    return;
                }

                recomputeRows(false);
                setSize(0);
            }

            /**
             * Each queued row's height becomes the tallest of its cells, measuring any cell still
             * unset, so a row can shrink here: cells 16, 30 and 20 high give 30. With growWidth,
             * columns also grow from those cells, and TableColumns the user has resized keep their
             * width.
             */
            protected void recomputeRows( boolean growWidth ) {
                // Nothing to recompute in an empty table.
                if (getColumnCount() == 0 || getRowCount() == 0) {
                    return;
                }

                int updateCount = size();

                for (int ii = 0; ii < updateCount; ii++) {
                    int row = ((CellPosition) elementAt(ii)).row;
                    int height = 0;
                    int columns = getColumnCount();

                    for (int column = 0; column < columns; column++) {
                        Dimension size = getCellSize(row, column);

                        if (size == EMPTY_SIZE) {
                            size = measureCell(row, column);
                            storeCellSize(row, column, size);
                        }

                        height = Math.max(height, size.height);

                        if (growWidth) {
                            int oldWidth = getColumnWidth(column);

                            if (growColumnWidth(column, size.width)) {
                                // Don't change column widths if they
                                // are set by user
                                resetColumnWidth(column, oldWidth);
                            }
                        }
                    }

                    setRowHeight(row, height);

                    markDirty(row);
                }
            }
        }

        private class ColumnWidthUpdates extends PendingUpdateList {
            public void addColumnUpdate( int column ) {
                // The column is stored in both fields; only column is read, so shiftRows does not
                // change what these entries mean.
                addElement(new CellPosition(column, column));
            }

            public void resetColumnUpdates() {
                // empty
            }

            public void flush() {
                if (size() == 0) {
                    return;
                }

                recomputeColumns(false);
                setSize(0);
            }

            /**
             * Each queued column gets the widest of its cells but never less than the policy
             * default, measuring any unset cell. With growHeight, rows grow from those cells and
             * are marked dirty. The cached width may shrink; the TableColumn follows only if the
             * user has not resized it.
             */
            protected void recomputeColumns( boolean growHeight ) {
                // Nothing to recompute in an empty table.
                if (getColumnCount() == 0 || getRowCount() == 0) {
                    return;
                }

                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                for (int ii = 0; ii < updateCount; ii++) {
                    int column = ((CellPosition) elementAt(ii)).column;
                    int newWidth = policy.getColumnDefaultWidth(column);
                    int rows = getRowCount();

                    for (int row = 0; row < rows; row++) {
                        Dimension size = getCellSize(row, column);

                        if (size == EMPTY_SIZE) {
                            size = measureCell(row, column);
                            storeCellSize(row, column, size);
                        }

                        newWidth = Math.max(newWidth, size.width);

                        if (growHeight && growRowHeight(row, size.height)) {
                            markDirty(row);
                        }
                    }

                    int oldWidth = getColumnWidth(column);

                    setColumnWidth(column, newWidth);
                    resetColumnWidth(column, oldWidth);
                }
            }
        }

        /**
         * Flushes rows added by insertRows. If the policy resizes columns on row updates, every
         * cell in each row is measured and columns grow; otherwise only the column the policy
         * names is measured and its height becomes the row height.
         */
        private class AutoRowHeightUpdates extends RowHeightUpdates {
            public void flush() {
                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                if (policy.areColumnsResizedOnRowUpdates()) {
                    recomputeRows(true);
                } else {
                    for (int ii = 0; ii < updateCount; ii++) {
                        int row = ((CellPosition) elementAt(ii)).row;
                        int column = policy.getTallestColumnInRow(row);
                        Dimension size = measureCell(row, column);

                        setRowHeight(row, size.height);
                        markDirty(row);
                    }
                }

                setSize(0);
            }
        }

        /**
         * Flushes columns added by insertColumns. If the policy resizes rows on column updates,
         * every cell in each column is measured and rows grow; otherwise the width comes from one
         * cell in the row the policy names, or from the policy default, and is applied to the
         * TableColumn even if the user had resized it.
         */
        private class AutoColumnWidthUpdates extends ColumnWidthUpdates {
            public void flush() {
                int updateCount = size();

                if (updateCount == 0) {
                    return;
                }

                if (policy.areRowsResizedOnColumnUpdates()) {
                    recomputeColumns(true);
                } else {
                    for (int ii = 0; ii < updateCount; ii++) {
                        int column = ((CellPosition) elementAt(ii)).column;
                        int newWidth = 0;

                        if (policy.areColumnWidthsCalculated()) {
                            int row = policy.getWidestRowInColumn(column);
                            Dimension size = measureCell(row, column);

                            newWidth = size.width;
                        } else {
                            newWidth = policy.getColumnDefaultWidth(column);
                        }

                        setColumnWidth(column, newWidth);
                        applyColumnWidth(column);
                    }
                }

                setSize(0);
            }
        }
    }

    /**
     * Mutable position used by the pending-update queues; shifts and removals change row and
     * column in place.
     */
    private class CellPosition {
        int row;
        int column;

        CellPosition( int row, int column ) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * The flag is cleared in finally, so a failure inside JTable's sizing never leaves
     * MarginAwareColumnModel reporting a zero margin.
     */
    public void sizeColumnsToFit( int resizingColumn ) {
        try {
            inSizeColumnsToFit = true;

            super.sizeColumnsToFit(resizingColumn);
        } finally {
            inSizeColumnsToFit = false;
        }
    }

    /**
     * The margin-aware model is used only when NdSystemProperties.isUsingSwing111() is true;
     * otherwise JTable's default column model is used and the margin flags have no effect.
     */
    protected TableColumnModel createDefaultColumnModel() {
        if (NdSystemProperties.isUsingSwing111()) {
            return new MarginAwareColumnModel();
        } else {
            return super.createDefaultColumnModel();
        }
    }

    public void setEmptyText( String emptyText ) {
        this.emptyText = emptyText;
    }

    protected String getEmptyText() {
        return emptyText;
    }

    /**
     * The hint is drawn after JTable's own painting, on top of it.
     */
    public void paint( Graphics g ) {
        super.paint(g);

        if (isEmptyTextShown()) {
            paintEmptyText(g, getEmptyText());
        }
    }

    /**
     * Fills the clip, limited to the table width, with the parent's background, then draws the
     * text in the italic font and gray color at TEXT_LEFT and TEXT_BASELINE.
     */
    private void paintEmptyText( Graphics g, String text ) {
        Rectangle clip = g.getClipBounds();
        Rectangle targetClip = new Rectangle(clip);
        int width = getSize().width;

        targetClip.width = Math.min(targetClip.width, width);

        g.setClip(targetClip);

        g.setColor(getParent().getBackground());                                 
        g.fillRect(targetClip.x, targetClip.y, targetClip.width, targetClip.height);

        g.setFont(NdDevFont.getFonts().getItalicFont());
        g.setColor(RuleResourceBase.grayColor);
        g.drawString(text, TEXT_LEFT, TEXT_BASELINE);
    }

    /**
     * Font height plus 5 pixels while the hint shows, otherwise 0; preferredSize adds it to the
     * height.
     */
    private int getEmptyTextHeight() {
        if (isEmptyTextShown()) {
            FontMetrics fm = NdDevFont.getFonts().
                    getFontMetrics(NdDevFont.getFonts().getItalicFont());

            return fm.getHeight() + 5;
        } else {
            return 0;
        }
    }

    /**
     * Shown only when the model has no rows and the text is neither null nor empty.
     */
    private boolean isEmptyTextShown() {
        if (getRowCount() == 0) {
            String emptyText = getEmptyText();

            if (emptyText != null && emptyText.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Installs CustomTableUI whatever the look and feel, so every CellSizeTable paints through it,
     * also after a look-and-feel change.
     */
    public void updateUI() {
        setUI(new CustomTableUI());
    }
}
