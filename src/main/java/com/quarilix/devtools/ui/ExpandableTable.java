/*
 * Implements a table whose rows can be expanded: clicking a cell in a narrow control column
 * inserts an extra row just below the clicked row and lays a panel over it, and a row can also
 * carry a detail panel laid over its own cells. The control column is a second table,
 * ControlTable, placed in the scroll pane's row header. Its ExpansionModel is the shared state
 * that both tables read: a list of slots, keyed by view row, that records each row's expanded and
 * detail panels. Overlay panels are child components of this table, placed on their cell by
 * DetailPanel.updateBounds. Row heights are kept equal between the two tables. When this table
 * sits inside another table's panel, every height change is passed up to the enclosing row.
 */
package com.quarilix.devtools.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table whose rows can be expanded to show a panel below them, or can carry
 * a detail panel in place of their cells.
 */
public class ExpandableTable extends RowHeightTable {
    /**
     * Copied by each ControlEditor when it is built, so a change affects only control tables
     * created afterwards.
     */
    static int defaultClickCount = 1;
    /**
     * Always this table once init has run; inner classes use it to reach the outer table's model
     * and methods.
     */
    protected ExpandableTable mainTable;
    /**
     * Building this panel also creates controlTable, so both fields are set by init.
     */
    protected RowHeaderPanel rowHeader;
    /**
     * Its model is the ExpansionModel holding all expansion state. It stays null until init runs,
     * which is why overridden setters test it with instanceof before using it.
     */
    protected ControlTable controlTable;
    /**
     * Null, or a look-and-feel ColorUIResource, means the value follows the table background and
     * is refreshed by updateUI; a plain Color passed to setRowBackground is kept.
     */
    Color rowBackground = null;
    /**
     * Same rule as rowBackground, but the fallback is the look-and-feel "control" color.
     */
    Color controlColor = null;
    /**
     * Shown by the row header corner panel on a mouse press, only when non-null.
     */
    JPopupMenu popupMenu;
    /**
     * Read by configureEnclosingScrollPane to install or remove the control column.
     */
    boolean rowHeaderVisible = true;
    /**
     * When true, a scroll pane whose parent is a DetailPanel gets an empty border.
     */
    boolean nestedBorderless = true;
    /**
     * Returned for cells hidden under an expanded panel and for every control cell; also the
     * message argument when a rejected model is null.
     */
    private final static String emptyText = "";

    /**
     * Each constructor runs init after the superclass is built, because init creates the control
     * table that the overridden methods rely on.
     */
    public ExpandableTable() {
        super(new ComponentTableModel(), null, null);
        init();
    }

    public ExpandableTable(TableModel dm) {
        super(dm, null, null);
        init();
    }

