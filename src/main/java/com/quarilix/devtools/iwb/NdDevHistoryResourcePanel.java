/*
 * Shows the stored versions of one element in a four-column table (version id, date, author,
 * comment) and lets the user open, compare or inspect them. setResource records the element and
 * then builds a HistoryTableModel, whose constructor reads that element from the enclosing panel
 * and loads its history from the versioning manager, so the assignment must come first. The table
 * reads rows back through the model by row index. Cells trim multi-line comments to their first
 * line, while tool tips show the full text. A popup offers commands based on how many rows are
 * selected, item listeners hear of selection changes while the table has focus, and a double-click
 * compares the element with the selected version.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.FontAwareCommand;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.MultiLineToolTip;
import com.quarilix.devtools.ui.TableSorter2;
import com.quarilix.devtools.ui.ObjectTableModel;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Standard Panel which displays historical versions of an element.
 */
public class NdDevHistoryResourcePanel extends NdDevJPanel {

    /**
     * Matches the -1 that JTable.rowAtPoint and columnAtPoint return for a point outside any row
     * or column, and that getSelectedRow returns when nothing is selected; those results are
     * compared against it below.
     */
    public static final int NO_ROW = -1;
    /**
     * Localized column headers, put on the four table columns in HistoryTable's constructor.
     */
    public static final String versionIdHeader =
            NdStrings.getString("VersionID"); //$NON-NLS-1$
    public static final String commentHeader =
            NdStrings.getString("VersionComment"); //$NON-NLS-1$
    public static final String authorHeader =
            NdStrings.getString("Author"); //$NON-NLS-1$
    public static final String dateHeader =
            NdStrings.getString("VersionDate"); //$NON-NLS-1$
    private NdAdvisorBuilderContext advisorContext;
    /**
     * Element whose history is shown; null until setResource is called, and read by the model
     * constructor, the popup menu and the double-click compare.
     */
    private NdDevResource resource;
    private HistoryTable historyTable;

