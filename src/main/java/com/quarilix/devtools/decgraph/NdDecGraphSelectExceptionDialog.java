/*
 * Builds a Swing panel with a sortable table of decision results, from which the user marks one as
 * the graph's exception destination, and shows the panel in an editor dialog. The constructor
 * collects the candidate results and the currently stored exception node, then builds the table
 * and lays out the panel, in that order. The inner table model works like a radio-button group:
 * checking a row moves the single selection and repaints the row that was checked before. Pressing
 * OK copies the selected result's name into selectedException, which callers read through
 * getSelectedException after showDialog returns true.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.fairisaac.ruleviz.utils.TableSorter;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel that lets the user pick the exception result of a decision graph.
 */
public class NdDecGraphSelectExceptionDialog extends JPanel
{

    /**
     * These labels are looked up once, when the class loads, and are shared by every instance.
     */
    static final String selectExceptionDialogTitle = NdStrings.lookup("SelectExceptionDialogTitle");
    static final String emptyValue = "";

    static final String idColumn = NdStrings.lookup("ID");
    static final String exceptionColumn = NdStrings.lookup("Exception");
    static final String actionsColumn = NdStrings.lookup("Actions");
    private NdDecGraphViewModel viewModel;
    private DecisionGraph graph;
    private DecisionGraphWorkspace workspace;
    private NdEditorContext editorContext;
    /**
     * This stays null until the OK button's validateEditor runs.
     */
    String selectedException;

    private JTable table;
    ActionExceptionModel model;
    private NdDialogFactory.EditorOKButton okButton;

    private List<DecisionResult> results;
    private DecisionResult exceptionNode;

    public NdDecGraphSelectExceptionDialog(NdEditorContext editorContext,
                                           NdDecGraphViewModel viewModel,
                                           NdDecGraphView view)
    {
        super();
        this.viewModel = viewModel;
        if (viewModel instanceof NdDevDecGraphViewModel)
            workspace
                = ((NdDevDecGraphViewModel) viewModel).getWorkspace();
        graph = view.getDecisionGraph2();
        this.editorContext = editorContext;

        // configure list of possible exception destinations
        try
        {
            // An empty graph offers every result in the data dictionary, copied into a new list;
            // otherwise only the actions the data definition reports as used are offered.
            if (graph.isEmpty())
            {
                results = new ArrayList<>();
                results.addAll(workspace.getDataDefinition().getDataDictionary().
                        getAllResults());
            }
            else
                results = workspace.getDataDefinition().getUsedActions();
        }
        catch (UnknownKeyException e)
        {
            // The checked exception is rethrown unchecked, so construction fails instead of
            // producing a table without rows.
            throw new RuntimeException(e);
        }
        // The stored exception node becomes the model's initial selection, so its row starts
        // checked; if it is null, no row is checked.
        exceptionNode = graph.getState().getDecisionGraphProperties().
                getExceptionNode();

        // createTable reads results and exceptionNode, so both must be assigned before this call.
        createTable();

        initLayout();
    }

    public void createTable()
    {

        TableSorter sorter;

        // create the data model for the grid
        model = new ActionExceptionModel(results, exceptionNode,
                graph.getDataDictionary().getResultKey());


        // setup sorter and table
        table = new JTable(sorter = new TableSorter(model));

        // Tell the sorter about the table's column header
        sorter.setTableHeader(table.getTableHeader());

        // set column header
        TableColumn column = table.getColumn(model.getColumnName(
                ActionExceptionModel.COLUMN_SELECT));
        // Equal minimum, maximum and preferred widths fix the checkbox column at 100 pixels.
        column.setMaxWidth(100);
        column.setMinWidth(100);
        column.setPreferredWidth(100);

        // Columns are found by header text, so getColumnName(COLUMN_CATEGORY_ID) resolves to the
        // idColumn label.
        column = table.getColumn(model.getColumnName(
                ActionExceptionModel.COLUMN_CATEGORY_ID));
        if (column != null)
        {
            column.setPreferredWidth(75);
            column.setMinWidth(20);
            column.setMaxWidth(100);
        }

    }

    private void initLayout()
    {
        // init the layout
        setLayout(new BorderLayout());

        JScrollPane sp = new JScrollPane(table);
        sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        add(sp, BorderLayout.CENTER);

    }

    public String getSelectedException()
    {
        return selectedException;
    }