    public ExpandableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm, null);
        init();
    }

    public ExpandableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    /**
     * The sized and array or Vector constructors wrap their arguments in a ComponentTableModel
     * rather than in JTable's default model.
     */
    public ExpandableTable(int numRows, int numColumns) {
        super(new ComponentTableModel(numRows, numColumns));
        init();
    }

    public ExpandableTable(Vector rowData, Vector columnNames) {
        super(new ComponentTableModel(rowData, columnNames));
        init();
    }

    public ExpandableTable(Object[][] rowData, Object[] columnNames) {
        super(new ComponentTableModel(rowData, columnNames));
        init();
    }

    /**
     * mainTable is assigned first because the row header, control table and panels read it.
     * RowHeaderPanel creates controlTable. updateUI then refreshes the colors and, if the table is
     * already inside a scroll pane, installs the row header. The resize listener keeps overlay
     * panels as wide as the visible area.
     */
    protected void init() {
        mainTable = this;
        // controlTable is still null here, so only this table changes; ControlTable sets the same
        // 22 pixels on itself.
        setRowHeight(22);
        this.rowHeader = new RowHeaderPanel();
        updateUI();
        this.addComponentListener(new ResizeListener());
    }

    public boolean isRowHeaderVisible() {
        return rowHeaderVisible;
    }

    /**
     * Calls updateUI so that configureEnclosingScrollPane adds or removes the row header view at
     * once.
     */
    public void setRowHeaderVisible(boolean rowHeaderVisible) {
        this.rowHeaderVisible = rowHeaderVisible;
        updateUI();
    }

    /**
     * Static, and read only when a ControlEditor is built, so existing control tables keep their
     * click count.
     */
    public static void setDefaultClickCount(int defaultClickCount) {
        ExpandableTable.defaultClickCount = defaultClickCount;
    }

    protected JTable getControlTable() {
        return controlTable;
    }

    public static int getDefaultClickCount() {
        return defaultClickCount;
    }

    /**
     * While unset, lazily falls back to the look-and-feel "control" color.
     */
    public Color getControlColor() {
        if (controlColor == null)
            controlColor = UIManager.getColor("control");

        return controlColor;
    }

    /**
     * Null reverts to the look-and-feel color; controlTable.updateUI reapplies the color as
     * background and grid color. This must only be called after init, when controlTable exists.
     */
    public void setControlColor(Color controlColor) {
        this.controlColor = controlColor;

        if (this.controlColor == null) {
            this.controlColor = UIManager.getColor("control");
        }

        controlTable.updateUI();
    }

    /**
     * On first read, adopts the table's current background.
     */
    public Color getRowBackground() {
        if (rowBackground == null) {
            rowBackground = getBackground();
        }
        return rowBackground;
    }

    /**
     * Null makes the next getRowBackground or updateUI fall back to the table background.
     */
    public void setRowBackground(Color rowBackground) {
        this.rowBackground = rowBackground;
    }

    /**
     * Sets the data model for this <code>JTable</code> to <code>dataModel</code>
     * after hiding all detail panels and collapsing all rows.
     *
     * @param dataModel the new data source for this table
     * @exception IllegalArgumentException if <code>dataModel</code> does not
     *      implement {@link RowComponentSource}
     */
    public void setModel(TableModel dataModel) {
        // The check runs before any state changes, so a rejected model leaves the current model
        // and its panels in place. The message argument is the class name, or emptyText for null.
        if (!(dataModel instanceof RowComponentSource)) {
            throw new IllegalArgumentException(NdStrings.formatOne(
                "IllegalTableModel", dataModel != null ?
                dataModel.getClass().getName() : emptyText));
        }

        // Details are hidden and rows collapsed while the old model is still installed, because
        // collapsing removes the inserted rows from that model or fires their deletion. Slots and
        // overlay panels therefore do not carry over to the new model.
        hideAllDetails();
        collapseAll();
        super.setModel(dataModel);
    }

    /**
     * Displayed content is maintained when it is possible to do.
     *
     * @param e the change event
     */
    public void tableChanged(TableModelEvent e) {
        // Sum of the pixel heights of rows added or removed, so that an enclosing table's row
        // grows or shrinks by the same amount.
        int deltaAll = 0;

        // A null event follows the same path as updates: a full refresh that keeps the heights of
        // the rows under expanded rows.
        if (e == null) {
            tableChangedKeepHeights(e);
        }

        else if (e.getType() == TableModelEvent.DELETE) {
            // Number of rows removed, taken from the event range: first 3 and last 5 gives 3.
            int change = e.getLastRow() - e.getFirstRow() + 1;
            int pos = e.getFirstRow();
            ExpansionModel expansionModel =
                (ExpansionModel) controlTable.getModel();

            // Heights are read before super.tableChanged drops the rows. onRowDeleted is always
            // called with the same pos because each call shifts the following slots up by one, so
            // deleting rows 3 to 5 calls onRowDeleted(3) three times.
            for (int i = 0; i < change; i++) {
                deltaAll -= getRowHeight(pos + i);
                expansionModel.onRowDeleted(pos);
            }

            // The expansion model is updated first, and its row count reads the main model, so the
            // control table already matches when this table refreshes.
            super.tableChanged(e);
        }

        else if (e.getType() == TableModelEvent.INSERT) {
            // For inserts, super.tableChanged runs first so the new rows exist and have heights.
            super.tableChanged(e);
            int change = e.getLastRow() - e.getFirstRow() + 1;
            int pos = e.getFirstRow();
            ExpansionModel expansionModel =
                (ExpansionModel) controlTable.getModel();

            // pos advances with each row, so inserting rows 2 to 3 calls onRowInserted(2) and then
            // onRowInserted(3), each time shifting the slots at or after that row.
            for (int i = 0; i < change; i++) {
                deltaAll += getRowHeight(pos);
                expansionModel.onRowInserted(pos++);
            }
        }

        else {
            // Updates, structure changes and other events keep the heights of the rows under
            // expanded rows.
            tableChangedKeepHeights(e);
        }

        // adjustOuterRowHeight also returns at once on zero; this test skips the call entirely.
        if (deltaAll != 0) {
            adjustOuterRowHeight(deltaAll);
        }
    }

    /**
     * Records the height of each row under an expanded row (view row + 1; getExpandedRows(false)
     * returns view rows) before the inherited refresh, which can discard per-row heights, and
     * restores them afterwards so expanded panels keep their size.
     */
    private void tableChangedKeepHeights(TableModelEvent e) {
        int rows[] = getExpandedRows(false);
        int heights[] = new int[rows.length];

        for (int i = 0; i < rows.length; i++) {
            heights[i] = getRowHeight(rows[i] + 1);
        }

        // The inherited refresh runs between saving and restoring the heights.
        super.tableChanged(e);

        // Restoring goes through this class's setRowHeight, which passes any resulting height
        // difference up to an enclosing table; it is zero when the height survived.
        for (int i = 0; i < rows.length; i++) {
            setRowHeight(rows[i] + 1, heights[i]);
        }
    }

    /**
     * Overrides the behavior of JTable to forbid edition of cell just
     * <b>under</b> an expanded panel.
     *
     * @param row the row being edited
     * @param column the column being edited
     * @param e       the event used to trigger the
     *		   edit.
     * @return false if for any reason the cell cannot be edited,
     *		  or if the table is not editable.
     *		 true if the cell is editing.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        // A cell on the row under an expanded row, or on a row with a detail panel, lies beneath
        // an overlay panel, so editing it is refused.
        if (isExpanded(row - 1) || hasDetail(row)) {
            return false;
        }

        else {
            return super.editCellAt(row, column, e);
        }
    }

    /**
     * Overrides the behavior of JTable to apply the same row margin to the
     * control table.
     *
     * @param rmargin the new row margin, in pixels
     */
    public void setRowMargin(int rmargin) {
        // The instanceof test skips the control table while it is still null.
        super.setRowMargin(rmargin);

        if (controlTable instanceof JTable) {
            controlTable.setRowMargin(rmargin);
        }
    }

    /**
     * Overrides the behavior of JTable to apply the same vertical spacing to
     * the control table, which gets no horizontal spacing.
     *
     * @see #getIntercellSpacing
     *
     * @param intercellSpacing a <code>Dimension</code> specifying the new width and height,
     *		    in pixels
     */
    public void setIntercellSpacing(Dimension intercellSpacing) {
        super.setIntercellSpacing(intercellSpacing);

        if (controlTable instanceof JTable) {
            // Works on a copy so the caller's Dimension is not changed. The width is zeroed
            // because the control column gets no horizontal spacing; the height is kept so rows of
            // both tables line up.
            Dimension old = new Dimension(intercellSpacing);
            old.width = 0;
            controlTable.setIntercellSpacing(old);
        }
    }

    /**
     * Overrides the behavior of JTable to synchronize its twin, the control
     * table.
     *
     * @param rh new row height in pixels
     */
    public void setRowHeight(int rh) {
        // Keeping the twin's row height equal keeps each control cell beside its row.
        super.setRowHeight(rh);

        if (controlTable instanceof JTable) {
            controlTable.setRowHeight(rh);
        }
    }

    /**
     * Overrides the behavior of JTable to synchronize its twin, the control
     * table, and the row of an enclosing table holding this one.
     *
     * @param row the row to change
     * @param rh new row height in pixels
     */
    public void setRowHeight(int row, int rh) {
        // The old height is read first so that the difference can be added to an enclosing table's
        // row: going from 22 to 150 adds 128 there.
        int height = getRowHeight(row);
        super.setRowHeight(row, rh);

        if (controlTable instanceof JTable) {
            controlTable.setRowHeight(row, rh);
        }
        adjustOuterRowHeight(-height + rh);
    }

    /**
     * Overrides the behavior of JTable to refresh colors that come from the
     * look and feel, and to reconfigure the enclosing scroll pane.
     */
    public void updateUI() {
        // Only an unset or look-and-feel-supplied color is replaced, so a color set through
        // setControlColor survives a look-and-feel change.
        if (
            controlColor == null
                || controlColor instanceof ColorUIResource) {
            controlColor = UIManager.getColor("control");
        }

        super.updateUI();
        if (
            rowBackground == null
                || rowBackground instanceof ColorUIResource) {
            // Read after super.updateUI so that getBackground returns the new look-and-feel
            // background.
            rowBackground = getBackground();
        }

        // Reinstalls the scroll pane's header, border and corners so they follow the current look
        // and feel.
        configureEnclosingScrollPane();
    }

    /**
     * Intercepts (in addition to inherited behavior) requests to display cell
     * values in order to hide the cells of the row covered by an expanded
     * panel.
     *
     * @return If the previous row is expanded, an empty string; the inherited
     *      processing otherwise.
     */
    public Object getValueAt(int row, int column) {
        // The row under an expanded row shows no values, since its cells sit under the panel. For
        // row 0 the check is on row -1, for which setExpanded never creates a slot.
        if (isExpanded(row - 1)) {
            return emptyText;
        }

        else {
            return super.getValueAt(row, column);
        }
    }

    /**
     * Intercepts (in addition to inherited behavior) requests to set cell
     * values; cells of a row covered by an expanded panel are not set.
     */
    public void setValueAt(Object value, int row, int column) {
        // Writes to a row under an expanded row are dropped.
        if (!isExpanded(row - 1)) {
            super.setValueAt(value, row, column);
        }
    }

    /**
     * Convenience function that finds the row holding the given component.
     *
     * @return the row of the panel enclosing the component; or -1 if the
     *		    component is not inside such a panel
     */
    public static int findRowIndex(JComponent aDetailPanel) {
        // The walk starts at the parent and stops at the innermost DetailPanel. For a panel under
        // an expanded row, the result is the expanded row's index, not the index of the row
        // beneath it.
        Component currentContainer = aDetailPanel.getParent();

        while (currentContainer != null) {
            if (currentContainer instanceof DetailPanel) {
                return ((DetailPanel) currentContainer).getRowIndex();
            }
            currentContainer = currentContainer.getParent();
        }
        return -1;
    }

    /**
     * Convenience function that finds the table holding the given component.
     *
     * @return the table owning the panel enclosing the component; or null if
     *		    the component is not inside such a panel
     */
    public static ExpandableTable findTable(JComponent aDetailPanel) {
        // After a panel is detached its owner is null, so a component still inside a detached
        // panel yields null.
        Component currentContainer = aDetailPanel.getParent();

        while (currentContainer != null) {
            if (currentContainer instanceof DetailPanel) {
                return ((DetailPanel) currentContainer).getOwnerTable();
            }
            currentContainer = currentContainer.getParent();
        }
        return null;
    }

    /**
     * Indicates whether the specified row is expanded.
     */
    public boolean isExpanded(int row) {
        // Any model that is not a RowComponentSource reports no expansion without touching the
        // control table.
        if (!(getModel() instanceof RowComponentSource)) {
            return false;
        }

        return ((ExpansionModel) controlTable.getModel()).hasExpandedComponent(
            row);
    }

    /**
     * Expands or collapses the specified row.
     */
    public void setExpanded(int row, boolean isExpanded) {
        // Negative rows are ignored. The row is a view row and is passed unchanged to the model.
        if (row < 0 || !(getModel() instanceof RowComponentSource)) {
            return;
        }
        RowComponentSource model = (RowComponentSource) getModel();

        if (!isExpanded) {
            controlTable.collapseRow(row);
        }
        else {
            // The model's getNameComponent supplies the content shown under the row.
            controlTable.expandRow(row, model.getNameComponent(row));
        }
    }

    /**
     * Indicates whether the specified row contains a detail panel.
     */
    public boolean hasDetail(int row) {
        // Like isExpanded, but checks the slot's detail component.
        if (!(getModel() instanceof RowComponentSource)) {
            return false;
        }

        return ((ExpansionModel) controlTable.getModel()).hasDetailComponent(
            row);
    }

    /**
     * Attaches or detaches a detail panel to the specified row.
     */
    public void setDetailVisible(int row, boolean isVisible) {
        // The content comes from the model's getDetailComponent; showDetail does nothing for a row
        // that already has a detail panel.
        if (!(getModel() instanceof RowComponentSource)) {
            return;
        }
        RowComponentSource model = (RowComponentSource) getModel();

        if (!isVisible) {
            hideDetail(row);
        }
        else {
            showDetail(row, model.getDetailComponent(row));
        }
    }

    /**
     * obtains current expanded rows.
     *
     * @param isModel true if the returned rows should be model rows (and not view rows);
     *		     false otherwise.
     * @return an array of the index of expanded rows; an empty array if none.
     */
    public int[] getExpandedRows(boolean isModel) {
        // Slots hold view rows. With isModel true, each is converted by toModelRow: expanded view
        // rows 1 and 4 become model rows 1 and 3.
        if (controlTable instanceof JTable) {
            return ((ExpansionModel) controlTable.getModel()).getExpandedRows(
                isModel);
        }
        return new int[0];
    }

    /**
     * Does nothing until the control table exists.
     */
    public void collapseAll() {
        if (controlTable instanceof JTable) {
            ((ExpansionModel) controlTable.getModel()).collapseAll();
        }
    }

    /**
     * obtains the rows holding a detail panel.
     *
     * @param isModel true if the returned rows should be model rows (and not view rows);
     *		     false otherwise.
     * @return an array of the index of rows with a detail panel; an empty array if none.
     */
    public int[] getDetailRows(boolean isModel) {
        // Detail rows are converted the same way as expanded rows when model rows are requested.
        if (controlTable instanceof JTable) {
            return ((ExpansionModel) controlTable.getModel()).getDetailRows(
                isModel);
        }
        return new int[0];
    }

    /**
     * Does nothing until the control table exists.
     */
    public void hideAllDetails() {
        if (controlTable instanceof JTable) {
            ((ExpansionModel) controlTable.getModel()).hideAllDetails();
        }
    }

    /**
     * Expanding a row inserts a new row right after it, so the loop skips one extra index, and
     * getRowCount is re-read because it grows each time. With 3 rows, expanding row 0 adds a row
     * at 1 and the loop continues at 2, the former row 1. A row that ends up not expanded is not
     * skipped.
     */
    public void expandAll() {
        for (int rowId = 0; rowId < getRowCount(); rowId++) {
            setExpanded(rowId, true);
            if (isExpanded(rowId)) {
                rowId++;
            }
        }
    }

    /**
     * Subtracts one for each expanded row above the given view row.
     */
    public int toModelRow(int viewRow) {
        return ((ExpansionModel) controlTable.getModel()).toModelRow(viewRow);
    }

    /**
     * Adds one for each expanded model row above the given model row.
     */
    public int toViewRow(int modelRow) {
        return ((ExpansionModel) controlTable.getModel()).toViewRow(modelRow);
    }

    /**
     * Counts the rows that have an expanded panel, a detail panel, or both.
     */
    public int getSlotCount() {
        return ((ExpansionModel) controlTable.getModel()).getSlotCount();
    }

    /**
     * Lays a non-offset DetailPanel over the row itself: the panel becomes a child of the table,
     * is recorded in the slot, and the row grows to the panel's preferred height.
     */
    private void showDetail(int row, JComponent aDetail) {
        if (!(getModel() instanceof RowComponentSource)) {
            return;
        }

        if (hasDetail(row)) { // it has already been set
            return;
        }
        DetailPanel dp = new DetailPanel(aDetail, false);

        add(dp);
        // Brings the content up to the current look and feel before it is shown.
        SwingUtilities.updateComponentTreeUI(aDetail);
        aDetail.revalidate();
        aDetail.repaint();
        ((ExpansionModel) controlTable.getModel()).setDetailComponent(row, dp);
        // Goes through this class's setRowHeight, so an enclosing table's row grows by the same
        // difference.
        setRowHeight(row, dp.getPreferredSize().height);

        // Any active edit is stopped, since the row may now cover the cell being edited.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        // Placed after the height change so that the cell rectangle used for the bounds already
        // has the new height.
        dp.updateBounds();
        dp.revalidate();
        dp.repaint();
    }

    /**
     * Resets the row to the table's uniform row height, detaches the panel, then clears the slot
     * entry, which removes the slot entirely if the row is not also expanded.
     */
    private void hideDetail(int row) {
        if (!(getModel() instanceof RowComponentSource)) {
            return;
        }

        if (!hasDetail(row)) { // nothing to hide
            return;
        }
        ExpansionModel em = ((ExpansionModel) controlTable.getModel());
        Component component = em.getDetailComponent(row);

        if (component instanceof DetailPanel) { // only detail panels are detached
            DetailPanel dp = (DetailPanel) component;

            // getDefaultRowHeight returns this table's uniform row height, not the height the row
            // had before the detail was shown.
            setRowHeight(row, dp.getDefaultRowHeight());
            dp.detach();
        }
        // Clearing the detail component removes the slot when it holds no expanded component.
        em.setDetailComponent(row, null);
    }

    /**
     * Checks every ancestor, not only the nearest, so it is true whenever this table lies anywhere
     * inside another ExpandableTable.
     */
    private boolean isNestedInTable() {
        Component pane = getParent();

        while (pane != null) {
            if (pane instanceof ExpandableTable) {
                return true;
            }
            pane = pane.getParent();
        }
        return false;
    }

    /**
     * Overrides the behavior of JTable by installing specialized corner panels
     * for both the column header and the row header.
     */
    protected void configureEnclosingScrollPane() {
        // Acts only when this table is the view of a JViewport whose parent is a JScrollPane.
        Container p = getParent();

        if (p instanceof JViewport) {
            Container gp = p.getParent();

            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();

                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                // Installs this table's column header.
                scrollPane.setColumnHeaderView(getTableHeader());

                // Nested panels drop the scroll pane border so the table blends into the enclosing
                // row.
                if (
                    nestedBorderless && scrollPane.getParent() instanceof DetailPanel) {
                    scrollPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
                }
                else {
                    Border border = scrollPane.getBorder();

                    // Only a missing or look-and-feel border is replaced; a border set by the
                    // application stays.
                    if (
                        border == null
                            || border instanceof javax.swing.plaf.UIResource) {
                        scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
                    }
                }
                // A new corner panel on every call keeps the look and feel from installing its own
                // corner.
                scrollPane.setCorner(
                    JScrollPane.UPPER_RIGHT_CORNER,
                    new HeaderCornerPanel());

                // The row header view is the panel holding the control table, with a corner panel
                // that opens the popup menu.
                if (isRowHeaderVisible()) {
                    scrollPane.setRowHeaderView(rowHeader);

                    scrollPane.setCorner(
                        JScrollPane.UPPER_LEFT_CORNER,
                        new RowHeaderCornerPanel());
                }
                else {
                    scrollPane.setRowHeaderView(null);
                }
                // When nested, the scroll pane is sized to show every row. The height starts from
                // the table's preferred height plus insets, then subtracts the vertical scroll
                // bar's minimum height and adds the horizontal bar's and the pane's minimum
                // heights; the -4 and +4 terms cancel. The parent is then laid out again so the
                // enclosing panel sees the new size.
                if (isNestedInTable()) {
                    try {
                        Dimension d = getPreferredSize();
                        d.height += getInsets().top;
                        d.height += getInsets().bottom;
                        // Clearing the stored minimum makes getMinimumSize compute the value from
                        // the component's UI instead.
                        scrollPane.getVerticalScrollBar().setMinimumSize(
                            null);
                        d.height -=
                            scrollPane.getVerticalScrollBar().getMinimumSize().height;
                        d.height +=
                            scrollPane.getHorizontalScrollBar().getMinimumSize().height
                                - 4;

                        // Same reset for the pane's own minimum size before it is read.
                        scrollPane.setMinimumSize(null);
                        d.height += scrollPane.getMinimumSize().height + 4;

                        scrollPane.setPreferredSize(d);
                        scrollPane.setSize(scrollPane.getPreferredSize());
                        if (scrollPane.getParent() != null) {
                            scrollPane.getParent().doLayout();
                        }
                    }
                    catch (Throwable t) {
                        ;
                    }
                }
                // The scroll pane paints no background of its own.
                scrollPane.setOpaque(false);
            }
        }
    }

    /**
     * Overrides the behavior of JTable by removing the column header and row
     * header views from the enclosing scroll pane.
     */
    protected void unconfigureEnclosingScrollPane() {
        // Reverses only the header views; the border and corner panels stay in place.
        Container p = getParent();

        if (p instanceof JViewport) {
            Container gp = p.getParent();

            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();

                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setColumnHeaderView(null);
                scrollPane.setRowHeaderView(null);
            }
        }
    }

    /**
     * Draws a dotted rectangle by plotting every other pixel along each edge: for w = 20, each
     * horizontal edge gets 10 dots.
     */
    private void drawFocusRect(Graphics g, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i += 2) {
            g.drawLine(i, y, i, y);
            g.drawLine(i, y + h - 1, i, y + h - 1);
        }

        for (int i = y; i < y + h; i += 2) {
            g.drawLine(x, i, x, i);
            g.drawLine(x + w - 1, i, x + w - 1, i);
        }
    }

    /**
     * Finds the nearest enclosing DetailPanel and changes the height of the owner's row that the
     * panel covers. For an offset panel this is the row below the expanded row, hence the +1. When
     * the owner is an ExpandableTable its setRowHeight override runs, so the change rises through
     * each nesting level.
     */
    private void adjustOuterRowHeight(int delta) {
        if (delta == 0) {
            return;
        }
        Component currentContainer = getParent();

        while (currentContainer != null) {
            if (currentContainer instanceof DetailPanel) {
                DetailPanel dp = (DetailPanel) currentContainer;
                int row = dp.getRowIndex();

                // An offset panel covers the row after its slot row.
                if (dp.isOffsetRow()) {
                    row++;
                }
                RowHeightTable ownerTable = dp.getOwnerTable();

                ownerTable.setRowHeight(
                    row,
                    ownerTable.getRowHeight(row) + delta);
                // Resizes the panel to the new cell height; the loop stops at the first panel
                // found.
                dp.updateBounds();
                break;
            }
            currentContainer = currentContainer.getParent();
        }
    }

    /**
     * Component automatically set as a corner header component by
     * configureEnclosingScrollPane. This component is only required to prevent
     * a LAF from installing its own corner panel (with inappropriate colors).
     */
    private class HeaderCornerPanel extends JPanel {
        /**
         * Uses the header cell border, or a raised bevel when the look and feel gives none.
         */
        HeaderCornerPanel() {
            Border border = (Border) UIManager.get("TableHeader.cellBorder");
            if (border == null) {
                border = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
            }
            setBorder(border);
        }
    }

    /**
     * Component automatically set as a corner header component by
     * configureEnclosingScrollPane for the row header. Pressing the mouse on
     * it shows the table's popup menu, if any.
     */
    private class RowHeaderCornerPanel extends JPanel {
        /**
         * Same border as the header corner, plus a listener that opens the popup menu.
         */
        RowHeaderCornerPanel() {
            Border border = (Border) UIManager.get("TableHeader.cellBorder");
            if (border == null) {
                border =
                    new BevelBorder(
                        BevelBorder.RAISED,
                        null,
                        null,
                        null,
                        null);
            }
            setBorder(border);
            this.addMouseListener(new PopupTriggerListener());
        }

        class PopupTriggerListener extends MouseAdapter {
            /**
             * Opens on any mouse press, not only on the platform popup trigger. The position
             * passed is the panel's location in its parent, shifted down by its height, and is
             * read relative to the panel.
             */
            public void mousePressed(MouseEvent e) {
                if (popupMenu != null) {
                    Point p = getLocation();

                    popupMenu.show(
                        RowHeaderCornerPanel.this,
                        p.x,
                        p.y + RowHeaderCornerPanel.this.getHeight());
                }
            }
        }
    }

    /**
     * Creating this panel builds the ControlTable and assigns the outer controlTable field; with
     * BorderLayout the control table fills the header.
     */
    public class RowHeaderPanel extends JPanel {
        protected RowHeaderPanel() {
            this.setLayout(new BorderLayout());
            controlTable = new ControlTable();
            this.add(controlTable);
            // The background is taken from the control color once, at construction.
            this.setBackground(getControlColor());
            this.setOpaque(true);
        }
    }

    /**
     * A one-column model whose row count mirrors the main model. The real state is slots: one Slot
     * per view row that has an expanded component, a detail component, or both. Slots are kept in
     * insertion order and every lookup scans them in turn; a slot is removed when both of its
     * components become null.
     */
    private class ExpansionModel extends AbstractTableModel {
        /**
         * row is a view row of the main table; it is shifted by onRowInserted and onRowDeleted.
         */
        private class Slot {
            int row;
            Component expandedComponent;
            Component detailComponent;

            Slot(int row) {
                this.row = row;
            }
        }
        /**
         * Slots are appended, so their order is the order rows were expanded or given details, not
         * row order.
         */
        private Vector slots = new Vector();

        protected int getSlotCount() {
            int count = 0;

            if (slots != null) {
                count += slots.size();
            }
            return count;
        }

        /**
         * Converts from a view row to a model row taking into account the
         * expanded panels.
         */
        protected int toModelRow(int row) {
            // Subtracts one for each expanded slot strictly above the given view row, since each
            // one has an extra row beneath it: with row 2 expanded, view 5 gives 4 and view 2
            // stays 2.
            int covered = 0;

            covered += row;

            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (row > slot.row) {
                    if (slot.expandedComponent != null) {
                        covered--;
                    }
                }
            }
            return covered;
        }

        /**
         * Converts from a model row to a view row taking into account the
         * expanded panels.
         */
        protected int toViewRow(int row) {
            // Adds one for each expanded row, in model numbering, strictly above: with model rows
            // 1 and 3 expanded, model row 4 becomes view row 6 and model row 3 becomes view row 4.
            int covered = 0;
            int[] expandedRows = getExpandedRows(true);

            covered += row;

            for (int i = 0; i < expandedRows.length; i++) {
                if (row > expandedRows[i]) {
                    covered++;
                }
            }
            return covered;
        }

        /**
         * Walks backwards because hideDetail can remove the current slot from the vector, which
         * leaves lower indexes unchanged.
         */
        protected void hideAllDetails() {
            for (int index = slots.size() - 1; index >= 0; index--) {
                Slot slot = (Slot) slots.elementAt(index);

                if (slot.detailComponent != null) {
                    ExpandableTable.this.hideDetail(slot.row);
                }
            }
        }

        /**
         * Walks backwards for the same reason: collapsing removes entries from the vector.
         */
        protected void collapseAll() {
            for (int index = slots.size() - 1; index >= 0; index--) {
                Slot slot = (Slot) slots.elementAt(index);

                if (slot.expandedComponent != null) {
                    ExpandableTable.this.setExpanded(slot.row, false);
                }
            }
        }

        /**
         * Each main-model row, including rows added under expanded rows, gets a control cell.
         */
        public int getRowCount() {
            return mainTable.getModel().getRowCount();
        }

        public int getColumnCount() {
            return 1;
        }

        /**
         * Control cells carry no value; the renderer draws icons from the expansion state.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            return emptyText;
        }

        /**
         * Returns -1 for null or for a component no longer in any slot, for instance after it was
         * cleared.
         */
        protected int findRowOf(Component component) {
            if (component != null) {
                for (int i = 0; i < slots.size(); i++) {
                    Slot slot = (Slot) slots.elementAt(i);

                    if (
                        slot.expandedComponent == component || slot.detailComponent == component) {
                        return slot.row;
                    }
                }
            }
            return -1;
        }

        private Slot findSlot(int row) {
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.row == row) {
                    return slot;
                }
            }
            return null;
        }

        /**
         * Setting a component creates the slot on first use; setting null on a row without a slot
         * does nothing; a slot left with no components is removed, so no empty slot ever stays.
         */
        private void setExpandedComponent(int row, Component aComponent) {
            Slot slot = findSlot(row);

            if (slot == null) {
                if (aComponent == null) {
                    return;
                }
                slot = new Slot(row);
                slots.addElement(slot);
            }
            slot.expandedComponent = aComponent;

            if (slot.expandedComponent == null && slot.detailComponent == null) {
                slots.removeElement(slot);
            }
        }

        private Component getExpandedComponent(int row) {
            Slot slot = findSlot(row);

            if (slot != null) {
                return slot.expandedComponent;
            }
            return null;
        }

        /**
         * Same rules as setExpandedComponent, applied to the detail component.
         */
        private void setDetailComponent(int row, Component aComponent) {
            Slot slot = findSlot(row);

            if (slot == null) {
                if (aComponent == null) {
                    return;
                }
                slot = new Slot(row);
                slots.addElement(slot);
            }
            slot.detailComponent = aComponent;

            if (slot.expandedComponent == null && slot.detailComponent == null) {
                slots.removeElement(slot);
            }
        }

        private Component getDetailComponent(int row) {
            Slot slot = findSlot(row);

            if (slot != null) {
                return slot.detailComponent;
            }
            return null;
        }

        /**
         * False for any row without a slot, including negative rows.
         */
        protected boolean hasExpandedComponent(int row) {
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.row == row && slot.expandedComponent != null) {
                    return true;
                }
            }
            return false;
        }

        protected boolean hasDetailComponent(int row) {
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.row == row && slot.detailComponent != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The result follows slot order, not row order; each entry is converted with toModelRow
         * when model rows are asked for.
         */
        protected int[] getExpandedRows(boolean isModel) {
            Vector expandedRows = new Vector();

            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.expandedComponent != null) { // this is an expansion
                    // slot
                    expandedRows.addElement(new Integer(slot.row));
                }
            }
            int[] result = new int[expandedRows.size()];

            for (int i = 0; i < expandedRows.size(); i++) {
                int element =
                    ((Integer) expandedRows.elementAt(i)).intValue();

                if (isModel) {
                    element = toModelRow(element);
                }
                result[i] = element;
            }

            return result;
        }

        protected int[] getDetailRows(boolean isModel) {
            Vector detailRows = new Vector();

            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.detailComponent != null) { // this is a detail slot
                    detailRows.addElement(new Integer(slot.row));
                }
            }
            int[] result = new int[detailRows.size()];

            for (int i = 0; i < detailRows.size(); i++) {
                int element =
                    ((Integer) detailRows.elementAt(i)).intValue();

                if (isModel) {
                    element = toModelRow(element);
                }
                result[i] = element;
            }

            return result;
        }

        /**
         * Every slot at or after the inserted view row moves down one before the control table is
         * told: slots at 2 and 5 become 3 and 6 after an insert at 2.
         */
        protected void onRowInserted(int aRow) {
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = (Slot) slots.elementAt(i);

                if (slot.row >= aRow) {
                    slot.row++;
                    slots.setElementAt(slot, i);
                }
            }
            fireTableRowsInserted(aRow, aRow);
        }

        /**
         * The slot on the deleted row is dropped and later slots move up one: slots 1, 3 and 6
         * become 1 and 5 after deleting row 3.
         */
        protected void onRowDeleted(int aRow) {
            Slot slot = findSlot(aRow);

            if (slot != null) {
                slots.removeElement(slot);
            }

            for (int i = 0; i < slots.size(); i++) {
                slot = (Slot) slots.elementAt(i);

                if (slot.row > aRow) {
                    slot.row--;
                    slots.setElementAt(slot, i);
                }
            }
            fireTableRowsDeleted(aRow, aRow);
        }
    }

    /**
     * Shows one fixed-width control cell per row. Its renderer draws expand and collapse icons,
     * and its editor toggles expansion.
     */
    public class ControlTable extends RowHeightTable {
        int columnWidth = 24;

        protected ControlTable() {
            setRowHeight(22);
            setAutoscrolls(false);
            // Off because the single column is added by hand below; automatic creation could
            // replace it when the model is set.
            setAutoCreateColumnsFromModel(false);
            TableColumn column = new TableColumn();

            column.setHeaderValue(" ");
            column.setMaxWidth(columnWidth);
            column.setMinWidth(columnWidth);
            column.setPreferredWidth(columnWidth);
            column.setResizable(false);
            column.setWidth(columnWidth);
            column.setModelIndex(0);
            column.setCellRenderer(new ControlRenderer());
            column.setCellEditor(new ControlEditor());
            addColumn(column);
            setModel(new ExpansionModel());
            setOpaque(true);
            setMaximumSize(new Dimension(columnWidth, columnWidth));
            setShowGrid(false);
            setShowVerticalLines(false);
            setCellSelectionEnabled(false);
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(false);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            updateUI();
        }

        public void updateUI() {
            super.updateUI();

            if (ExpandableTable.this != null) {
                setBackground(getControlColor());
                setGridColor(getControlColor());
            }
        }

        /**
         * The returned rectangle always includes intercell spacing, whatever the caller asks for.
         */
        public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
            return super.getCellRect(row, column, true);
        }

        /**
         * Overrides the behavior of JTable to forbid editing the control of a
         * row covered by an expanded panel.
         *
         * @param row the row being edited
         * @param column the column being edited
         * @return false if no edition should be allowed
         */
        public boolean isCellEditable(int row, int column) {
            // Editable here means the row can be toggled: the model must be a RowComponentSource,
            // the row must not be the one under an expanded row, and the model's isItemEnabled
            // must allow it.
            if (
                !(mainTable.getModel() instanceof RowComponentSource)) {
                return false;
            }
            RowComponentSource model =
                (RowComponentSource) mainTable.getModel();

            if (((ExpansionModel) getModel()).hasExpandedComponent(row - 1)) { // the row shows an expanded panel
                return false;
            }
            return model.isItemEnabled(row);
        }

        /**
         * Acts at the moment editing starts: it toggles expansion and schedules its own stop, so
         * no real editor component is ever used.
         */
        class ControlEditor extends ListenableCellEditor implements
            TableCellEditor {
            final JLabel label;
            private Object value;
            private int clickCount = 1;

            ControlEditor() {
                label = new JLabel();
                // Copies the static default once, when the editor is built.
                setClickCount(getDefaultClickCount());
            }

            public Component getLabel() {
                return label;
            }

            public void setClickCount(int clickCount) {
                this.clickCount = clickCount;
            }

            public int getClickCount() {
                return clickCount;
            }

            public void setValue(Object aValue) {
                this.value = aValue;
            }

            public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
                // Stops any edit in the main table first, since toggling inserts or removes a row
                // below.
                if (mainTable.isEditing()) {
                    mainTable.getCellEditor().stopCellEditing();
                }
                // The toggle happens as the edit starts; the label returned is an empty
                // placeholder.
                setExpanded(row, !isExpanded(row));
                // The stop is deferred until the current event has been handled, so JTable can
                // finish installing the editor before it is removed; focus then goes back to the
                // control table.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        stopCellEditing();
                        ControlTable.this.requestFocus();
                    }
                });
                return label;
            }

            public Object getCellEditorValue() {
                return value;
            }

            /**
             * Mouse events must reach the click count, so with 2 a single click does nothing. Any
             * other event starts the edit and therefore toggles the row.
             */
            public boolean isCellEditable(EventObject anEvent) {
                if (anEvent instanceof MouseEvent) {
                    return ((MouseEvent) anEvent).getClickCount()
                        >= clickCount;
                }
                else {
                    return true;
                }
            }
        }

        /**
         * A specialized renderer displaying tree controls.
         */
        public class ControlRenderer extends DefaultTableCellRenderer {
            protected transient Icon collapsedIcon;
            protected transient Icon expandedIcon;
            Border cellBorder;
            /**
             * Holds hasFocus from the last render call and is read by paintBorder to draw the
             * focus rectangle.
             */
            boolean selected;

            protected ControlRenderer() {
                setOpaque(true);
                setHorizontalAlignment(JLabel.CENTER);
                updateUI();
            }

            /**
             * Reloads the border and icons from the look and feel, falling back to a raised bevel
             * and the Metal tree icons.
             */
            public void updateUI() {
                super.updateUI();
                cellBorder = (Border) UIManager.get("TableHeader.cellBorder");
                if (cellBorder == null) {
                    cellBorder = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
                }
                setBorder(cellBorder);
                expandedIcon = (Icon) UIManager.get("Tree.expandedIcon");
                if (expandedIcon == null) {
                    expandedIcon =
                        MetalIconFactory.getTreeControlIcon(false);
                }
                collapsedIcon = (Icon) UIManager.get("Tree.collapsedIcon");
                if (collapsedIcon == null) {
                    collapsedIcon =
                        MetalIconFactory.getTreeControlIcon(true);
                }
            }

            /**
             * Paints the border, and a focus rectangle if the cell has focus.
             */
            protected void paintBorder(Graphics g) {
                // With no border, as on the row under an expanded row, draws a vertical line
                // through the middle and one along the bottom in the foreground color: gray
                // normally, the control color on the last row so the bottom line blends in.
                if (getBorder() == null) {
                    g.setColor(getForeground());

                    Dimension d = getSize();

                    g.drawLine(d.width / 2, 0, d.width / 2, d.height);
                    g.drawLine(0, d.height - 1, d.width, d.height - 1);
                }
                else {
                    super.paintBorder(g);
                }

                if (selected) {
                    Color foregroundColor;

                    foregroundColor = UIManager.getColor("CheckBox.focus");
                    if (foregroundColor == null) {
                        foregroundColor = getForeground();
                    }
                    g.setColor(foregroundColor);

                    // The focus rectangle sits one pixel inside the cell.
                    drawFocusRect(g, 1, 1, getWidth() - 3, getHeight() - 3);
                }
            }

            public Component getTableCellRendererComponent(
                JTable aTable,
                Object aValue,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
                // Focus, not selection, decides whether paintBorder draws the focus rectangle.
                selected = hasFocus;
                if (isSelected) {
                    setBackground(ControlTable.this.getSelectionBackground());
                }
                else {
                    setBackground(ExpandableTable.this.getControlColor());
                }
                // Gray is the default line color for the borderless drawing of rows under expanded
                // rows.
                setForeground(Color.gray);

                if (isExpanded(row - 1)) { //for easier rendering of the
                    // rowHeader column, the detail panel is considered to be
                    // the row above
                    if (row == getRowCount() - 1) { // if we are the last detail
                        // component, don't draw a divider line.
                        setForeground(ExpandableTable.this.getControlColor());
                    }
                    setBorder(null);
                    setIcon(null);

                    return (this);
                }
                // The border is restored because the same renderer was stripped of it for a row
                // under an expanded row.
                setBorder(cellBorder);

                // init the default icon to ensure the renderer doesn't display
                // the previous one
                if (!isCellEditable(row, column)) {
                    setIcon(null);
                    return this;
                }

                if (isExpanded(row)) {
                    setIcon(expandedIcon);
                }
                else {
                    setIcon(collapsedIcon);
                }
                return this;
            }
        }

        /**
         * Adds an offset DetailPanel to the main table and records it in the slot before the extra
         * row is inserted. The insert reaches tableChanged, which shifts only slots at or after
         * row + 1, so this slot stays put. The new row then takes the panel's preferred height.
         */
        private void expandRow(int row, JComponent aDetail) {
            if (
                !(mainTable.getModel() instanceof RowComponentSource)) {
                return;
            }
            if (isExpanded(row)) { // it has already been set
                return;
            }
            DetailPanel dp = new DetailPanel(aDetail, true);

            // The panel is a child of the main table, laid over the cells and placed by
            // updateBounds.
            mainTable.add(dp);
            ((ExpansionModel) getModel()).setExpandedComponent(row, dp);

            RowComponentSource model =
                (RowComponentSource) mainTable.getModel();

            // A DefaultTableModel really gets an empty row; any other AbstractTableModel only
            // fires the insert event, leaving its row count to the model itself.
            if (model instanceof DefaultTableModel) {
                ((DefaultTableModel) model).insertRow(
                    row + 1,
                    new Vector());
            }
            else if (model instanceof AbstractTableModel) {
                ((AbstractTableModel) model).fireTableRowsInserted(
                    row + 1,
                    row + 1);
            }
            SwingUtilities.updateComponentTreeUI(aDetail);
            aDetail.invalidate();
            // Clears all selection in the main table, since the row indexes have just shifted.
            mainTable.removeRowSelectionInterval(
                0,
                mainTable.getRowCount() - 1);

            // give the inserted row the height of the expanded panel
            mainTable.setRowHeight(row + 1, dp.getPreferredSize().height);
            // Placed after the height change so the panel picks up the new cell height.
            dp.updateBounds();
            dp.invalidate();
            dp.repaint();
        }

        /**
         * Detaches the panel first, which stops any editing inside it and removes it from the
         * table. It then removes the extra row, whose DELETE event shifts later slots up and
         * shrinks an enclosing row, and finally clears the slot.
         */
        private void collapseRow(int row) {
            if (
                !(mainTable.getModel() instanceof RowComponentSource)) {
                return;
            }
            if (!isExpanded(row)) { // it has already been unset
                return;
            }
            RowComponentSource model =
                (RowComponentSource) mainTable.getModel();
            ExpansionModel em = (ExpansionModel) getModel();
            Component component = em.getExpandedComponent(row);

            // The row is removed only when the slot holds a DetailPanel.
            if (component instanceof DetailPanel) {
                ((DetailPanel) component).detach();
                if (model instanceof DefaultTableModel) {
                    ((DefaultTableModel) model).removeRow(row + 1);
                }
                else if (model instanceof AbstractTableModel) {
                    ((AbstractTableModel) model).fireTableRowsDeleted(
                        row + 1,
                        row + 1);
                }
            }
            // Clearing the expanded component removes the slot unless the row also has a detail
            // panel.
            em.setExpandedComponent(row, null);
        }
    }

    /**
     * After a resize, every DetailPanel child recomputes its bounds, since its width follows the
     * table's visible width.
     */
    private class ResizeListener extends ComponentAdapter {
        public final void componentResized(ComponentEvent e) {
            Component currentContainer;

            for (int i = 0; i < getComponentCount(); i++) {
                currentContainer = getComponent(i);

                if (currentContainer instanceof DetailPanel) {
                    DetailPanel cp = (DetailPanel) currentContainer;

                    cp.updateBounds();
                }
            }
        }
    }

    /**
     * A panel laid over a row of the table, holding provided content
     * (detail forms).
     */
    class DetailPanel extends JPanel {
        ExpandableTable ownerTable;
        JComponent detailComponent;
        DetailListener listener;
        boolean offsetRow; // true if should be offset by one (panel of an expanded row, shown below it)

        /**
         * Offset panels, placed under an expanded row, get a 10-pixel inset border that draws a
         * connector. The content fills the center, and a listener on it keeps the row height in
         * step with the content's size. The owner is fixed to the table that built the panel.
         */
        DetailPanel(JComponent aComponent, boolean isOffset) {
            setOpaque(true);
            offsetRow = isOffset;

            if (offsetRow) {
                setBorder(new DetailBorder(new Insets(10, 10, 10, 10)));
            }
            detailComponent = aComponent;
            ownerTable = mainTable;
            this.setLayout(new BorderLayout());
            // The background is taken once here; paint falls back to other colors if it is null.
            this.setBackground(getControlColor());
            this.add(aComponent, BorderLayout.CENTER);
            listener = new DetailListener();
            aComponent.addComponentListener(listener);
            updateUI();
        }

        /**
         * Draws an L-shaped connector and a bottom line. With 10-pixel insets, the vertical line
         * runs at x = 3 from y = 0 to 15, then across to x = 10 at y = 15.
         */
        class DetailBorder extends EmptyBorder {
            DetailBorder(int top, int left, int bottom, int right) {
                super(top, left, bottom, right);
            }

            DetailBorder(Insets border) {
                super(border);
            }

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                Color old = g.getColor();
                g.setColor(Color.gray);
                // The connector uses only the insets and ignores the x and y offsets passed in.
                g.drawLine(left / 3, 0, left / 3, top + top / 2);
                g.drawLine(left / 3, top + top / 2, left, top + top / 2);
                g.drawLine(x, y + height - 1, x + width, y + height - 1);
                g.setColor(old);
            }
        }
        protected boolean isOffsetRow() {
            return offsetRow;
        }

        /**
         * Resolves to the enclosing table's uniform row height.
         */
        protected int getDefaultRowHeight() {
            return getRowHeight();
        }

        /**
         * Fills the clip area first with the first non-null color among the background, the
         * control color, the look-and-feel "control" color and light gray, then paints normally.
         */
        public void paint(Graphics g) {
            Rectangle panelRectangle = g.getClipBounds();
            Color color = getBackground();

            if (color == null) {
                color = ExpandableTable.this.getControlColor();
                if (color == null) {
                    color = UIManager.getColor("control");
                    if (color == null) {
                        color = Color.lightGray;
                    }
                }
            }
            g.setColor(color);
            g.fillRect(
                panelRectangle.x,
                panelRectangle.y,
                panelRectangle.width,
                panelRectangle.height);
            super.paint(g);
        }

        /**
         * Also runs from the JPanel constructor before ownerTable is set; updateBounds does
         * nothing then.
         */
        public void updateUI() {
            super.updateUI();
            setOpaque(true);
            updateBounds();
        }

        protected ExpandableTable getOwnerTable() {
            return ownerTable;
        }

        /**
         * The slot lookup returns -1 once the slot has been cleared.
         */
        protected int getRowIndex() {
            return ((ExpansionModel) controlTable.getModel()).findRowOf(this);
        }

        /**
         * The panel spans the table's visible width, not the column widths, and takes the height
         * and position of the covered row, which is the next row for offset panels.
         */
        protected void updateBounds() {
            if (ownerTable != null) {
                invalidate();

                int row = getRowIndex();

                if (offsetRow) {
                    row++;
                }
                Rectangle tableVisibleRect = ownerTable.getVisibleRect();
                Rectangle cellRect = ownerTable.getCellRect(row, 0, true);

                // Width from the visible rectangle, height from the cell.
                setSize(tableVisibleRect.width, cellRect.height);
                setLocation(cellRect.x, cellRect.y);
            }
        }

        /**
         * Goes depth-first through the content and stops editing in every nested table, so pending
         * edits are ended before the panel is removed.
         */
        private void stopEditingIn(Component component) {
            if (component instanceof Container) {
                final Container container = (Container) component;

                for (int i = 0; i < container.getComponentCount(); i++) {
                    stopEditingIn(container.getComponent(i));
                }
            }

            if (component instanceof JTable) {
                final JTable table = (JTable) component;

                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        }

        /**
         * Must be called while the panel still has a parent. Afterwards ownerTable is null, so
         * updateBounds does nothing and getOwnerTable returns null.
         */
        protected void detach() {
            stopEditingIn(detailComponent);
            detailComponent.removeComponentListener(listener);
            this.getParent().remove(this);

            // release the references held by this panel
            listener = null;
            ownerTable = null;
            detailComponent = null;
        }

        private class DetailListener extends ComponentAdapter {
            /**
             * When the content moves, the panel is moved back to its row's cell; this uses
             * ownerTable, which stays set until detach removes this listener.
             */
            public void componentMoved(ComponentEvent e) {
                int row = getRowIndex();

                if (offsetRow) {
                    row++;
                }
                Rectangle cellRect = ownerTable.getCellRect(row, 0, true);
                setLocation(cellRect.x, cellRect.y);
            }

            /**
             * Clears the stored preferred size so it is recomputed from the content, then sets the
             * covered row to that height.
             */
            public final void componentResized(ComponentEvent e) {
                setPreferredSize(null);
                doLayout();
                int row = getRowIndex();

                if (offsetRow) {
                    row++;
                }
                // The row height is changed only while the panel has a parent and a positive
                // preferred height.
                if (getParent() != null && getPreferredSize().height > 0) {
                    // fit the row to the panel while it is still attached
                    getOwnerTable().setRowHeight(
                        row,
                        getPreferredSize().height);
                }
            }
        }
    }
}