    /**
     * Builds the table with its fixed columns but no history rows; rows appear only after
     * setResource installs a model.
     */
    public NdDevHistoryResourcePanel(NdAdvisorBuilderContext advisorContext) {
        super(advisorContext);
        this.advisorContext = advisorContext;
        historyTable = new HistoryTable(advisorContext);
        JScrollPane scrollPane = new JScrollPane(historyTable);
        // The vertical scroll bar is turned off because setResource sizes the viewport to hold
        // every row.
        scrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        /* fix up the renderers */
        historyTable.getColumnModel().getColumn(3).setCellRenderer(
                new CommentCellLabelRenderer());
        // A double-click compares the element with the selected version; a logically deleted
        // version is refused with an error dialog before any cursor change or compare runs.
        historyTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (historyTable.isSelectedVersionADeletion()) {
                        getContext().getDialogs().showErrorDialog(historyTable, NdStrings.getString("UnableToOpenLogicallyDeletedVersion"));
                        return;
                    }
                    int selectedRow = historyTable.getSelectedRow();
                    // The version id is read from model column 0 using the table's selected row
                    // index directly.
                    String selectedVersionId = ((HistoryTableModel) historyTable.getModel()).getDisplayValueAt(selectedRow, 0).toString();
                    BuilderContextHelper builderContextHelper = new BuilderContextHelper(getContext());
                    // Both the panel's wait cursor and the busy cursor are set before the compare,
                    // and the finally block restores both even when compareResource throws, so the
                    // cursor does not stay busy.
                    builderContextHelper.setWaitCursor(NdDevHistoryResourcePanel.this);
                    builderContextHelper.showBusyCursor2();
                    try {
                        getContext().getResources().getVersioningManager().
                                compareResource(resource, selectedVersionId);
                    } finally {
                        builderContextHelper.showDefaultCursor2();
                        builderContextHelper.setDefaultCursor(NdDevHistoryResourcePanel.this);
                    }
                }
            }
        });
        add(scrollPane, BorderLayout.CENTER);
    }

    public HistoryTable getHistoryTable() {
        return this.historyTable;
    }

    /**
     * Table for displaying the version info
     */
    public class HistoryTable extends ActionTable implements
            CommandMarker,
            PopupCommandProvider,
            ItemSelectable {

        /**
         * Context used to look up the open, show-log and compare commands for the popup.
         */
        NdAdvisorBuilderContext advisorContext;
        /**
         * Head of a listener chain built with AWTEventMulticaster; null while no listener is
         * registered, which valueChanged checks before firing.
         */
        ItemListener itemListener;

        /**
         * View column i shows model column i, because the four columns are added in model order;
         * with reordering disabled in the header below, a view column index from columnAtPoint can
         * be used as the model column in getToolTipText.
         */
        public HistoryTable(NdAdvisorBuilderContext advisorContext) {
            super();
            this.advisorContext = advisorContext;
            /* set up columns */
            TableColumn versionColumn = new TableColumn(0);
            versionColumn.setHeaderValue(versionIdHeader);
            addColumn(versionColumn);
            TableColumn dateColumn = new TableColumn(1);
            dateColumn.setHeaderValue(dateHeader);
            addColumn(dateColumn);
            TableColumn authorColumn = new TableColumn(2);
            authorColumn.setHeaderValue(authorHeader);
            addColumn(authorColumn);
            TableColumn commentColumn = new TableColumn(3);
            commentColumn.setHeaderValue(commentHeader);
            addColumn(commentColumn);
            this.getTableHeader().setReorderingAllowed(false);
        }

        /**
         * Overload taking only the sorter type; a plain HistoryTableModel passed to setModel
         * resolves to the inherited setModel instead.
         */
        public void setModel(HistoryTableSorter model) {
            super.setModel(model);
        }

        /**
         * Casts the current model, so this works only while a HistoryTableSorter is installed.
         */
        public HistoryTableSorter getSorterModel() {
            return (HistoryTableSorter) getModel();
        }

        /**
         * This table does not use custom edit commands.
         */
        public boolean usingCustomEditCommands() {
            return false;
        }

        /**
         * Add the actual popup menu commands
         */
        public void addPopupCommands(CommandPopupMenu menu, Point where) {
            menu.addSeparator();

            /* the menu content depends on the number of selected rows */
            int numberOfSelectedRows = getHistoryTable().getSelectedRowCount();
            if (numberOfSelectedRows == 1) {
                /* add open and show log */
                menu.addCommand(
                        advisorContext.getCommandManager().getSingleRowCommands().
                                getOpenCommand());
                menu.addCommand(
                        advisorContext.getCommandManager().getSingleRowCommands().
                                getShowLogCommand());
            } else if (numberOfSelectedRows == 2) {
                // Compare is enabled only when the element exists, its wrapped object supports a
                // visual difference, and it belongs to a project that is not a temporary project;
                // every other case disables it. Example: two rows selected for an element in a
                // temporary project give a disabled compare entry.
                FontAwareCommand compareCommand =
                        advisorContext.getCommandManager().getMultiRowCommands().
                                getCompareCommand();
                if (resource != null &&
                        NdPromDiffQueryUtil.canShowVisualDifference(resource.getWrappedObject())) {
                    if (resource.getProject() != null && !ProjectManager.
                            isTemporaryProjectResource(resource.getProject())) {
                        compareCommand.setEnabled(true);
                    } else {
                        compareCommand.setEnabled(false);
                    }
                } else {
                    compareCommand.setEnabled(false);
                }
                // For template objects the compare command is left out of the menu altogether,
                // whatever its enabled state.
                if (!(resource.getWrappedObject() instanceof NdPromTemplate)) {
                    menu.addCommand(
                            advisorContext.getCommandManager().getMultiRowCommands().
                                    getCompareCommand());
                }
            }
        }

        /**
         * Returns null when no row is selected; with several selected, getSelectedRow gives the
         * lowest selected index, so that row's id is returned.
         */
        public String getSelectedVersionID() {
            int row = getSelectedRow();
            if (row < 0) {
                return null;
            }
            return getVersionIdAt(row);
        }

        /**
         * Returns null rather than an empty array when nothing is selected; otherwise one id per
         * selected row, in the order getSelectedRows reports them.
         */
        public String[] getSelectedVersionIDs() {
            int[] rows = getSelectedRows();
            String[] versionIDs = null;
            if (rows.length > 0) {
                versionIDs = new String[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    versionIDs[i] = getVersionIdAt(rows[i]);
                }
            }
            return versionIDs;
        }

        /**
         * Column 0's display value is the version id string.
         */
        private String getVersionIdAt(int row) {
            return ((HistoryTableModel) this.getModel()).
                    getDisplayValueAt(row, 0).toString();
        }

        /**
         * False when nothing is selected; with several rows selected only the lowest-index
         * selected row is checked.
         */
        public boolean isSelectedVersionADeletion() {
            int row = getSelectedRow();
            if (row < 0) {
                return false;
            }
            NdDevHistoryResource resourceAtRow = ((HistoryTableModel) this.getModel()).
                    getResourceAt(row);

            return resourceAtRow.isDeleted();
        }

        /**
         * Return the element whose history we're viewing.
         */
        public NdDevResource getVersionedResource() {
            return resource;
        }

        /**
         * show multi-line tooltips, needed for comment column.
         */
        public JToolTip createToolTip() {
            // MultiLineToolTip lets the full comment, line feeds included, appear in the tool tip.
            JToolTip tip = new MultiLineToolTip();
            tip.setComponent(this);
            return tip;
        }

        /** 
         * Return the tool tip for the table cell at the given mouse event.
         * The default for this method is to return the long text display value
         * for the given cell that is under the mouse pointer.
         * @param event the mouse event
         * @return the text for the given table cell tooltip
         */
        public String getToolTipText(MouseEvent event) {
            // Uses getDisplayValueAt rather than getValueAt so the tool tip holds the untruncated
            // comment; returns null, so no tool tip shows, when the pointer is outside any cell or
            // the value is null.
            Point P = event.getPoint();
            int columnIndex = this.columnAtPoint(P);
            int rowIndex = this.rowAtPoint(P);
            Object o = null;
            if (rowIndex != NO_ROW && columnIndex != NO_ROW) {
                HistoryTableModel m = (HistoryTableModel) this.getModel();
                o = m.getDisplayValueAt(rowIndex, columnIndex);
            }
            return o != null ? o.toString() : null;
        }

        /*
         * code to invoke the item listener for this table when the selection
         * changes.
         */
        public void valueChanged(ListSelectionEvent e) {
            // The superclass call keeps the table's own selection handling; listeners are then
            // told only while the table has focus, so selection changes made without focus send no
            // item event.
            super.valueChanged(e);
            if (hasFocus() && itemListener != null) {
                int selectedRow = this.getSelectedRow();
                // An item event is sent only for a row inside the current row count; its item is
                // the NdDevHistoryResource at the lowest selected index, marked SELECTED.
                if (selectedRow != NO_ROW &&
                        selectedRow < this.getRowCount()) {
                    NdDevHistoryResource selectedResource =
                            ((HistoryTableModel) this.getModel()).getResourceAt(selectedRow);
                    itemListener.itemStateChanged(new ItemEvent(this,
                                    ItemEvent.ITEM_STATE_CHANGED, selectedResource, ItemEvent.SELECTED));
                }
            }
        }

        /* returns the currently selected resources -
         * the returned items are NdDevHistoryResource objects.
         */
        public Object[] getSelectedObjects() {
            // One entry per selected row, each the NdDevHistoryResource at that row; an empty
            // selection gives an empty array, unlike getSelectedVersionIDs.
            HistoryTableModel model = (HistoryTableModel) this.getModel();
            int[] selectedRows = this.getSelectedRows();
            Object[] selectedObjects = new Object[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                selectedObjects[i] = model.getResourceAt(selectedRows[i]);
            }
            return selectedObjects;
        }

        /**
         * AWTEventMulticaster chains listeners so the single itemListener field can notify
         * several; adding or removing null leaves the chain as it was.
         */
        public synchronized void addItemListener(ItemListener l) {
            itemListener = AWTEventMulticaster.add(itemListener, l);
        }

        public synchronized void removeItemListener(ItemListener l) {
            itemListener = AWTEventMulticaster.remove(itemListener, l);
        }
    } // end of inner class HistoryTable

    /**
     * Table model for displaying version info
     */
    private class HistoryTableModel extends ObjectTableModel {

        NdAdvisorBuilderContext advisorContext;

        /**
         * Create a table model for the version info.
         */
        public HistoryTableModel(NdAdvisorBuilderContext advisorContext) {
            super();
            NdDevHistoryResource[] resources;
            this.advisorContext = advisorContext;
            // Loads every history entry for the panel's current resource at construction, so this
            // model must be created after resource is assigned.
            NdDevVersioningManagerBase versioningManager = advisorContext.getVersioning();
            try {
                resources = versioningManager.getHistoryResources(resource);
                // A null result leaves the model empty; a repository failure is shown through the
                // query manager instead of propagating, so the panel still gets a model.
                if (resources == null) return;
                for (int i = 0; i < resources.length; i++) {
                    addRow(resources[i]);
                }
            } catch (NdRepositoryException e) {
                advisorContext.getQueryManager().showException(e);
            }
        }

        /**
         * Fixed at 4 to match the columns added in HistoryTable; the column bounds checks below
         * rely on it.
         */
        public int getColumnCount() {
            return 4;
        }

        /**
         * Return the class for the columns.
         */
        public Class getColumnClass(int col) {
            // Every column reports String, even though getRawValueAt returns a Date for column 1.
            return String.class;
        }

        /* note: this method does not truncate comments containing
         * a line feed character; multi-line tool tips show the full text.
         */
        public Object getDisplayValueAt(int row, int col) {
            // Rows outside 0 to rowCount-1 and columns at or above 4 give null. Column 1 formats
            // the date in short date and time style for the default locale, so its text changes
            // with the locale.
            if (row >= 0 && row < this.getRowCount() &&
                    col < this.getColumnCount()) {
                NdDevHistoryResource r = (NdDevHistoryResource) this.getRowObject(row);
                switch (col) {
                    case 0:
                        return r.getVersionID();
                    case 1:
                        Date d = r.getDate();
                        return DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                DateFormat.SHORT, Locale.getDefault()).format(d);
                    case 2:
                        return r.getAuthor();
                    case 3:
                        return r.getComment();
                }
            }
            return null;
        }

        /* this method is to fix up the the long text display - 
         * if we see any line feeds in the comment,
         * we'll truncate it and add an ellipsis
         */
        public Object getValueAt(int row, int col) {
            // Column 3 is cut at its first line feed when that line feed is past index 0: a
            // comment "Fixed build\nsee notes" becomes "Fixed build...". A comment starting with a
            // line feed, an empty comment and every other column come back unchanged.
            Object aValue = getDisplayValueAt(row, col);
            if (aValue != null && col == 3) {
                String s = aValue.toString();
                if (s.length() > 0) {
                    int lineFeedpos = s.indexOf('\n');
                    if (lineFeedpos > 0) {
                        // truncate the string...
                        return s.substring(0, lineFeedpos) + "...";
                    }
                    return s;
                }
            }
            return aValue;
        }

        public void setValueAt(Object aValue, int row, int column) {
            super.setValueAt(aValue, row, column);
        }

        /**
         * You can't edit version information!
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Always false, so no cell can be edited in place.
            return false;
        }

        /**
         * return the raw value as an object, for the table sorter
         */
        public Object getRawValueAt(int row, int col) {
            // Same bounds as getDisplayValueAt, but column 1 returns the Date object itself
            // instead of formatted text.
            if (row >= 0 && row < this.getRowCount() &&
                    col < this.getColumnCount()) {
                NdDevHistoryResource r = (NdDevHistoryResource) this.getRowObject(row);
                switch (col) {
                    case 0:
                        return r.getVersionID();
                    case 1:
                        return r.getDate();
                    case 2:
                        return r.getAuthor();
                    case 3:
                        return r.getComment();
                }
            }
            return null;
        }

        /**
         * Return the NdDevHistoryResource at the given index
         */
        public NdDevHistoryResource getResourceAt(int index) {
            // The index is a model row and is not bounds-checked here, so callers must pass an
            // existing row.
            return (NdDevHistoryResource) this.getRowObject(index);
        }

        /**
         * Return the sorted view row holding the given resource's version, or -1
         */
        public int findRowOf(NdDevResource resource) {
            // Scans model rows in order comparing version ids with equals, and on the first match
            // converts the model index to a view index through the installed sorter; a null
            // resource or no match gives -1.
            if (resource == null) return -1;
            String targetVersionId = resource.getVersionID();
            int rows = this.getRowCount();
            for (int i = 0; i < rows; i++) {
                NdDevHistoryResource r = (NdDevHistoryResource) this.getRowObject(i);
                if (targetVersionId.equals(r.getVersionID()))
                    return getHistoryTable().getSorterModel().viewIndexOf(i);
            }
            return -1;
        }

        /**
         * Put the new resource in a new row of the table.
         */
        public void addResource(NdDevHistoryResource resource) {
            // Null resources are skipped rather than added as empty rows.
            if (resource != null) {
                addRow(resource);
            }
        }
    }// end inner class HistoryTableModel

    /**
     * Sorter over an ObjectTableModel whose row order comes from compareRowsByColumn.
     */
    public class HistoryTableSorter extends TableSorter2 {

        public HistoryTableSorter() {
        }

        public HistoryTableSorter(ObjectTableModel model) {
            super(model);
        }

        public Object getMasterRowItemAt(int index) {
            return this.getRowObject(index);
        }

        /**
         * Compares two rows by the raw value of the given column, read as a String.
         */
        public int compareRowsByColumn(int row1, int row2, int col) {
            // Reads raw values from the history model behind the table's sorter. Null sorts before
            // any value and two nulls are equal; otherwise the values are compared as Strings and
            // the result clamped to -1, 0 or 1. String.compareTo is lexicographic, so version id
            // "1.10" sorts before "1.9".
            HistoryTableModel model = (HistoryTableModel) getHistoryTable().
                    getSorterModel().getModel2();
            Object aObject = model.getRawValueAt(row1, col);
            Object bObject = model.getRawValueAt(row2, col);
            if (aObject == null && bObject == null) {
                return 0;
            }
            if (aObject == null) {
                return -1;
            }
            if (bObject == null) {
                return 1;
            }

            String a = (String) model.getRawValueAt(row1, col);
            String b = (String) model.getRawValueAt(row2, col);
            int compareValue = a.compareTo(b);
            if (compareValue < 0) {
                return -1;
            } else if (compareValue > 0) {
                return 1;
            } else {
                return 0;
            }
        }

    } // end inner class HistoryTableSorter

    /**
     * cell renderers for the table
     */
    public class CommentCellLabelRenderer extends DefaultTableCellRenderer {

        public CommentCellLabelRenderer() {
            super();
            /* no border */
            setBorder(null);
        }

        /**
         * The superclass call applies the table's font, colors and selection highlighting;
         * afterwards only the text and the border are replaced.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean isFocused, int row,
                                                       int col) {
            /* this makes the comment cells look like all other cells */
            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, isFocused, row, col);
            /* just display first line of comment */
            String s = (value == null) ? null : value.toString();
            // Only the first line is shown: text up to the first line feed plus "...", so "a\nb"
            // shows as "a..." and a comment starting with a line feed shows as just "..."; null
            // stays null.
            if (s != null) {
                int firstLineFeed = s.indexOf('\n');
                if (firstLineFeed != -1) {
                    // truncate the string...
                    s = s.substring(0, firstLineFeed) + "...";
                }
            }
            // Clearing the border after the superclass call also drops the focus border that
            // DefaultTableCellRenderer puts on the focused cell.
            label.setText(s);
            /* no border */
            label.setBorder(null);
            return label;
        }
    } // end inner class CommentCellLabelRenderer

    /**
     * Shows the history of the given element, replacing any earlier model and its rows.
     */
    public void setResource(NdDevResource resource) {
        /* show the busy message component */
        getContext().getCommandManager().showBusyMessage(NdStrings.
                getString("RetrievingHistory"));
        // Must come before the model is built, because HistoryTableModel's constructor loads
        // history for this field.
        this.resource = resource;
        historyTable.setModel(new HistoryTableModel(advisorContext));
        historyTable.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        /* size the viewport to fit all rows */
        int rowHeight = historyTable.getRowHeight() + historyTable.getRowMargin();
        historyTable.setPreferredScrollableViewportSize(
                new Dimension(500, historyTable.getModel().getRowCount() * rowHeight));
        historyTable.repaint();
        /* clear the busy message component */
        getContext().getCommandManager().clearBusyMessage();
    }

}
