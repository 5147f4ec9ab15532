package com.quarilix.devtools.dectable;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.FilterableColumnModel;
import com.quarilix.devtools.ui.FilterableTable;
import com.quarilix.devtools.ui.RowHeaderTable;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.devtools.ui.tablefilters.FilterException;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdSystemProperties;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class implements the decision table editor panel.
 */
public class NdMetaphorTableView extends FilterableTable implements
        NdMetaphorInstanceEditorView, DecTableCellSource,
        NdDecTableCommandNames, DevFocusListener,
        DecTableGraphicOptionsListener, NdPrintable {

    private static final String appendRowLabel = NdStrings
            .get("AppendRow");

    private static final String appendColumnLabel = NdStrings
            .get("AppendColumn");

    private static final String selectCellFormatLabel = NdStrings
            .get("SelectCellFormat");

    private static final String confirmDeleteLabel = NdStrings
            .get("ConfirmDelete");

    private static final Image appendRowIcon = NdDevImage
            .getImage("AppendRow");

    private static final Image appendColumnIcon = NdDevImage
            .getImage("AppendColumn");

    private static final Image smallEllipsisIcon = NdDevImage
            .getImage("SmallEllipsis");

    private NdMetaphorCommands commandGroup;

    /**
     * This class implements the insertion of a new column case before
     * or after the selected columns.
     */
    public class InsertNewColumnCaseCommand extends InsertCaseCommand {

        public InsertNewColumnCaseCommand(String commandName,
                String tooltip, Image image, boolean addAfterSelection) {
            super(commandName, tooltip, image, addAfterSelection);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.InsertCaseCommand#getSelectedIndex()
         */
        @Override
        protected int getSelectedIndex() {
            return getSelectedHeaderColumn();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.InsertCaseCommand#getSelectedExtent()
         */
        @Override
        protected int getSelectedExtent() {
            return getSelectedColumnCount();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.InsertCaseCommand#canInsertAt(int)
         */
        @Override
        protected boolean canInsertAt(int index) {
            // Insertion needs both an editable metaphor and the command support's consent for that
            // index.
            return canEditMetaphor()
                    && getCommandSupport().canInsertColumn(index);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.InsertCaseCommand#insertNewCase(int)
         */
        @Override
        protected void insertNewCase(int index) {
            insertColumnCase(index);
            // The new column is selected alone, with an extent of 1.
            selectColumns(index, 1);
        }

    }

    /**
     * This class implements the command that deletes columns in the
     * table.
     */

    public class DeleteColumnsCommand extends DeleteCommandBase {

        /**
         * Constructor.
         * 
         * @param commandName
         * @param tooltip
         * @param image
         * @param confirmationMessage
         */
        public DeleteColumnsCommand(String commandName, String tooltip,
                Image image, String confirmationMessage) {
            // The first argument is the command id and matches the "DeleteColumn" key under which
            // this command is registered.
            super("DeleteColumn", commandName, tooltip, image);
            setConfirmationMessage(confirmationMessage);
        }

        public DeleteColumnsCommand(String commandName, String tooltip,
                Image image) {
            // A null confirmation message is passed on when no confirmation text is given.
            this(commandName, tooltip, image, null);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.DeleteCommandBase#getSelectionStartIndex()
         */
        @Override
        protected int getSelectionStartIndex() {
            return getSelectedHeaderColumn();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.DeleteCommandBase#getSelectionExtent()
         */
        @Override
        protected int getSelectionExtent() {
            return getSelectedColumnCount();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.DeleteCommandBase#canDelete(int,
         *      int)
         */
        @Override
        protected boolean canDelete(int index, int extent) {
            return getCommandSupport().canDeleteColumns(index, extent);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.DeleteCommandBase#delete(int,
         *      int)
         */
        @Override
        protected void delete(int index, int extent) {
            deleteColumns(index, extent);
        }

    }

    /**
     * This class implements the command that moves rows in the table
     * up.
     */
    public class MoveRowsUpCommand extends MoveCommandBase {

        /**
         * Constructor.
         * 
         * @param commandName
         * @param image
         */
        public MoveRowsUpCommand(String commandName, Image image) {
            super("MoveRowUp", commandName, image);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#getSelectionIndex()
         */
        @Override
        protected int getSelectionIndex() {
            return getSelectedHeaderRow();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#getSelectionExtent()
         */
        @Override
        protected int getSelectionExtent() {
            return getSelectedRowCount();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#canMove(int,
         *      int)
         */
        @Override
        protected boolean canMove(int index, int extent) {
            return canEditMetaphor()
                    && getCommandSupport().canMoveRowsUp(index, extent);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#move(int,
         *      int)
         */
        @Override
        protected void move(int index, int extent) {
            // The decision table model is changed first and the view model is told afterwards, so
            // the view reads rows that are already in their new order.
            getDecTableModel().moveRowsUp(index, extent);
            getTableModel().rowsMovedUp(index, extent);
            // The moved block shifts up by one, so the selection follows it: rows 3 to 4 (index 3,
            // extent 2) become rows 2 to 3 and are reselected from index 2 with the same extent.
            selectRows(index - 1, extent);
        }

    }

    /**
     * This class implements the command that moves rows in the table
     * down.
     */
    public class MoveRowsDownCommand extends MoveCommandBase {

        /**
         * Constructor.
         * 
         * @param commandName
         * @param image
         */
        public MoveRowsDownCommand(String commandName, Image image) {
            super("MoveRowDown", commandName, image);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#getSelectionIndex()
         */
        @Override
        protected int getSelectionIndex() {
            return getSelectedHeaderRow();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#getSelectionExtent()
         */
        @Override
        protected int getSelectionExtent() {
            return getSelectedRowCount();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#canMove(int,
         *      int)
         */
        @Override
        protected boolean canMove(int index, int extent) {
            return canEditMetaphor()
                    && getCommandSupport().canMoveRowsDown(index, extent);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.MoveCommandBase#move(int,
         *      int)
         */
        @Override
        protected void move(int index, int extent) {
            // The decision table model is changed before the view model is notified, for the same
            // reason as in the upward move.
            getDecTableModel().moveRowsDown(index, extent);
            getTableModel().rowsMovedDown(index, extent);
            // The block shifts down by one. Rows 3 to 4 (index 3, extent 2) end up at rows 4 to 5,
            // so the selection restarts at index + 1 with the same extent.
            selectRows(index + 1, extent);
        }

    }

    /**
     * This class implements the choice between moving the selected
     * columns to the left or moving selected rows up.
     * 
     * @see MoveColumnsLeftCommand
     * @see MoveRowsUpCommand
     */
    public class MoveUpOrLeftCommand extends ChoiceCommand2 {

        /**
         * Constructor.
         * 
         * @param moveRowsUpCommand
         * @param moveColumnsLeftCommand
         */
        public MoveUpOrLeftCommand(MoveRowsUpCommand moveRowsUpCommand,
                MoveColumnsLeftCommand moveColumnsLeftCommand) {
            super("MoveUpOrLeft", moveRowsUpCommand,
                    moveColumnsLeftCommand, NdStrings.get("Move"),
                    NdDevImage.getImage("MoveUpDown"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.ChoiceCommand2#isCommand1ToShow()
         */
        @Override
        protected boolean isCommand1ToShow() {
            // A value of -1 means no header row is selected. A header row selection shows the
            // move-rows-up command.
            return getSelectedHeaderRow() > -1;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.quarilix.devtools.dectable.NdMetaphorTableView.ChoiceCommand2#isCommand2ToShow()
         */
        @Override
        protected boolean isCommand2ToShow() {
            // A selected header column shows the move-columns-left command.
            return getSelectedHeaderColumn() > -1;
        }
    }

    protected void initializeCommandMap(NdMetaphorCommandMap metaphorCommandMap) {

        // This is built only when the command map is first requested, using the editor context
        // current at that time.
        commandGroup = new NdMetaphorCommands(getEditorContext(), this);
        metaphorCommandMap.addCommand("Cut", commandGroup
                .createCutCommand());
        metaphorCommandMap.addCommand("Copy", commandGroup
                .createCopyCommand());
        metaphorCommandMap.addCommand("Paste", commandGroup
                .createPasteCommand());
        metaphorCommandMap
                .addCommand(
                        "AppendOrInsertNewRowCase",
                        new AppendOrInsertNewRowCaseCommand(
                                appendRowLabel, appendRowIcon));

        // The Verify command is registered only when the system property enables it, so the map
        // may lack that key.
        if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
            metaphorCommandMap.addCommand("Verify", commandGroup
                    .createVerifyCommand());
        }

        metaphorCommandMap.addCommand("AppendOrInsertNewColumnCase",
                new AppendOrInsertNewColumnCaseCommand(
                        appendColumnLabel, appendColumnIcon));

        metaphorCommandMap.addCommand("InsertNewColumnCaseLeft",
                new InsertNewColumnCaseCommand("InsertNewColumnCaseLeft",
                        NdStrings.get("InsertColumnBefore"), NdDevImage
                                .getImage("InsertColumnLeft"), false));
        metaphorCommandMap.addCommand(
                "InsertNewColumnCaseRight",
                new InsertNewColumnCaseCommand(
                        "InsertNewColumnCaseRight", NdStrings
                                .get("InsertColumnAfter"), NdDevImage
                                .getImage("InsertColumnRight"), true));

        metaphorCommandMap.addCommand("InsertNewRowCaseAbove",
                new InsertNewRowCaseCommand("InsertNewRowCaseAbove",
                        NdStrings.get("InsertRowBefore"), NdDevImage
                                .getImage("InsertRowAbove"), false));
        metaphorCommandMap.addCommand("InsertNewRowCaseBelow",
                new InsertNewRowCaseCommand("InsertNewRowCaseBelow",
                        NdStrings.get("InsertRowAfter"), NdDevImage
                                .getImage("InsertRowBelow"), true));

        metaphorCommandMap.addCommand("InsertNewActionColumnLeft",
                new InsertNewActionColumnCommand(
                        "InsertNewActionColumnLeft", NdStrings
                                .get("InsertActionColumnBefore"),
                        NdDevImage.getImage("InsertColumnLeft"), false));
        metaphorCommandMap.addCommand(
                "InsertNewActionColumnRight",
                new InsertNewActionColumnCommand(
                        "InsertNewActionColumnRight", NdStrings
                                .get("InsertActionColumnAfter"),
                        NdDevImage.getImage("InsertColumnRight"), true));

        metaphorCommandMap.addCommand("InsertNewConditionColumnLeft",
                new InsertNewConditionColumnCommand(
                        "InsertNewConditionColumnLeft", NdStrings
                                .get("InsertConditionColumnBefore"),
                        NdDevImage.getImage("InsertColumnLeft"), false));
        metaphorCommandMap.addCommand(
                "InsertNewConditionColumnRight",
                new InsertNewConditionColumnCommand(
                        "InsertNewConditionColumnRight", NdStrings
                                .get("InsertConditionColumnAfter"),
                        NdDevImage.getImage("InsertColumnRight"),
                        true));

        metaphorCommandMap.addCommand("InsertNewActionRowAbove",
                new InsertNewActionRowCommand(
                        "InsertNewActionRowAbove", NdStrings
                                .get("InsertActionRowBefore"), NdDevImage
                                .getImage("InsertRowAbove"), false));
        metaphorCommandMap.addCommand(
                "InsertNewActionRowBelow",
                new InsertNewActionRowCommand(
                        "InsertNewActionRowBelow", NdStrings
                                .get("InsertActionRowAfter"), NdDevImage
                                .getImage("InsertRowBelow"), true));

        metaphorCommandMap.addCommand("InsertNewConditionRowAbove",
                new InsertNewConditionRowCommand(
                        "InsertNewConditionRowAbove", NdStrings
                                .get("InsertConditionRowBefore"),
                        NdDevImage.getImage("InsertRowAbove"), false));
        metaphorCommandMap.addCommand("InsertNewConditionRowBelow",
                new InsertNewConditionRowCommand(
                        "InsertNewConditionRowBelow", NdStrings
                                .get("InsertConditionRowAfter"),
                        NdDevImage.getImage("InsertRowBelow"), true));

        metaphorCommandMap.addCommand("DeleteRow",
                new DeleteRowsCommand(NdStrings.get("DeleteRow"),
                        NdStrings.get("DeleteRows"), NdDevImage
                                .getImage("Delete"), confirmDeleteLabel));
        metaphorCommandMap.addCommand("DeleteColumn",
                new DeleteColumnsCommand(NdStrings
                        .get("DeleteColumn"), NdStrings
                        .get("DeleteColumns"), NdDevImage
                        .getImage("Delete"), confirmDeleteLabel));

        metaphorCommandMap.addCommand("MoveColumnLeft",
                new MoveColumnsLeftCommand(NdStrings.get("MoveLeft"),
                        NdDevImage.getImage("MoveLeft")));
        metaphorCommandMap.addCommand("MoveColumnRight",
                new MoveColumnsRightCommand(NdStrings.get("MoveRight"),
                        NdDevImage.getImage("MoveRight")));
        metaphorCommandMap.addCommand("MoveRowDown",
                new MoveRowsDownCommand(NdStrings.get("MoveDown"),
                        NdDevImage.getImage("MoveDown")));
        metaphorCommandMap.addCommand("MoveRowUp",
                new MoveRowsUpCommand(NdStrings.get("MoveUp"),
                        NdDevImage.getImage("MoveUp")));

        // These combined commands look up the move commands registered just above, so they must
        // stay after those registrations. The casts require those keys to hold exactly these
        // command types.
        registerHeaderCommand(
                "MoveDownOrRight",
                new MoveDownOrRightCommand(
                        (MoveRowsDownCommand) metaphorCommandMap
                                .getCommand("MoveRowDown"),
                        (MoveColumnsRightCommand) metaphorCommandMap
                                .getCommand("MoveColumnRight")),
                metaphorCommandMap);
        registerHeaderCommand(
                "MoveUpOrLeft",
                new MoveUpOrLeftCommand(
                        (MoveRowsUpCommand) metaphorCommandMap
                                .getCommand("MoveRowUp"),
                        (MoveColumnsLeftCommand) metaphorCommandMap
                                .getCommand("MoveColumnLeft")),
                metaphorCommandMap);

        metaphorCommandMap.addCommand("ExportDecisionTable",
                new ExportCommand("ExportDecisionTable", NdStrings
                        .get("ExportDecisionTable"), NdDevImage
                        .getImage("ExportCSV")));

        metaphorCommandMap.addCommand("ImportDecisionTable",
                new ImportCommand("ImportDecisionTable", NdStrings
                        .get("ImportDecisionTable"), NdDevImage
                        .getImage("ImportCSV")));

        metaphorCommandMap.addCommand("ChangeCellFormat",
                new ChangeCellFormatCommand());
        metaphorCommandMap.addCommand("ChangeCellFormatWithPopup",
                new PopupTemplateListCommand(selectCellFormatLabel,
                        smallEllipsisIcon, 4, 2));

        metaphorCommandMap.addCommand("ToggleTableFilter",
                new FilterToggleCommand("ToggleTableFilter"));
        metaphorCommandMap.addCommand("Print", commandGroup
                .createPrintCommand());

    }

    /**
     * Sets the orientation flag of the template list popup.
     * 
     * @param isEnabled
     */
    protected void setTemplateListPopupOrientation(boolean isEnabled) {
        this.editable = isEnabled;
    }

    /**
     * Returns the orientation flag of the template list popup.
     * 
     * @return boolean
     */
    protected boolean getTemplateListPopupOrientation() {
        return editable;
    }

    /**
     * Returns the command map, creating and initializing it on first
     * use.
     */
    @Override
    public NdMetaphorCommandMap getCommandMap() {
        // The map is filled once. Later calls return the same instance without running
        // initializeCommandMap again.
        if (commandMap == null) {
            commandMap = new NdMetaphorCommandMap();
            initializeCommandMap(commandMap);
        }
        return commandMap;
    }

    /**
     * Returns the editor context.
     * 
     * @return the editor context
     */
    protected NdEditorContext getEditorContext() {
        return editorContext;
    }

    /**
     * Returns the table interaction settings for this table.
     * 
     * @return DecTableMessageManager
     */
    private DecTableMessageManager getTableSettings() {
        return interactionHandler;
    }

    /**
     * Returns the validation message handler, creating it on first
     * use.
     * 
     * @return MessageSink
     */
    protected com.quarilix.devtools.ui.MessageSink getValidationMessageHandler() {
        // The handler is created on first request and cached in toolbarHost.
        if (toolbarHost == null) {
            toolbarHost = createValidationMessageHandler(getEditorContext());
        }
        return toolbarHost;
    }

    /**
     * Creates the validation message handler. This default
     * implementation returns the dialog factory of the editor context.
     * 
     * @param editorContext
     * @return the validation message handler
     */
    protected com.quarilix.devtools.ui.MessageSink createValidationMessageHandler(
            NdEditorContext editorContext) {
        return editorContext.getDialogFactory();
    }

    /**
     * Disposes the table.
     */
    @Override
    public void dispose() {
        // Reset the table model to an empty default model.
        setModel(new DefaultTableModel());

        cellRenderer = null;
        formatsButton = null;

        // commandGroup exists only after getCommandMap has run. It is nulled here so a second
        // dispose skips it.
        if (commandGroup != null) {
            commandGroup.dispose();
            commandGroup = null;
        }

        // commandSupport is released and nulled in the same way, so a repeated dispose does not
        // dispose it twice.
        if (commandSupport != null) {
            commandSupport.dispose();
            commandSupport = null;
        }

        editorContext = null;

        // The header tables are disposed, but their fields are kept, and configureHeader still
        // tests them for null.
        if (columnHeaderTable != null) {
            columnHeaderTable.dispose();
        }

        if (headerTable != null) {
            headerTable.dispose();
        }

        // HTMLEditorKit keeps a default style sheet shared by all its instances in the application
        // context. Setting null drops it, so the next kit builds a fresh one.
        new HTMLEditorKit().setStyleSheet(null);

        // The superclass is disposed last, after this class has released its own references.
        super.dispose();
    }

    /**
     * Redefines the editor view with the specified model.
     * 
     * @param editorModel
     */
    @Override
    public void setEditorModel(NdMetaphorModel editorModel) {
        // A model that is not an NdDecTableModel fails this cast. A null model disposes the view
        // instead of installing anything.
        NdDecTableModel tableModel = (NdDecTableModel) editorModel;

        if (tableModel == null) {
            dispose();
        } else {
            NdDecTableViewModel tableViewModel = createDecTableModel(
                    tableModel, getTableSettings());
            // A layout of 0 goes through the filterable column model with filtersByColumn off. Any
            // other layout filters by column on the plain model.
            if (tableViewModel.getTableLayout() == 0) {
                // filtersByColumn is assigned before any setModel call because
                // createFilteredTableModel reads it when the new model is wrapped.
                filtersByColumn = false;
                isFilteredColumnModelInitialized = false;
                initializeTableModel(tableViewModel);
            } else {
                filtersByColumn = true;
                setModel(tableViewModel);
                // The cast expects getModel to return the filtering wrapper rather than the view
                // model just passed in.
                FilteringTableModel filteredModel = (FilteringTableModel) getModel();
                filteredModel.setFiltersByColumn(filtersByColumn);
                filteredModel.applyFilters();
                // This is turned off only after setModel, so the columns created by that call
                // remain and later model changes do not rebuild them.
                setAutoCreateColumnsFromModel(false);
            }

        }
    }

    /**
     * Initializes the table model.
     * 
     * @param tableViewModel
     */
    private void initializeTableModel(NdDecTableViewModel tableViewModel) {
        FilterableColumnModel columnModel = createFilterColumnModel();
        // The first argument is the header column count taken from the view model's table info.
        columnModel.setRange(tableViewModel.getTableInfo()
                .getHeaderColumnCount(), -1);
        // Automatic column creation is turned off before setModel so that setModel keeps the
        // filterable column model installed next. The columns are then built once, explicitly,
        // below.
        setAutoCreateColumnsFromModel(false);

        setColumnModel(columnModel);
        setModel(tableViewModel);
        // The flag is set before the columns are created and the filters applied.
        isFilteredColumnModelInitialized = true;
        // Creates the table columns from the model
        createDefaultColumnsFromModel();

        FilteringTableModel filteredModel = (FilteringTableModel) getModel();
        filteredModel.setFiltersByColumn(filtersByColumn);
        filteredModel.applyFilters();
        // The header column range is read from the filter coordinator's model, which must be an
        // NdDecTableViewModel here.
        filteredModel.setHeaderColumnRange(
                ((NdDecTableViewModel) getFilterCoordinatorModel())
                        .getTableInfo().getHeaderColumnCount(), -1);
        updateCellSizes();
        updateFilterComponents();
        // A HEADER_ROW event signals a structure change, so the nested tables rebuild against the
        // new columns.
        notifyNestedTables(new TableModelEvent(dataModel,
                TableModelEvent.HEADER_ROW));
        setCellSelectionEnabled(true);
    }

    /**
     * Applies the initial column filters given by the parent applet's
     * "filter_" parameters, one per header label, and turns filtering
     * on if any filter parameter was found.
     */
    public void setFiltersFromParameters() {
        String[] labels = null;
        // Labels from the column header table take precedence. Row labels of the header table are
        // used only when there is no column header table.
        if (columnHeaderTable != null) {
            labels = columnHeaderTable.getColumnLabels();
        } else if (headerTable != null) {
            labels = headerTable.getRowLabels();
        }
        if (labels != null && getParentApplet() != null) {
            String filterDefinition;
            boolean hasFilters = false;
            // A label's position is the filter index passed to the coordinator. The applet
            // parameter is named "filter_" followed by the label, and null labels are skipped.
            for (int i = 0; i < labels.length; i++) {

                if (labels[i] != null) {
                    filterDefinition = getParentApplet().getParameter("filter_" + labels[i]);
                    if (filterDefinition != null) {
                        try {
                            // The flag is raised before the filter is set, so a definition that
                            // throws FilterException still turns filtering on. The remaining
                            // labels are still processed.
                            hasFilters = true;
                            getFilterCoordinator().setFilter(i,
                                    filterDefinition);
                        } catch (FilterException e) {
                            // Ignore
                        }
                    }
                }

            }
            if (hasFilters) {
                // The toggle command is marked selected before filtering is switched on, so the
                // toolbar shows the same state as the table.
                appletFiltersEnabled = true;
                ((NdMetaphorCommand) getCommandMap().getCommand("ToggleTableFilter"))
                        .setSelected(true);
                updateToolbarCommands();
                setFilteringEnabled(true);
                setFiltersVisible(true);
            }
        }
    }

    /**
     * Creates and returns a new table view model connecting this view
     * to the specified table model.
     * 
     * @param tableModel
     * @param tableSettings
     * @return NdDecTableViewModel
     */
    protected NdDecTableViewModel createDecTableModel(
            NdDecTableModel tableModel,
            DecTableMessageManager tableSettings) {
        return new DecTableViewAdapter(tableModel, tableSettings, options);
    }

    /**
     * Creates a filtered table model using the specified table model.
     * 
     * @param tableModel
     * @return FilteringTableModel
     */
    @Override
    protected FilteringTableModel createFilteredTableModel(
            TableModel tableModel) {
        DecTableViewModelWrapper wrapperModel = new DecTableViewModelWrapper(
                tableModel);
        // This reads the filtersByColumn value that setEditorModel assigned before calling
        // setModel.
        wrapperModel.setFiltersByColumn(filtersByColumn);

        if (tableModel instanceof NdDecTableViewModel) {
            // The header row range is set only for a fixed header and a decision table view model.
            // Otherwise the wrapper keeps its default.
            if (isHeaderFixed()) {
                wrapperModel
                        .setHeaderRowRange(
                                ((NdDecTableViewModel) tableModel)
                                        .getTableInfo()
                                        .getHeaderRowCount(), -1);
            }
        }
        return wrapperModel;
    }

    @Override
    protected JTable createFilterComponentsTable() {
        return new FilterComboTable();
    }

    @Override
    protected SelectionHeaderTable createColumnFilterComponentsTable() {
        return new HeaderComboTable(this);
    }

    /**
     * Configures the header components displayed on top of the table.
     * 
     * @param addFilterRow
     *            adds a filter row just above the header
     */
    @Override
    protected void configureHeader(boolean addFilterRow) {
        Container container = getParent();
        // This walks up the ancestors to the enclosing JScrollPane, if there is one.
        while (container != null && !(container instanceof JScrollPane)) {
            container = container.getParent();
        }
        // A nested column header table takes precedence over a header table.
        if (container != null && columnHeaderTable != null) {
            installHeaderPanel(addFilterRow, container);
        } else if (container != null && headerTable != null) {
            installScrollPaneHeader(addFilterRow, container);
        }
        // Without a scroll pane or nested header tables, the plain table header and row header are
        // used.
        if (container == null
                || (columnHeaderTable == null && headerTable == null)) {
            headerComponent = getTableHeader();
            rowHeaderComponent = getRowHeader();
        }
    }

    /**
     * Installs a header component built from the nested column
     * header.
     * 
     * @param addFilterRow
     *            adds a filter row
     * @param container
     *            the scroll pane's container
     */
    private void installHeaderPanel(boolean addFilterRow,
            Container container) {
        if (columnHeaderTable.layoutSuspended) {
            columnHeaderTable.layoutSuspended = false;
        }

        // The panel is built only once. Later calls with a different addFilterRow keep the
        // existing header.
        if (headerComponent == null) {
            JPanel headerPanel = new JPanel();
            JScrollPane scrollPane = (JScrollPane) container;

            // Whatever the scroll pane's column header held is removed before the panel replaces
            // it.
            if (scrollPane.getColumnHeader() != null) {
                scrollPane.getColumnHeader().removeAll();
            }
            headerPanel
                    .setLayout(new BoxLayout(headerPanel,
                            BoxLayout.Y_AXIS));

            if (getTableHeader() != null) {
                headerPanel.add(getTableHeader());
            }

            if (addFilterRow) {
                headerPanel.add(getActiveFilterTable());
            }
            headerPanel.add(columnHeaderTable);
            // A Y_AXIS BoxLayout positions children by their alignmentX, so every child is set to
            // left alignment to keep the header rows flush with the table columns.
            for (int i = 0; i < headerPanel.getComponents().length; i++) {
                ((JComponent) headerPanel.getComponent(i))
                        .setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            RowHeaderTable rowHeaderTable = columnHeaderTable
                    .getRowHeader();

            if (rowHeaderTable != null) {
                JPanel cornerPanel = new JPanel();
                cornerPanel.setBackground(columnHeaderTable
                        .getBackgroundColor());
                cornerPanel.setLayout(new BoxLayout(cornerPanel,
                        BoxLayout.Y_AXIS));

                if (rowHeaderTable.getTableHeader() != null) {
                    cornerPanel
                            .add(rowHeaderTable.getTableHeader());
                }

                // The rigid area has the filter row's height, so the corner rows line up with the
                // header panel rows beside them.
                if (addFilterRow) {
                    cornerPanel
                            .add(Box.createRigidArea(new Dimension(
                                    rowHeaderTable
                                            .getPreferredSize().width,
                                    getActiveFilterTable()
                                            .getPreferredSize().height)));
                }
                cornerPanel.add(rowHeaderTable);
                scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
                        cornerPanel);

                // The header panel takes the corner panel's height so both parts of the header
                // share one height.
                headerPanel.setPreferredSize(new Dimension(headerPanel
                        .getPreferredSize().width,
                        cornerPanel.getPreferredSize().height));
            }

            adjustTableHeaderPanelSize();

            headerComponent = headerPanel;
        }
    }

}