    public boolean showDialog(Component parent)
    {
        NdDialogFactory df = editorContext.getDialogFactory();

        // A new OK button is created on each call, and the model's setValueAt enables this same
        // instance.
        okButton = new NdDialogFactory.EditorOKButton()
        {
            // Runs when OK is pressed: it copies the current selection's name and always accepts.
            public boolean validateEditor()
            {
                // set the selected exception
                selectedException = NdDecGraphSelectExceptionDialog.this.model.getException();
                return true;
            }
        };

        Object[] buttons =
        {
            okButton,
            NdDialogFactory.ND_CANCEL_OPTION
        };

        int retval = editorContext.getDialogFactory().showEditorDialog(
                parent, this,
                selectExceptionDialogTitle,
                null,
                2,
                buttons, okButton);

        // A return value of 0 counts as acceptance, and okButton is the first entry in buttons.
        return retval == 0;
    }

    public void dispose()
    {
        // clear data
        viewModel = null;
        editorContext = null;
        table = null;
        model = null;
    }

    /**
     * Table model for the action exception table.
     */
    public class ActionExceptionModel extends AbstractTableModel
    {

        /**
         * These indices must match the order of columnNames: 0 is the exception label, 1 the ID
         * label and 2 the actions label.
         */
        private final static int COLUMN_SELECT = 0;
        private final static int COLUMN_CATEGORY_ID = 1;
        private final static int COLUMN_CATEGORY_NAME = 2;
        // Data
        List<DecisionResult> rows;
        DecisionResult selectedResult;
        CategoricalDecisionKey categoryKey;

        public ActionExceptionModel(List<DecisionResult> rows,
                                    DecisionResult selectedResult,
                                    CategoricalDecisionKey categoryKey)
        {
            this.rows = rows;
            this.selectedResult = selectedResult;
            this.categoryKey = categoryKey;
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public String getColumnName(final int column)
        {
            return columnNames[column];
        }

        public int getRowCount()
        {
            return rows.size();
        }

        public Object getValueAt(final int row, final int column)
        {
            switch (column)
            {
                case COLUMN_SELECT:
                    // A row is checked only when it equals the current selection, so with a null
                    // selection every row shows unchecked.
                    return (selectedResult != null &&
                            rows.get(row).equals(selectedResult));
                case COLUMN_CATEGORY_ID:
                {
                    int id = categoryKey.getCategoryID(rows.get(row).getName());
                    // A negative ID such as -1 becomes null, which leaves the ID cell blank.
                    return (id >= 0) ? Integer.valueOf(id) : null;
                }
                case COLUMN_CATEGORY_NAME:
                    return categoryKey.getCategoryName(rows.get(row).getName());

                default:
                    return null;
            }
        }

        /**
         * Only the checkbox cell of a row that is not already selected can be edited, so the user
         * cannot uncheck the current choice and can only move it to another row.
         */
        public boolean isCellEditable(final int row, final int column)
        {
            // This is a radiobutton table, only certain cell is editable
            return column == COLUMN_SELECT && (selectedResult == null ||
                    !selectedResult.equals(rows.get(row)));
        }

        public Class<?> getColumnClass(final int column)
        {
            switch (column)
            {
                case COLUMN_SELECT:
                    // A Boolean column class makes JTable draw and edit these cells as checkboxes.
                    return Boolean.class;
                case COLUMN_CATEGORY_ID:
                    return Integer.class;

                case COLUMN_CATEGORY_NAME:
                    return String.class;

                default:
                    return super.getColumnClass(column);
            }
        }

        public String getException()
        {
            return selectedResult.getName();
        }

        public void setValueAt(Object value, int row, int column)
        {
            // A false value is ignored, so the selection only ever moves and is never cleared from
            // the table.
            if ((Boolean) value)
            {
                // The old row's position is taken before the selection is overwritten so that its
                // checkbox can be repainted. For example, when the selection moves from row 3 to
                // row 0, oldPos is 3 and cell (3, 0) is refreshed.
                int oldPos = (selectedResult != null) ?
                        rows.indexOf(selectedResult) : -1;

                selectedResult = rows.get(row);
                // This uses the outer panel's okButton, which showDialog creates.
                okButton.setEnabled(true);

                if (oldPos != -1)
                    fireTableCellUpdated(oldPos, column);
            }
        }
        /**
         * Instance field initialisers run before the constructor body, so columnNames is filled
         * before any table method reads it.
         */
        private final String[]
                columnNames = new String[]
                {
                    exceptionColumn, idColumn, actionsColumn
                };
    }

}
