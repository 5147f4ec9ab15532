package com.quarilix.devtools.dectable;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.FilterableTable;
import com.quarilix.devtools.ui.MarginlessColumnTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.devtools.ui.tablefilters.FilterOption;
import com.quarilix.devtools.ui.tablefilters.TableFilterComboModel;
import com.quarilix.devtools.ui.tablefilters.TableFilterList;
import com.quarilix.devtools.ui.tablefilters.FilterComboBox;
import com.quarilix.devtools.ui.tablefilters.FilterException;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterValidationException;
import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

import com.quarilix.devtools.ui.FilterableColumnModel;
import com.quarilix.devtools.ui.RowHeaderTable;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandMenuItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.ui.ResizableTableHeader;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.MouseKeyCellEditor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.vlsolutions.swing.table.TableFilter;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.quarilix.devtools.rules.DevFocusEvent;
import com.quarilix.devtools.ui.CellHost;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.objects.dotnet.NdDotNETLib;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdMetaphorCellGroupPropertyPicker;
import com.quarilix.devtools.ui.PopupMenuShower;
import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import com.quarilix.devtools.metaphor.NdMetaphorSelectorCommand;
import com.quarilix.devtools.dectable.csvsupport.NdDecTableExImManager;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.metaphor.RuleInformationDialog;
import com.quarilix.devtools.ui.SelectionCellRenderer;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.MetaphorLabels;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.text.html.HTML;
import com.quarilix.devtools.metaphor.NdMetaphorCommandsUtil;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintFactory;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintSupportImplementationNotFoundException;
import com.quarilix.devtools.ui.ItemChangeListener;
import com.quarilix.devtools.ui.tablefilters.TableFilterActionListenerFactory;
import java.awt.Graphics;
import javax.swing.BorderFactory;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
public class NdMetaphorTableView extends FilterableTable
		implements NdMetaphorInstanceEditorView, DecTableCellSource, NdDecTableCommandNames, 
		DevFocusListener, DecTableGraphicOptionsListener, NdPrintable
{
	NdDecTableHeaderTable columnHeaderTable;
	NdDecTableHeaderTable headerTable;
	protected boolean isFilteredColumnModelInitialized = true;
	private TableFilterList columnFilter;
	private JPanel filterPanel = null;
	private int anchorRow = -1;
	private int anchorColumn = -1;
	private boolean rowsAdjusting = false;
	private boolean columnsAdjusting = false;
	private int editCount = 0;
	private int editingIndex = -1;
	private static final int DEFAULT_ROW_PADDING = 10;
	private static final int DEFAULT_COLUMN_PADDING = 10;
	public static final int ORIENT_CENTER = 0;
	public static final int ORIENT_TOP = 1;
	public static final int ORIENT_BOTTOM = 2;
	public static final int ORIENT_LEFT = 3;
	public static final int ORIENT_RIGHT = 4;
	public static final int ROW_CASE = 0;
	public static final int COLUMN_CASE = 1;
	public static final int CONDITION_ROW = 2;
	public static final int CONDITION_COLUMN = 3;
	public static final int ACTION_ROW = 4;
	public static final int ACTION_COLUMN = 5;
	private static final String APPEND_ROW_LABEL = NdStrings.get("AppendRow");
	private static final String APPEND_COLUMN_LABEL = NdStrings.get("AppendColumn");
	private static final String SELECT_CELL_FORMAT_LABEL = NdStrings.get("SelectCellFormat");
	private static final String CONFIRM_DELETE_MESSAGE = NdStrings.get("ConfirmDelete");
	private static final String SHOW_FILTERS_LABEL = NdStrings.get("ShowFilters");
	private static final String CLEAR_FILTERS_LABEL = NdStrings.get("ClearFilters");
	private static final String[] INSERT_CONDITION_ROW_LABELS = {NdStrings.get("InsertConditionRowBefore"),
			NdStrings.get("InsertConditionRowAfter")};
	private static final String[] INSERT_CONDITION_COLUMN_LABELS = {NdStrings.get("InsertConditionColumnBefore"),
			NdStrings.get("InsertConditionColumnAfter")};
	private static final String[] INSERT_ACTION_ROW_LABELS = {NdStrings.get("InsertActionRowBefore"),
			NdStrings.get("InsertActionRowAfter")};
	private static final String[] INSERT_ACTION_COLUMN_LABELS = {NdStrings.get("InsertActionColumnBefore"),
			NdStrings.get("InsertActionColumnAfter")};
	private static final String[] RULE_INFORMATION_LABELS = {NdStrings.get("RuleInformation")};
	private static final Image RMA_LINK_IMAGE = NdDevImage.getImage("rmalink");
	private static final Image AUTO_FILTER_IMAGE = NdDevImage.getImage("AutoFilter");
	private static final Image APPEND_ROW_IMAGE = NdDevImage.getImage("AppendRow");
	private static final Image APPEND_COLUMN_IMAGE = NdDevImage.getImage("AppendColumn");
	private static final Image SMALL_ELLIPSIS_IMAGE = NdDevImage.getImage("SmallEllipsis");
	private CellRenderer cellRenderer;
	private LabelGroupRenderer listCellRenderer;
	private com.quarilix.devtools.dectable.DecTableCellEditor formatsButton;
	private NdEditorContext editorContext;
	private Vector childComponents;
	private boolean filterEnabledFlag;
	private NdDevSimpleOptionsItem options;
	private boolean popupShown;
	private PopupTemplateListCommand popupTemplateListCommand;
	private Font normalFont;
	private Font boldFont;
	private DecTableMessageManager interactionHandler;
	private MessageSink messageSink;
	private NdMetaphorCommandMap commandMap;
	private String[] toolbarCommands;
	private Boolean cachedFilteringState;
	private NdMetaphorTableCommandSupport commandSupport;
	private NdMetaphorCommands metaphorCommands;
	private boolean initialized = false;
	private boolean refreshPending = false;
	private Applet applet = null;
	private boolean appletMode = false;
	private boolean appletFiltersApplied = false;
	private boolean autoResizeHeaders = true;



	public NdMetaphorTableView(NdEditorContext editorContext, NdDevSimpleOptionsItem options)
	{
		super();
		this.editorContext = editorContext;
		this.options = options;
		childComponents = new Vector(2);
		filterEnabledFlag = false;
		cachedFilteringState = null;
		interactionHandler = new DecTableMessageManager(editorContext);
		setWrapEditors(true);
		setToolTipText(null);
		setShowGrid(false);
		this.cellRenderer = createNdCellRenderer();
		this.listCellRenderer = createListCellRenderer();
		setToolbarCommands(buildToolbarCommands());
		// Options are applied last, after the renderers and toolbar are set up.
		updateOptions(options);
	}



	private String[] buildToolbarCommands()
	{
		String[] toolbars = {"AppendOrInsertNewRowCase",
							"AppendOrInsertNewColumnCase",
			"separator",
							"MoveUpOrLeft",
							"MoveDownOrRight",
							"ExportDecisionTable",
							"ImportDecisionTable",
							"ToggleTableFilter",
			"Print"};
		// Verify is added as the last toolbar entry only when the system property enables it.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled())
		{
			String[] tb1 = new String[toolbars.length + 1];
			System.arraycopy(toolbars, 0, tb1, 0, toolbars.length);
			System.arraycopy(new String[]{"Verify"}, 0, tb1, toolbars.length, 1);
			toolbars = tb1;
		}
		return toolbars;
	}



	/**
	 * Applies the custom filter described by the dialog model to the filter of the
	 * given column, or resets that filter when no filtering is required.
	 */
	public void setCustomTableFilterCriteria(int column, NdCustomTableFilterDialogModel model)
												throws NdCustomTableFilterValidationException,
														FilterException
	{
		// The filter combo for this column must already exist, which only happens while filtering
		// is enabled and columnFilter holds one combo per column.
		FilterComboBox filterComboBox = (FilterComboBox)columnFilter.get(column);
		FilterOption customOption;
		// The currently selected item is updated in place to carry the custom model, so the combo
		// shows the custom choice without a new selection event.
		customOption = (FilterOption)filterComboBox.getSelectedItem();
		
		//if Custom Column Filter is required
		if (model.isFilteringReq())
		{
			// Validation runs before the filter is installed, so an invalid model leaves the
			// current filter untouched.
			validateFilterOperands(model);
			getFilterCoordinator().putFilter(column,
			new FilterOption(1, 
				NdStrings.get("CustomFilterLabel"), model));
			//notify FilterComboBox about the custom filter is needed
			customOption.setValue(model);
		}
		else
		// if No filter is required
		{
			//notify FilterComboBox about the change of selected filter
			filterComboBox.setSelectedItem(((TableFilterComboModel)filterComboBox.getModel()).getExtra());
		}
	}



	/**
	* Validates the Filter Criterions for empty string in any of the textboxes
	* @param model model of the Custom Filter dialog
	*/	
	private void validateFilterOperands(NdCustomTableFilterDialogModel model)
														throws NdCustomTableFilterValidationException
	{
		// Every operand is checked and all failures are reported together rather than stopping at
		// the first one. An empty expression list passes.
		Vector expression = model.getExpression();
		StringBuffer message = new StringBuffer();
		for(int indx=0; indx<expression.size(); indx++)
		{
			//For Custom Column Filters the operand may not be empty
			if (((NdTableFilterExpression)expression.elementAt(indx)).getOperand().trim().equals(""))
			{
				// Positions are reported 1-based and joined by newlines. For example, blank
				// operands at indexes 1 and 2 give two lines naming operands 2 and 3.
				if (indx==0) message.append(
					NdStrings.formatOne("InvalidCustomTableFilterOperand", (indx+1)+""));
				else message.append(
					"\n" + NdStrings.formatOne("InvalidCustomTableFilterOperand", (indx+1)+""));
			}
		}
		if (message.length() > 0)
		throw new NdCustomTableFilterValidationException(message.toString()); 		
	}



	/**
	 * Enables or disables column auto-filtering.
	 */
	@Override
	public void setFilteringEnabled(boolean enabled)
	{
		if (enabled)
		{
			// One combo is built per column when filtersByColumn is set, otherwise one per row, so
			// the filter list matches the filtered axis.
			columnFilter = new TableFilterList(
				(FilteringTableModel)this.getModel(), filtersByColumn);
			int numFilters = (filtersByColumn) ? getColumnCount() : getRowCount();
			for (int i = 0 ; i < numFilters ; i++)
			{
				FilterComboBox filter = createColumnFilter(i);
				columnFilter.add(filter);
			}
			// Applet-supplied filters are applied before refreshAll, so the first refresh already
			// reflects them.
			applyAppletFilters();
			columnFilter.refreshAll();
		}
		else
		{
			// The list is unhooked from the model before the reference is dropped, so a disabled
			// filter no longer reacts to model changes.
			this.getTableModel().removeTableModelListener(columnFilter);
			this.columnFilter = null;
		}
		// The superclass is told last, after columnFilter has been built or cleared.
		super.setFilteringEnabled(enabled);
	}



	@Override
	public boolean isFilteringEnabled()
	{
		return super.isFilteringEnabled();
	}



	public void enableFilters()
	{
		// The filter state and its visibility change first; the toggle then reads back the
		// resulting state instead of the requested one.
		applyFilteringState(true);
		refreshFilterToggle();
	}



	public void disableFilters()
	{
		applyFilteringState(false);
		refreshFilterToggle();
	}



	private void refreshFilterToggle()
	{
		NdMetaphorUICommand cmd = getCommandMap().getCommand("ToggleTableFilter");
		if (cmd != null && cmd instanceof NdMetaphorCommand)
		{
			((NdMetaphorCommand)cmd).setSelected(isFilteringEnabled());
		}
	}



	private void applyFilteringState(boolean enable)
	{
		setFilteringEnabled(enable);
		setFilterHeaderVisible(enable);
	}



	public NdMetaphorTableView getHeaderTable()
	{
		return columnHeaderTable;
	}



	public NdMetaphorTableView getRowHeaderTable()
	{
		return headerTable;
	}



	public boolean isHeaderFixed()
	{
		return false;
	}



	/**
	 * Resizes the adjacent components when the user resizes a table column,
	 * passing the model index of the column being resized, or -1.
	 */
	@Override
	public void columnMarginChanged(ChangeEvent e)
	{
		int col = -1;
		if (this.getTableHeader() != null)
		{
			TableColumn resizingColumn = this.getTableHeader().getResizingColumn();
			if (resizingColumn != null)
				col = resizingColumn.getModelIndex();
		}
		// Adjacent components are sized before the superclass handles the margin change. Any
		// inline edit is then closed so its editor does not keep the old width.
		setSizes(col);
		super.columnMarginChanged(e);
		finishInlineEdit();
	}



	@Override
	public void doLayout()
	{
		super.doLayout();
		// Extra sizing and header repaint apply only to a MarginlessColumnTable column model. The
		// header panel size is adjusted in every case.
		if (this.getColumnModel() instanceof MarginlessColumnTable)
		{
			setSizes(-1);
			this.getTableHeader().revalidate();
			this.getTableHeader().repaint();
		}
		adjustTableHeaderPanelSize();
	}



	@Override
	public void setSelectionHeaders(int selectionMode)
	{
		super.setSelectionHeaders(selectionMode);
		if (this.getTableHeader() != null)
		{
			// Column reordering is always switched off here, whatever selection mode is passed.
			this.getTableHeader().setReorderingAllowed(false);
		}
		// For modes 0, 1 and 3 the column header table always gets mode 1 and the row header table
		// always gets mode 0, whichever of the three was passed. Other modes leave the header
		// tables unchanged.
		if ((selectionMode == 1)
			|| (selectionMode == 3)
			|| (selectionMode == 0))
		{
			if (columnHeaderTable != null)
			{
				columnHeaderTable.setSelectionHeaders(1);
			}
			if (headerTable != null)
			{
				headerTable.setSelectionHeaders(0);
			}
		}
	}



	@Override
	public int getMetaphorType()
	{
		return 4;
	}



	@Override
	public boolean isChangesValid()
	{
		return true;
	}



	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView#submitChanges()
	 */
	@Override
	public boolean submitChanges()
	{
		// Both the table and the column header table stop editing, so pending cell edits are
		// committed before the result is reported. The method always returns true.
		stopEditing();
		if (columnHeaderTable != null && columnHeaderTable.isEditing())
			columnHeaderTable.stopEditing();
		return true;
	}



	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView#undoLastChange()
	 */
	@Override
	public void undoLastChange()
	{
	}



	@Override
	public boolean isMultipleUndosSupported()
	{
		return false;
	}



	protected NdDevSimpleOptionsItem getOptions()
	{
		return options;
	}



	protected void updateOptions(NdDevSimpleOptionsItem options)
	{
		// The grid color is also used for the background and the alternate background; only the
		// background color comes from the margin option.
		this.setBackground(options.getColorOption("dectable.color.grid"));
		this.setGridColor(options.getColorOption("dectable.color.grid"));
		this.setAlternateBackground(options.getColorOption("dectable.color.grid"));
		this.setBackgroundColor(options.getColorOption("dectable.color.margin"));

		// formatsButton is null while the constructor runs this method, so the button option is
		// applied only on later calls.
		if (this.formatsButton != null)
			formatsButton.setPopupEnabled(
				options.getBooleanOption("dectable.show.formats.button"));
		normalFont = options.getFontOption("dectable.font.default");
		// The bold font is derived from the default font, so it must be computed after normalFont
		// is read.
		boldFont = NdUtil.getBoldFont(normalFont);
		this.setFont(normalFont);
	}



	// ---- Constants ----

	private static final String appendRowLabel = NdStrings.get("AppendRow");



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
        metaphorCommands = commandGroup;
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
        // The handler is created on first request and cached in messageSink.
        if (messageSink == null) {
            messageSink = createValidationMessageHandler(getEditorContext());
        }
        return messageSink;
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
    /**
     * Rebuilds a shown filter header for the columns of a new model; a hidden one stays hidden.
     */
    private void updateFilterComponents() {
        if (isFilterHeaderVisible()) {
            setFilterHeaderVisible(false);
            setFilterHeaderVisible(true);
        }
    }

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
                ((NdDecTableViewModel) getFilteringSourceModel())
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
                setFilterHeaderVisible(true);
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
                        .setRowRange(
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


	
	/**
	 * Each label array is indexed by the submenu position: 0 is "before" and 1 is "after".
	 */
	private static final String[] conditionRowLabels = 
			{ NdStrings.get("InsertConditionRowBefore"),
			  NdStrings.get("InsertConditionRowAfter")  };


	private static final String[] conditionColumnLabels = 
			{ NdStrings.get("InsertConditionColumnBefore"),
			  NdStrings.get("InsertConditionColumnAfter")  };


	private static final String[] actionRowLabels = 
			{ NdStrings.get("InsertActionRowBefore"),
			  NdStrings.get("InsertActionRowAfter")  };


	private static final String[] actionColumnLabels = 
			{ NdStrings.get("InsertActionColumnBefore"),
			  NdStrings.get("InsertActionColumnAfter")  };


	private PopupTemplateListCommand popupTemplateCommand;


	private String[] toolbarCommandNames;



    private class LabeledSubMenu extends CommandMenu {
        LabeledSubMenu(String text, String hotKey) {
            super(text, hotKey);
            this.setFont(normalFont);
        }
    }



    /**
     * Combo editor with no extra mouse or edit handling. Every key binding is reported as
     * unhandled.
     */
    private class ComboBoxCellEditor extends DefaultCellEditor implements MouseKeyCellEditor {
        public ComboBoxCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public void handleEditEvent(EventObject anEvent) {
        }

        @Override
        public void handleMouseEvent(MouseEvent anEvent) {
        }

        @Override
        public boolean handleKeyBinding(KeyStroke keyStroke, KeyEvent anEvent, int condition, boolean pressed) {
            return false;
        }
    }



	/** Builds the row header panel and puts the matching column headers in the scroll pane's upper left corner */	
	private void installScrollPaneHeader(boolean useActiveFilter, Container scrollPane) {
		// Builds the header only once; rowHeaderComponent is set at the end, so later calls do
		// nothing. scrollPane must be a JScrollPane or the cast fails.
		if (rowHeaderComponent == null) {
			JScrollPane enclosingScrollPane = (JScrollPane)scrollPane;
	
			//Resume the header table's layout.
			if (headerTable.layoutSuspended) {
				headerTable.layoutSuspended = false;
			}
	
			filterPanel = new JPanel();
			BoxLayout boxLay = new BoxLayout(filterPanel,BoxLayout.X_AXIS);
			filterPanel.setLayout(boxLay);

			if (headerTable.getRowHeader() != null) {
				filterPanel.add(headerTable.getRowHeader());
			}
			if (useActiveFilter) {
				filterPanel.add(this.getActiveFilterTable());
			}
			// Left-to-right order is row header, active filter, header table. The corner panel
			// built below follows the same order so the column headers sit above their columns.
			filterPanel.add(this.headerTable);
			
			//Align the components in the y direction
			Component[] comps = filterPanel.getComponents();
			// Every child must be a JComponent. A Y alignment of 0 makes the BoxLayout align all
			// children at the top.
			for (int i = 0; i < comps.length; i++) {
				((JComponent)comps[i]).setAlignmentY(0.0f);
		    } //for
			filterPanel.setAlignmentY(0.0f);
			
			ResizableTableHeader rheader = (ResizableTableHeader)headerTable.getTableHeader();
			if (rheader != null) {
				rheader.setResizingAllowed(false);  
				JPanel jp = new JPanel();
				jp.setBackground ( headerTable.getBackgroundColor() ) ;
				jp.setLayout(new BoxLayout(jp,BoxLayout.X_AXIS));
				if (headerTable.getRowHeader() != null) {
					jp.add(headerTable.getRowHeader().getTableHeader());
				}
				if (useActiveFilter) {
					// The active filter has no column header, so an empty area of its width keeps
					// the header table's header aligned above the header table.
					jp.add(Box.createRigidArea(new Dimension(this.getActiveFilterTable().getPreferredSize().width,
																					 rheader.getPreferredSize().height)));
				}
				 jp.add(rheader);
				 enclosingScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,jp);
				 // The row header panel takes the corner panel's width so the two line up
				 // horizontally.
				 filterPanel.setPreferredSize(new Dimension(jp.getPreferredSize().width,
														filterPanel.getPreferredSize().height));
				} //if rheader not null
				
				// Row heights are reset after the panel is assembled and before the panel sizes
				// are recomputed.
				resetHeaderRowHeights(this.headerTable);
				if (useActiveFilter) resetHeaderRowHeights(this.getActiveFilterTable());
				updateHeaderPanelSizes();
				this.rowHeaderComponent=filterPanel;
		} //Table.rowHeaderComponent == null
	}



	@Override
    protected void configureEnclosingScrollPane() {
		// The superclass configures the scroll pane only when the header is fixed; otherwise
		// installScrollPaneHeader supplies the corner and row header.
		if (this.isHeaderFixed()) {
			super.configureEnclosingScrollPane();
		}
	}



	/** Gets the decision table model for this view. */
    public NdDecTableModel getDecTableModel() {
        return getTableModel().getDecTableModel();
    }

    

    @Override
    public NdMetaphorModel getEditorModel () {
    	return getDecTableModel();
    }



    public void selectCellTemplate(int row, int col, String cellTemplate) {
    	// The template changes only if the current edit can be stopped; otherwise nothing happens
    	// and no message is shown.
    	if (this.stopEditing()) {
    		try {
    			getDecTableModel().selectCellTemplate(
    				new NdDecTableCellCoordinates(row, col), cellTemplate);
    			this.refreshCell(row, col);
    		}
    		catch (NdMetaphorModelException nmme) {
    			getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(), nmme.getMessage());
	    	}
    	}
    }



	/** Refresh the cell at row:col, usually after the cell template has changed and as a
	result the cell needs a different editor. */
    private void refreshCell(int row, int col) {
        // The cell definition must change before editing restarts, so editCellAt picks the editor
        // for the new template. This reopens editing on the cell.
        getTableModel().cellDefinitionChanged(row, col);  
        editCellAt(row, col);    	
    }


		
    public NdDecTableViewModel getTableModel() {
        return (NdDecTableViewModel)getModel();
    }

    

    @Override
    public boolean usingCustomEditCommands() {
    	return true;
    }



/**
 * Add the jump to rule, edit, cell format, insert and rule id commands to the given menu.
 */
    @Override
    public void addPopupCommands (CommandPopupMenu popup, Point mouseLoc) {
		// Without a decision table model the popup gets no commands. The calls below set the order
		// of the groups in the menu.
		if (getDecTableModel() != null) {
			addJumpToRuleCommand(popup);
			addEditCommands(popup);
			addCellTemplateMenu(popup);
			addInsertOptionalMenus(popup);
			addInsertCaseMenu(popup);
			// Picker insert menus are offered only when the dynamic metaphor is enabled.
			if (getEditorModel().isDynamicMetaphorEnabled()) {			
				addInsertPickerMenus(popup);
			}
			addRuleIdMenuEntry(popup);
		}
    }


        
	/** Does nothing here; subclasses may add a jump to rule command */
	protected void addJumpToRuleCommand(CommandPopupMenu popup) {
	}



	/** Popup commands are fixed. This method does nothing */
	@Override
	public void setPopupCommands(String[] popupMenuCommandNames) {
	}


		
	/** Set the toolbar commands for this view. */
	@Override
	public void setToolbarCommands(String[] toolbarCommandNames) {
		this.toolbarCommandNames = toolbarCommandNames;
	}


		
	public String[] getToolbarCommands() {
		return toolbarCommandNames;
	}


	
	@Override
	public void addToolbarCommands(CommandToolBar toolbar) {
		// Without an editor context no toolbar commands are added.
		if (editorContext == null)
			return;

		NdMetaphorUICommand[] cmds = 
				getCommandMap().getCommands(getToolbarCommands());
		if (cmds == null)
			return;
		
		for (int i=0; i < cmds.length; i++) {
			// Separators are recognized by identity with the shared constant. They are neither
			// updated nor cast; every other command must be a CommandItem.
			if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
				toolbar.addSeparator();
			}
			else {
				cmds[i].updateCommand();
				toolbar.addCommand((CommandItem)cmds[i]);
			}
		}
	}


		
	/** Update the state of the toolbar commands */
	@Override
	public void updateToolbarCommands() {
		getCommandMap().updateCommands(getToolbarCommands());
	}


	
	public CommandMenu getCellTemplateMenu() {
		CommandMenu menu = null;
		// Returns null when the metaphor is not editable, no single cell is selected or the cell
		// has no templates. addCellTemplateMenu then adds nothing, not even a separator.
		if (canEditMetaphor()) {  //EditMode
			NdDecTableCellCoordinates coords = getSingleSelectedCell();
			if (coords != null) {
				CommandItem[] cmds = this.getCellCommands(coords.getRow(), coords.getColumn());
				if (cmds != null && cmds.length > 0) {
					menu = new LabeledSubMenu("ChangeCellFormat", NdStrings.get("ChangeCellFormat"));
					for (int k = 0; k < cmds.length; k++) {
						menu.addCommand(cmds[k]);
					}
				}
			}		// if this is an editable metaphor and the coordinates are defined
		} //canEditMetaphor
		return menu;
	}

	

	public JMenuItem[] getCellLinkMenus() {
		NdMetaphorInstanceLinkInfo[] linkPaths = getLinkedInstantiationPaths();
		JMenuItem[] cmds = null;
		getCommandMap();
		if (linkPaths != null && linkPaths.length > 0) {
			// One link gives two plain items; several links give two submenus with one entry per
			// link, labeled by the link's own label. The array always has two entries, and null is
			// returned when there are no links.
			if (linkPaths.length == 1) {
				cmds = new CommandMenuItem[2];
				NdMetaphorCommand cmd = metaphorCommands.createFollowLinkCommand(
						NdStrings.get("FollowLink") + "...", 
						linkPaths[0].getLinkPath(), linkPaths[0].getIndexOfContentElement()); 
				cmds[0] = new CommandMenuItem(cmd);
				NdMetaphorCommand cmd2 = metaphorCommands.createPreviewCommand(
						NdStrings.get("Preview") + "...", 
						linkPaths[0].getLinkPath(), linkPaths[0].getIndexOfContentElement());
				cmds[1] = new CommandMenuItem(cmd2);
			}
			else {
				cmds = new CommandMenu[2];
				cmds[0] = new LabeledSubMenu("FollowLink", NdStrings.get("FollowLink") + "...");
				cmds[1] = new LabeledSubMenu("Preview", NdStrings.get("Preview") + "...");
				for (int i = 0; i < linkPaths.length; i++) {
					NdMetaphorCommand cmd = metaphorCommands.createFollowLinkCommand(
							linkPaths[i].getLinkLabel(), 
							linkPaths[i].getLinkPath(), linkPaths[i].getIndexOfContentElement()); 
					((CommandMenu)cmds[0]).addCommand(cmd);
					NdMetaphorCommand cmd2 = metaphorCommands.createPreviewCommand(
							linkPaths[i].getLinkLabel(),
							linkPaths[i].getLinkPath(), linkPaths[i].getIndexOfContentElement());
					((CommandMenu)cmds[1]).addCommand(cmd2);
				}
			}
		}
		return cmds;
	}


	
	/** Is the FollowLink command available on the popup menu?  true if the
	 * single selected cell is a link cell and the editor runs in the standalone
	 * RMA, false otherwise.
	 */
	@Override
	public boolean canAddLinkCommandOnPopup() {
		NdDecTableCellCoordinates coords = getSingleSelectedCell();
		if (coords != null &&
				getTableModel().getCellInfo(coords.getRow(), coords.getColumn()).isLink()) {
			// Besides the standalone RMA, the command also requires that no custom filter is
			// allowed and no visual diff is showing.
			if (getEditorContext().isInStandaloneRMA() &&
					!allowsCustomFilter() && !isShowingVisualDiff())
				return true;
		}
		return false;
	}


	
	public PopupTemplateListCommand getPopupTemplateListCommand() {
		// Created on first use and reused afterwards.
		if (popupTemplateCommand == null)
			popupTemplateCommand = createPopupTemplateListCommand();
		return popupTemplateCommand;
	}


	
	/**
	 * Creates the cell editor for the filter combo box of the given column.
	 * An invalid filter is shown in red.
	 */
	private TableCellEditor createFilterCellEditor(JComboBox fb, int col) {
		TableFilter filter = ((FilteringTableModel)getModel()).getFilter(col);
		Color fgRestoreColor = Color.black;
		// Black is used whenever there is no filter or the filter is valid.
		if (filter != null && filter.isFilterInvalid())
			fgRestoreColor = Color.red;
		
		fb.getEditor().getEditorComponent().setForeground(fgRestoreColor);

		TableCellEditor editor = null;
		if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_14)) {
		   editor = new ComboBoxCellEditor(fb);
		}
		else {
			editor = new ComboBoxCellEditor(fb);
		}
		return editor;
	}



	/**
	 * If a cell editor is currently open and holds a ValueListPane,
	 * schedule a resize of that drop down, then resize and repaint the table.
	 */
	private void finishInlineEdit() {
		if (isEditing()) {
			int currentRow = getEditingRow();
			int currentCol = getEditingColumn();
			TableCellEditor cellEditor = getNdCellEditor(currentRow, currentCol);
			Container cellComponent;
			// -1 means no cell is being edited; the table is still resized and repainted.
			if (currentRow != -1 && currentCol != -1) {
				//Get the widget for the table cell being edited
				cellComponent = (Container) cellEditor.getTableCellEditorComponent(this,
										getValueAt(currentRow,currentCol),
							     		isCellSelected(currentRow,currentCol),
							     		currentRow,currentCol);
				
				//See if this widget has a ValueListPane as a child
				Component[] components = cellComponent.getComponents();
				int numComponents = components.length;
				ValueListPane fixedSizeDropDown = null;
				// Only direct children are searched, and only the first ValueListPane found is
				// used.
				for (int i = 0; i < numComponents; i++) {  //Find the FixedSizeDropdown if its there
					if (components[i] instanceof ValueListPane) {
						fixedSizeDropDown = (ValueListPane) components[i];
						break;
					}
				}
				//If the widget has a fixed size drop down, schedule its resize.
				if (fixedSizeDropDown != null) {
					fixedSizeDropDown.scheduleResize();
				}
			} //if cell selected
			resizeAndRepaint();
		} //if editing
	}


	
	
/**
  * Gets the command items for the currently selected cell.
  * Return null if none valid.
  */
private CommandItem[] getSelectedCellCommands() {
	if (getDecTableModel() != null) {
		NdDecTableCellCoordinates coords = getSingleSelectedCell();
		if (coords != null) {
			return getCellCommands(coords.getRow(), coords.getColumn());
		}
	}
	return null;
}



/** Gets the commands for the given cell (not necessarily the selected cell) */
private CommandItem[] getCellCommands(int row, int col) {
	CommandItem[] cellCommands = null;
	NdRangeTableCellTemplatesInfo templateInfo = getTableModel().getCellTemplatesInfo(row, col);
	if (templateInfo != null) {
		String[] cellTemplates = templateInfo.getAllowedCellTemplateDisplayNames();
		if (cellTemplates != null && cellTemplates.length > 0) {
			// At most ten templates are listed directly, and the rest go behind one extra "more
			// formats" command. Example: 14 templates give an array of 11 (ten select commands,
			// then the more-formats command at index 10). With 7 templates the array has 7 entries
			// and no extra one.
			int maxImmediateMenuLength = 10;
			int numCellTemplates = Math.min(cellTemplates.length,
																		  maxImmediateMenuLength);
			if (numCellTemplates < cellTemplates.length)
				cellCommands = new CommandItem[numCellTemplates+1];
			else
				cellCommands = new CommandItem[numCellTemplates];
			for (int n = 0; n < numCellTemplates; n++) {
				cellCommands[n]=this.createSelectTemplateCommand(cellTemplates[n],row,col);
			}
			if (numCellTemplates < cellTemplates.length) {
				cellCommands[numCellTemplates]=createMoreFormatsCommand(row,col,cellTemplates);
			}
		} //If there are cell templates
	} //If there is cell template info

	return cellCommands;
}



/** Add menu commands (ChangeCellFormat submenu) for the selected cell, if any.*/
private void addCellTemplateMenu(CommandPopupMenu pm) {
	CommandMenu menu = getCellTemplateMenu();
    if (menu != null) {
		pm.addSeparator();
		pm.add(menu);
	}
}



/** Get the commands for inserting a new case before and after the selected rows/columns */
public CommandItem[] getInsertCaseMenus() {
	// Returns an empty array rather than null when the metaphor cannot be edited, so callers can
	// read its length directly.
	if (!canEditMetaphor()) return new CommandItem[0];

	TableHeaderSelectionEvent tse = getSelectionState();
	int index = tse.getIndex();
	int extent = tse.getExtent();
	// A slot stays null when that insert is not allowed; addInsertCaseMenu skips null entries.
	CommandItem[] caseCommands = new CommandItem[2];
	boolean anyCommand = false;
	NdMetaphorTableCommandSupport commandSupport = getCommandSupport();

	// Any selection but rows or columns yields no commands.
	switch (tse.getId()) {
		case TableHeaderSelectionEvent.ROW_SELECTED: //row selection
			if (commandSupport.canInsertRow(index)) {
				caseCommands[0] = createCellFormatCommand("InsertNewRowCaseAbove",
						NdStrings.get("InsertRowBefore"), 0, index, false);
				anyCommand = true;
			}
			// The last selected row is index + extent - 1. Example: index 3, extent 2 covers rows
			// 3 and 4, so "after" is anchored on row 4.
			if (commandSupport.canInsertRowAfter(index + extent - 1)) {
				caseCommands[1] = createCellFormatCommand("InsertNewRowCaseBelow",
						NdStrings.get("InsertRowAfter"), 0, index + extent - 1, true);
				anyCommand = true;
			}
			break;
		case TableHeaderSelectionEvent.COLUMN_SELECTED: //column selection
			if (commandSupport.canInsertColumn(index)) {
				caseCommands[0] = createCellFormatCommand("InsertNewColumnCaseLeft",
						NdStrings.get("InsertColumnBefore"), 1, index, false);
				anyCommand = true;
			}
			// Availability is tested at the column just past the selection, while the command is
			// anchored on the last selected column with the "after" flag set.
			if (commandSupport.canInsertColumn(index + extent)) {
				caseCommands[1] = createCellFormatCommand("InsertNewColumnCaseRight",
						NdStrings.get("InsertColumnAfter"), 1, index + extent - 1, true);
				anyCommand = true;
			}
			break;
		default:
			//nothing to add
			break;
	}
	// Returns an empty array rather than nulls, so the caller adds no separator when neither
	// insert is possible.
	if (!anyCommand) return new CommandItem[0];
	return caseCommands;
}



/* Add the insert case commands for the selected row/column. */
private void addInsertCaseMenu(CommandPopupMenu pm) {
	CommandItem[] caseCommands = getInsertCaseMenus();
	int numCommands = caseCommands.length;
	if (numCommands > 0) {
		pm.addSeparator();
		for (int n = 0; n < numCommands; n++) {
			if (caseCommands[n] != null) {
				pm.addCommand(caseCommands[n]);
			}
		}
	}
}



/** Get the submenus for inserting optional rows and columns */
public CommandMenu[] getInsertOptionalsMenus() {
	if (!canEditMetaphor()) return new CommandMenu[0];

	NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
	TableHeaderSelectionEvent tse = getSelectionState();
	int index = tse.getIndex();
	int extent = tse.getExtent();
	int newIndex;
	int numberPerAxis = 2;
	// Slots 0..numberPerAxis-1 hold action submenus and the next numberPerAxis slots hold
	// condition submenus. In each pair the first is "before" and the second "after". Slots that
	// are not allowed stay null and are skipped below, so the returned array always has length 4
	// but may hold nulls.
	int totalSubmenusToCreate = 2*numberPerAxis;
	int[] menuTypes = new int[totalSubmenusToCreate];
	String[] menuTitles = new String[totalSubmenusToCreate];

	String[][] commandNames = new String[totalSubmenusToCreate][];
	String[][] commandLabels = new String[totalSubmenusToCreate][];
		
	switch (tse.getId()) {
		case TableHeaderSelectionEvent.ROW_SELECTED: //row selection
			for (int n=0; n < numberPerAxis; n++) {
				newIndex = index+n;
				if (commandSupport.canInsertOptionalActionRow(newIndex)){
					commandNames[n] = commandSupport.getOptionalActionNames();
					commandLabels[n] = commandSupport.getOptionalActionLabels();
					menuTypes[n] = 4;
					menuTitles[n] = this.actionRowLabels[n];
				}
				if (commandSupport.canInsertOptionalConditionRow(newIndex)){
					commandNames[n+numberPerAxis] = commandSupport.getOptionalRowNames();
					commandLabels[n+numberPerAxis] = commandSupport.getOptionalRowLabels();
					menuTypes[n+numberPerAxis] = 2;
					menuTitles[n+numberPerAxis] = this.conditionRowLabels[n];
				}
			} //for selection indices
			break;
		case TableHeaderSelectionEvent.COLUMN_SELECTED: //column selection
			for (int n=0; n < numberPerAxis; n++) {
				newIndex = index+n;
				if (commandSupport.canInsertOptionalActionColumn(newIndex)) {
					commandNames[n] = commandSupport.getOptionalActionNames();
					commandLabels[n] = commandSupport.getOptionalActionLabels();
					menuTypes[n] = 5;
					menuTitles[n] = this.actionColumnLabels[n];
					}
				if (commandSupport.canInsertOptionalConditionColumn(newIndex)){
					commandNames[n+numberPerAxis] = commandSupport.getOptionalColumnNames();
					commandLabels[n+numberPerAxis] = commandSupport.getOptionalColumnLabels();
					menuTypes[n+numberPerAxis] = 3;
					menuTitles[n+numberPerAxis] = this.conditionColumnLabels[n];
				}
			} //for selection indices
			break;
		default:
			//nothing to add
			break;
	} //switch on selection type ID

	CommandMenu[] menuItems = new CommandMenu[totalSubmenusToCreate];
	for (int n = 0; n < totalSubmenusToCreate; n++) {
		if (commandNames[n] != null && commandNames[n].length > 0) {
			menuItems[n] = new LabeledSubMenu(menuTitles[n],menuTitles[n]);
			if (canEditMetaphor()) {
				newIndex = index;
				// This relies on numberPerAxis being 2: odd slots (1 and 3) are the "after"
				// submenus and are anchored past the selection, even slots at its first index.
				// Example: index 3, extent 2 gives 3 for "before" and 5 for "after".
				if (n%2 != 0) newIndex+=extent;

				// Same ten-entry limit as the cell format menu; longer lists end with one choice
				// command that receives the full name and label arrays.
				int maxImmediateMenuLength = 10;
				int numCommands = Math.min(commandNames[n].length,
																		  maxImmediateMenuLength);
				for (int index1 = 0; index1 < numCommands; index1++) {
					menuItems[n].addCommand(createCellFormatCommand(commandNames[n][index1],
																  commandLabels[n][index1],
																  menuTypes[n],newIndex,false));
				}
				if (numCommands < commandNames[n].length) {
					menuItems[n].addCommand(createChoiceCommand(commandNames[n],
																  commandLabels[n],
																  menuTypes[n],
																  newIndex));
				}
			}
			else
				menuItems[n].setEnabled(false);  //Not edit mode; disable menu
		}
	} //for all menu items
	return menuItems;
}



   private boolean modificationSuppressed;



   /**
    * Picker items that share one menu label. There are at most two cells, one per insertion edge,
    * because the picker loop runs for two offsets.
    */
   private class CellGroup
      {
      String label;
      ArrayList cells = new ArrayList(2);
      }



   private class PickerItem
      {
      String label;
      int index;
      int type;
      }



   /**
    * Builds one command per allowed insertion point around the selected header. For a row
    * selection at index 3, the candidates are index 3 with the first edge label and index 4 with
    * the second. Returns an empty array when the table cannot be edited.
    */
   public NdMetaphorCommand[] getInsertPickerMenuItems()
      {
      if (!canEditMetaphor())
         return new NdMetaphorCommand[0];

      NdMetaphorTableCommandSupport cmdSupport;
      cmdSupport = getCommandSupport();

      TableHeaderSelectionEvent selState;
      selState = getSelectionState();
      int selCell = selState.getIndex();
      selState.getExtent();

      String[] groups = new String[] {
         NdStrings.get("ChooseOptionalConditionRow"),
         NdStrings.get("ChooseOptionalConditionColumn"),
         NdStrings.get("ChooseOptionalActionRow"),
         NdStrings.get("ChooseOptionalActionColumn")
         };

      String[] rowEdgeNames = new String[] {NdStrings.get("Left"),
         NdStrings.get("Right")};

      String[] colEdgeNames = new String[] {NdStrings.get("Above"),
         NdStrings.get("Below")};

      // Picker items grouped by their menu label
      HashMap cellGroups = new HashMap();

      // Only row header and column header selections produce picker items. Every other
      // selection kind gets an empty result.
      switch (selState.getId())
         {
         case TableHeaderSelectionEvent.ROW_SELECTED:

            for (int i = 0; i < 2; i++)
               {
               // An action entry needs both a free insertion point and at least one dynamic action
               // cell group in the table.
               if (cmdSupport.canInsertOptionalActionRow(selCell + i))
                  {
                  if (getTableModel().getTableInfo().
                     containAnyDynamicActionCellGroup())
                     addPickerItem(cellGroups, groups[2], colEdgeNames[i],
                        selCell + i, 4);
                  }

               if (cmdSupport.canInsertOptionalConditionRow(selCell + i))
                  {
                  if (!getTableModel().getTableInfo().
                     containAnyDynamicConditionRowCellGroup())
                     continue;
                  addPickerItem(cellGroups, groups[0], colEdgeNames[i],
                     selCell + i, 2);
                  }
               }

            break;

         case TableHeaderSelectionEvent.COLUMN_SELECTED:

            for (int i = 0; i < 2; i++)
               {
               if (cmdSupport.canInsertOptionalActionColumn(selCell + i))
                  {
                  if (getTableModel().getTableInfo().
                     containAnyDynamicActionCellGroup())
                     addPickerItem(cellGroups, groups[3], rowEdgeNames[i],
                        selCell + i, 5);
                  }

               if (cmdSupport.canInsertOptionalConditionColumn(selCell + i))
                  {
                  if (!getTableModel().getTableInfo().
                     containAnyDynamicConditionColumnCellGroup())
                     continue;

                  addPickerItem(cellGroups, groups[1], rowEdgeNames[i],
                     selCell + i, 3);
                  }
               }

            break;
         }

      ArrayList list = new ArrayList();

      // Groups come out in HashMap order, so their order in the menu is not fixed. Within a group,
      // items keep their insertion order.
      for (Iterator itr = cellGroups.values().iterator(); itr.hasNext();)
         {
         CellGroup group = (CellGroup) itr.next();
         for (int i = 0; i < group.cells.size(); i++)
            {
            PickerItem pi = (PickerItem) group.cells.get(i);

            CommandItem item;
            // The type code is passed through unchanged.
            item = createCellGroupCommand(group.label + " " + pi.label,
               pi.type, pi.index);

            list.add(item);
            }
         }

      NdMetaphorCommand[] mcu = new NdMetaphorCommand[list.size()];
      mcu = (NdMetaphorCommand[]) list.toArray(mcu);
      return mcu;
      }



   /**
    * Gets or creates the group for this label, then appends the item, so repeated labels collect
    * under one group.
    */
   private void addPickerItem(
      HashMap cellGroups,
      String cellGroupName,
      String cellLabel,
      int index,
      int type)
      {
      CellGroup group;
      if (cellGroups.get(cellGroupName) != null)
         {
         group = (CellGroup) cellGroups.get(cellGroupName);
         }
      else
         {
         group = new CellGroup();
         group.label = cellGroupName;
         cellGroups.put(cellGroupName, group);
         }

      PickerItem pi = new PickerItem();
      pi.label = cellLabel;
      pi.index = index;
      pi.type = type;
      group.cells.add(pi);
      }



   /**
    * Created lazily, and only once both models exist; until then this returns null. Later calls
    * rebind the existing instance to the current models, so it follows model changes. Callers that
    * passed canEditMetaphor can rely on a non-null result, because that check requires both
    * models.
    */
   public NdMetaphorTableCommandSupport getCommandSupport()
      {
      NdDecTableViewModel tableModel = getTableModel();
      NdDecTableModel decTableModel = getDecTableModel();

      if (commandSupport == null)
         {
         if (decTableModel == null || tableModel == null)
            return null;

         commandSupport = createCommandSupport(tableModel, decTableModel);
         }
      else
         {
         commandSupport.setModels(tableModel, decTableModel);
         }

      return commandSupport;
      }



   /**
    * The entry is added only when the selection kind matches the table layout: row headers with
    * layout 1, column headers with layout 0, single cells with layout 2. A separator always
    * precedes it.
    */
   void addRuleIdMenuEntry(CommandPopupMenu menu)
      {
      if (!getTableModel().getTableInfo().isRuleIdVisible())
         return;

      TableHeaderSelectionEvent selState;
      selState = getSelectionState();

      switch (selState.getId())
         {
         case TableHeaderSelectionEvent.ROW_SELECTED:
            if (getTableModel().getTableInfo().getTableLayout() == 1)
               {
               CommandItem item = createRowColumnCommand(
                  selState.getIndex() + 1, 0);
               menu.addSeparator();
               menu.addCommand(item);
               }

            break;

         case TableHeaderSelectionEvent.COLUMN_SELECTED:
            if (getTableModel().getTableInfo().getTableLayout() == 0)
               {
               CommandItem item = createRowColumnCommand(0,
                  selState.getIndex() + 1);
               menu.addSeparator();
               menu.addCommand(item);
               }
            break;

         case TableHeaderSelectionEvent.NO_HEADER_SELECTED:
            if (getTableModel().getTableInfo().getTableLayout() == 2)
               {
               CommandItem item = createRowColumnCommand(getSelectedRow() + 2,
                  getSelectedColumn());
               menu.addSeparator();
               menu.addCommand(item);
               }
            break;
         }
      }



   /**
    * The view model must be a DecTableViewModelWrapper or the cast fails. Subclasses can override
    * this to supply other support.
    */
   protected NdMetaphorTableCommandSupport createCommandSupport(
      NdDecTableViewModel viewModel,
      NdDecTableModel       model)
      {
      return new DecTableCommandSupportWrapper(
         (DecTableViewModelWrapper) viewModel, model);
      }



   private void addEditCommands(CommandPopupMenu menu)
      {
      Vector v = new Vector(5);

      // Add edit commands:
      v.addElement(getCommandMap().getCommand("Cut"));
      v.addElement(getCommandMap().getCommand("Copy"));
      v.addElement(getCommandMap().getCommand("Paste"));

      TableHeaderSelectionEvent cs = getSelectionState();
      // Delete entries are offered only for whole row or whole column selections. Any other
      // selection gets only Cut, Copy and Paste.
      switch (cs.getId())
         {
         case TableHeaderSelectionEvent.ROW_SELECTED:
            v.addElement(getCommandMap().getCommand("DeleteRow"));
            break;
         case TableHeaderSelectionEvent.COLUMN_SELECTED:
            v.addElement(getCommandMap().getCommand("DeleteColumn"));
            break;
         }

      NdMetaphorCommand[] mcu = new NdMetaphorCommand[v.size()];
      v.copyInto(mcu);

      // Each command is updated before it is added to the menu.
      for (int i = 0; i < mcu.length; i++)
         mcu[i].updateCommand();

      menu.addCommands(mcu);
      }



   private void addInsertOptionalMenus(CommandPopupMenu menu)
      {
      CommandMenu[] menus = getInsertOptionalsMenus();

      int count = menus.length;
      // At most one separator is added, and only when at least one entry is non-null. Null entries
      // are skipped.
      if (count > 0)
         {
         int i;
         for (i = 0; i < count; i++)
            {
            if (menus[i] == null)
               continue;
            menu.addSeparator();
            break;
            }

         // Add any menus to top level menu:
         for (i = 0; i < count; i++)
            {
            if (menus[i] != null)
               menu.add(menus[i]);
            }
         }
      }



   /**
    * Missing models mean not editable, and that result is not cached. Otherwise the model's
    * read-only flag is cached until clearReadOnlyState resets it.
    */
   @Override
   public boolean canEditMetaphor()
      {
      if (getTableModel() == null)
         return false;

      if (getDecTableModel() == null)
         return false;

      if (cachedFilteringState == null)
         cachedFilteringState =
            new Boolean(getDecTableModel().isReadOnly());

      return !cachedFilteringState.booleanValue();
      }



   @Override
   public void clearReadOnlyState()
      {
      cachedFilteringState = null;
      }



   @Override
   public void decTableGraphicOptionsModified()
      {
      // Row heights and the renderer are rebuilt after updateOptions. The repaint comes last so it
      // draws with all of them.
      updateOptions(options);
      if (getRowHeader() != null)
         getRowHeader().updateRowHeights();
      cellRenderer = createNdCellRenderer();
      getCommandMap().updateCommand("ExportDecisionTable");
      getCommandMap().updateCommand("ImportDecisionTable");
      repaint();
      }



   @Override
   public void adjustRowHeight(int layout, int position, int offset)
      {
      super.adjustRowHeight(layout, position, offset);

      // The header table and the active filter table get the same height change so their rows stay
      // aligned with this table.
      if (headerTable != null)
         {
         headerTable.adjustRowHeight(layout, position, offset);

         if (getActiveFilterTable() != null)
            {
            ((SelectionHeaderTable) getActiveFilterTable()).adjustRowHeight(
               layout, position, offset);
            refreshHeaderLayout(getActiveFilterTable());
            }
         }
      }



   @Override
   public void tableChanged(TableModelEvent event)
      {
      if (getFilteringSourceModel() instanceof NdDecTableViewModel)
         {
         // Events are ignored unless the base model is a decision table view model and the
         // filtered column model is ready.
         if (isFilteredColumnModelInitialized)
            {
            // For these two event types, the visible columns are recomputed from the current
            // filters before super.tableChanged runs, so the base handling sees the filtered
            // column set.
            if (event.getType() == 14 ||
               event.getType() == 15)
               {
               FilteringTableModel model;
               model = (FilteringTableModel) getModel();
               ArrayList filteredCols = model.matchingColumns(model.getFilters());
               ((FilterableColumnModel) getColumnModel()).setVisibleColumns(
                  filteredCols);
               }

            super.tableChanged(event);

            // Event types 12 to 15 do not notify metaphor listeners. All other types do.
            if (event.getType() != 13 &&
               event.getType() != 12 &&
               event.getType() != 15 &&
               event.getType() != 14)
               fireDecTableModelModified();

            // Keep the column filters in step with a moved column
            if (event.getType() == 11 &&
               filtersByColumn && columnFilter != null)
               {
               int source = ((CellChangeEvent) event).getSourceColumn();
               int target = ((CellChangeEvent) event).getTargetColumn();

               // Moving a column to the right shifts its filter down, and moving it to the left
               // shifts it up. An unchanged position leaves the filters alone.
               if (target > source)
                  columnFilter.moveDown(source);
               else if (target < source)
                  columnFilter.moveUp(source);
               }
            }
         }
      }



   private void addInsertPickerMenus(CommandPopupMenu menu)
      {
      NdMetaphorCommand[] mcu = getInsertPickerMenuItems();

      int count = mcu.length;
      if (count > 0)
         {
         int i;
         for (i = 0; i < count; i++)
            {
            if (mcu[i] == null)
               continue;
            menu.addSeparator();
            break;
            }

         // Add any menus to top level menu:
         for (i = 0; i < count; i++)
            {
            if (mcu[i] != null)
               menu.addCommand(mcu[i]);
            }
         }
      }



   /**
    * Adding a listener twice has no effect, and removing one that is not registered has no effect.
    */
   public void addDecTableModelListener(NdMetaphorChangeListener listener)
      {
      if (!childComponents.contains(listener))
         childComponents.addElement(listener);
      }



   public void removeDecTableModelListener(NdMetaphorChangeListener listener)
      {
      if (childComponents.contains(listener))
         childComponents.removeElement(listener);
      }



   /**
    * Listeners are notified in registration order unless notification is suppressed.
    */
   public void fireDecTableModelModified()
      {
      if (!modificationSuppressed)
         {
         NdMetaphorChangeListener cl;

         int count = childComponents.size();

         for (int i = 0; i < count; i++)
            {
            cl = (NdMetaphorChangeListener) childComponents.elementAt(i);
            cl.metaphorChanged();
            }
         }
      }



   /**
    * Returns null unless exactly one row and one column are selected.
    */
   private NdDecTableCellCoordinates getSingleSelectedCell()
      {
      int[] rows = getSelectedRows();
      int rowCount = rows.length;
      int[] cols = getSelectedColumns();
      int colCount = cols.length;
      if (rowCount == 0 || colCount == 0)
         return null;

      if (rowCount > 1 || colCount > 1)
         return null;

      int row = rows[0];
      int col = cols[0];

      return new NdDecTableCellCoordinates(row, col);
      }



   /**
    * Maps the selection to a range: row headers give type 0 spanning all columns, column headers
    * give type 1 spanning all rows, and a single cell gives type 2 with a 1x1 extent. For example,
    * a row header selection at index 2 with extent 3 in a 10-column table gives origin (2,0), x
    * extent 10 and y extent 3. Other selections give null.
    */
   protected NdDecTableCellRange getSelectedCellRange()
      {
      int startRow = 0, startCol = 0, rowExt = -1, colExt = -1;
      int type;
      TableHeaderSelectionEvent cs = getSelectionState();
      int cellId = cs.getId();
      switch (cellId)
         {
         case TableHeaderSelectionEvent.ROW_SELECTED:
            type = 0;
            colExt = getTableModel().getColumnCount();
            rowExt = cs.getExtent();
            startRow = cs.getIndex();
            break;

         case TableHeaderSelectionEvent.COLUMN_SELECTED:
            type = 1;
            colExt = cs.getExtent();
            rowExt = getTableModel().getRowCount();
            startCol = cs.getIndex();
            break;

         case TableHeaderSelectionEvent.NO_HEADER_SELECTED:
            type = 2;

            {
            NdDecTableCellCoordinates coordinates = getSingleSelectedCell();
            if (coordinates != null)
               {
               startRow = coordinates.getRow();
               startCol = coordinates.getColumn();
               rowExt = colExt = 1;
               }
            else
               return null;
            }
            break;

         default:
            return null;
         }

      NdDecTableCellCoordinates coordinates;
      coordinates = new NdDecTableCellCoordinates(startRow, startCol);

      // The column extent comes before the row extent here.
      return new NdDecTableCellRange(coordinates, colExt, rowExt, type);
      }



   @Override
   public synchronized boolean canCopyToTransferable()
      {
      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return false;
         }

      NdMetaphorTableCommandSupport cmdSupport = getCommandSupport();
      // Without command support, copying is not allowed.
      return cmdSupport != null ?
         cmdSupport.canCopyCellsToTransferable(range) : false;
      }



   @Override
   public synchronized Transferable copyToTransferable()
      {
      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return null;
         }

      return getDecTableModel().copyCellsToTransferable(range);
      }



   @Override
   public synchronized boolean canCutToTransferable()
      {
      if (getDecTableModel() == null)
         {
         return false;
         }

      if (!canEditMetaphor())
         {
         return false;
         }

      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return false;
         }

      return getCommandSupport().canCutCellsToTransferable(range);
      }



   @Override
   public Transferable cutToTransferable()
      {
      if (!canEditMetaphor())
         {
         return null;
         }

      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return null;
         }
      Transferable data;
      data = getDecTableModel().cutCellsToTransferable(range);

      // Only a successful cut of whole rows or columns removes lines from the view. A single-cell
      // cut leaves the layout unchanged.
      if (data != null)
         {
         int rows = range.getYExtent();
         int cols = range.getXExtent();
         if (range.getType() == 0)
            {
            afterRowsDeleted(range.getOrigin().getRow(), rows);
            }
         else if (range.getType() == 1)
            {
            afterColumnsDeleted(range.getOrigin().getColumn(), cols);
            }
         }
      return data;
      }



   @Override
   public boolean canPasteFromTransferable(Transferable contents)
      {
      if (!canEditMetaphor())
         {
         return false;
         }

      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return false;
         }

      NdDecTableCellCoordinates destinationCoordinates;
      destinationCoordinates = getCommandSupport().
         determinePasteDestinationCoordinates(contents, range.getOrigin());

      int cellType = range.getType();

      NdDecTableInfo tableInfo = getTableModel().getTableInfo();
      int layout = tableInfo.getTableLayout();

      // A single row selection in layout 0, or a single column selection in layout 1, accepts at
      // most one transferred row or column.
      if (layout == 0)
         {
         if (cellType == 0)
            {
            if (getDecTableModel().getTransferableRowCount(contents) > 1)
               return false;
            }
         }

      if (layout == 1)
         {
         if (cellType == 1)
            {
            if (getDecTableModel().getTransferableColumnCount(contents) > 1)
               return false;
            }
         }

      // In layout 2, the one-row or one-column limit applies only where an optional condition row
      // or column can be inserted at the origin.
      if (layout == 2)
         {
         if (cellType == 1)
            {
            if (getCommandSupport().canInsertOptionalConditionColumn(range.
               getOrigin().getColumn()))
               {
               if (getDecTableModel().getTransferableColumnCount(contents) > 1)
                  return false;
               }
            }

         if (cellType == 0)
            {
            if (getCommandSupport().canInsertOptionalConditionRow(range.
               getOrigin().getRow()))
               {
               if (getDecTableModel().getTransferableRowCount(contents) > 1)
                  return false;
               }
            }
         }

      return getCommandSupport().canPasteCellsFromTransferable(contents,
         destinationCoordinates, cellType);
      }



   @Override
   public boolean pasteFromTransferable(Transferable contents)
      {
      if (!canEditMetaphor())
         {
         return false;
         }

      NdDecTableCellRange range = getSelectedCellRange();
      if (range == null)
         {
         return false;
         }

      if (getTableModel() == null)
         {
         return false;
         }

      if (getCommandSupport() == null)
         {
         return false;
         }

      boolean success;
      success = pasteCellsFromTransferable(contents,
         getCommandSupport().determinePasteDestinationCoordinates(contents,
         range.getOrigin()), range.getType());

      // A failed paste shows an information dialog and still returns false.
      if (!success)
         {
         String message;
         message = NdStrings.get("CannotPaste");

         getEditorContext().getDialogFactory().showInformationDialog(
            getEditorContext().getParentFrame(), message);
         }

      return success;
      }



   public boolean pasteCellsFromTransferable(
      Transferable contents,
      NdDecTableCellCoordinates cellCoordinates,
      int                       cellType)
      {
      if (!canEditMetaphor())
         {
         return false;
         }

      NdDecTableViewModel tableModel;
      tableModel = getTableModel();
      if (tableModel == null)
         return false;

      boolean success;
      success = getDecTableModel().pasteCellsFromTransferable(contents,
         cellCoordinates, cellType);

      // Rows take priority: if the clipboard holds rows, they are reported as inserted. For
      // example, two rows pasted at row 5 give tableRowsInserted(5, 2). Otherwise columns are
      // reported. With neither, only the target cell's definition changes.
      if (success)
         {
         int rowCount = getDecTableModel().getTransferableRowCount(contents);
         int colCount = getDecTableModel().getTransferableColumnCount(contents);
         if (rowCount > 0)
            {
            tableModel.tableRowsInserted(cellCoordinates.getRow(), rowCount);
            }
         else if (colCount > 0)
            {
            afterColumnsInserted(cellCoordinates.getColumn(), colCount);
            }
         else
            tableModel.cellDefinitionChanged(cellCoordinates.getRow(),
               cellCoordinates.getColumn());
         }

      return success;
      }



   @Override
   public boolean canDelete()
      {
      if (!canEditMetaphor())
         {
         return false;
         }

      // Only whole row or column selections can be deleted, across the selected extent.
      TableHeaderSelectionEvent cs = getSelectionState();
      switch (cs.getId())
         {
         case TableHeaderSelectionEvent.COLUMN_SELECTED:
            return getCommandSupport().canDeleteColumns(cs.getIndex(),
               cs.getExtent());
         case TableHeaderSelectionEvent.ROW_SELECTED:
            return getCommandSupport().canDeleteRows(cs.getIndex(),
               cs.getExtent());
         }

      return false;
      }



   public boolean canInsert(boolean after)
      {
      if (!canEditMetaphor())
         return false;
      TableHeaderSelectionEvent cs = getSelectionState();
      int cellId = cs.getId();
      // Only row header selections allow inserting. Inserting after row 4 checks index 5, and
      // inserting before it checks index 4.
      switch (cellId)
         {
         case TableHeaderSelectionEvent.ROW_SELECTED:
            if (after)
               return getCommandSupport().canInsertRow(cs.getIndex() + 1);
            return getCommandSupport().canInsertRow(cs.getIndex());
         }
      return false;
      }



   private boolean confirmAction(String message)
      {
      // A null or empty message proceeds without showing a dialog.
      if ((message == null) || (message.length() == 0))
         {
         return true;
         }
      int result;
      result = getEditorContext().getDialogFactory().showOkCancelDialog(
         getEditorContext().getParentFrame(), message);

      // -1 and 2 mean the dialog was dismissed or cancelled
      switch (result)
         {
         case -1:
         case 2:
            {
            return false;
            }
         }
      // Any other dialog result counts as confirmation.
      return true;
      }


   private boolean modelChanging;


    private boolean compactEditor;


   private boolean layoutPending = false;


   private boolean processingKeyEvent = false;


   private boolean headerSized = false;



   public void delete() {
      if (!this.canEditMetaphor()) {
         return;
      }

      TableHeaderSelectionEvent s = this.getSelectionState();
      int v = s.getIndex();
      // Any selection but rows or columns makes delete do nothing, and insert supports rows only.
      switch(s.getId()) {
      case TableHeaderSelectionEvent.ROW_SELECTED:
         if (this.getCommandSupport().canDeleteRows(v, s.getExtent())
             && this.confirmAction(confirmDeleteLabel)) {
            this.deleteRows(v, s.getExtent());
         }
         break;
      case TableHeaderSelectionEvent.COLUMN_SELECTED:
         if (this.getCommandSupport().canDeleteColumns(v, s.getExtent())
             && this.confirmAction(confirmDeleteLabel)) {
            this.deleteColumns(v, s.getExtent());
         }
         break;
      default:
         break;
      }
   }



   public void insert(boolean after) {
      if (!this.canEditMetaphor()) {
         return;
      }

      TableHeaderSelectionEvent s = this.getSelectionState();
      int v = s.getIndex();
      switch(s.getId()) {
      case TableHeaderSelectionEvent.ROW_SELECTED:
         // Inserting after places the new row at index + 1, below the selected row.
         if (after) {
            if (this.getCommandSupport().canInsertRow(v + 1)) {
               this.insertRowCase(v + 1);
            }
         } else if (this.getCommandSupport().canInsertRow(v)) {
            this.insertRowCase(v);
         }
         break;
      default:
         break;
      }
   }



   public boolean canSelectAll() {
      return false;
   }



   public void selectAll() {
   }



   public void onNdDevFocusEvent(DevFocusEvent e) {
      switch(e.getId()) {
      case DevFocusEvent.COMPONENT_CHANGED:
      case DevFocusEvent.ITEM_CHANGED:
         Component c = e.getComponent();
         // Focus moving to an unrelated component clears the selection here and in the header
         // table that does not own that component. Header tables, cell hosts of this table, value
         // lists and key binding handlers keep it.
         if (c != null && this != c && c != this.getActiveFilterTable() && !(c instanceof RowHeaderTable)
             && (!(c instanceof CellHost) || this != ((CellHost)c).getOwnerTable())
             && !(c instanceof ValueListPane) && !(c instanceof KeyBindingHandler)) {
            this.clearSelection();
            if (this.columnHeaderTable == null
                || this.columnHeaderTable.equals(c)
                || c instanceof CellHost
                   && this.columnHeaderTable.equals(((CellHost)c).getOwnerTable())) {
               if (this.headerTable != null
                   && !this.headerTable.equals(c)
                   && (!(c instanceof RowHeaderTable)
                      || !this.headerTable.equals(((RowHeaderTable)c).getOwnerTable()))) {
                  this.headerTable.clearSelection();
               }
            } else {
               this.columnHeaderTable.clearSelection();
            }
         }
         break;
      default:
         break;
      }
   }



   /**
    * The table keeps its own width, wider than the viewport if needed, so it scrolls horizontally.
    */
   public boolean getScrollableTracksViewportWidth() {
      return false;
   }



   protected int calculatePreferredWidth() {
      TableColumnModel tcm = this.getColumnModel();
      // The result is 0 without a column model; otherwise it is the sum of preferred widths, for
      // example 50 + 60 + 70 = 180.
      if (tcm == null) {
         return 0;
      } else {
         Enumeration cols = tcm.getColumns();
         int preferredWidth = 0;

         while (cols.hasMoreElements()) {
            TableColumn c = (TableColumn)cols.nextElement();
            preferredWidth += c.getPreferredWidth();
         }

         return preferredWidth;
      }
   }



   public void setModel(TableModel dataModel) {
      // modelChanging marks the window in which the old model is being disposed and replaced.
      this.modelChanging = true;
      TableModel oldModel = this.getModel();
      if (oldModel instanceof NdDecTableViewModel) {
         ((NdDecTableViewModel)oldModel).dispose();
      }

      super.setModel(dataModel);
      // With a fixed header, layouts 1 and 2 use the column header table and layout 0 uses the row
      // header table. An existing header table is reused by giving it the new model; it is created
      // only when absent.
      if (this.isHeaderFixed()) {
         if (dataModel instanceof NdDecTableViewModel) {
            if (this.getTableModel().getTableInfo().getTableLayout() == 1
                || this.getTableModel().getTableInfo().getTableLayout() == 2) {
               if (this.columnHeaderTable == null) {
                  this.createLeftHeaderTable((NdDecTableViewModel)dataModel);
               } else {
                  this.columnHeaderTable.setModel(dataModel);
               }
            } else if (this.getTableModel().getTableInfo().getTableLayout() == 0) {
               if (this.headerTable == null) {
                  this.createRightHeaderTable((NdDecTableViewModel)dataModel);
               } else {
                  this.headerTable.setModel(dataModel);
               }
            }

            this.configureEnclosingScrollPane();
         }
      }

      this.clearReadOnlyState();
      this.modelChanging = false;
   }



   public TableCellRenderer getCellRenderer(int row, int column) {
      return this.getTableModel().getCellRenderingInfo(row, column).isInstantiationList()
         ? this.listCellRenderer
         : this.cellRenderer;
   }



   protected CellRenderer createNdCellRenderer() {
      return new CellRenderer();
   }



   protected LabelGroupRenderer createListCellRenderer() {
      return new LabelGroupRenderer();
   }



   public boolean stopEditing() {
      // Every header table and the main table are asked to stop editing even after one refuses, so
      // no editor is skipped. The result is false if any one refuses.
      boolean canStopEditing = true;
      if (this.columnHeaderTable != null && this.columnHeaderTable.isEditing()
          && !this.columnHeaderTable.getUnwrappedCellEditor().stopCellEditing()) {
         canStopEditing = false;
      }

      if (this.headerTable != null && this.headerTable.isEditing()
          && !this.headerTable.getUnwrappedCellEditor().stopCellEditing()) {
         canStopEditing = false;
      }

      if (!super.stopEditing()) {
         canStopEditing = false;
      }

      return canStopEditing;
   }



   public class DecTableCellEditor extends com.quarilix.devtools.dectable.DecTableCellEditor {
      public DecTableCellEditor(NdMetaphorTableView view) {
         super(view);
      }

      public DecTableCellEditor() {
      }

      public boolean isCellEditable(EventObject e) {
         if (!NdMetaphorTableView.this.canEditMetaphor()) {
            return false;
         }

         return super.isCellEditable(e);
      }
   }



   public MouseKeyCellEditor getNdCellEditor(int row, int column) {
      // One editor instance serves all cells, and row and column are ignored. Its click count (1
      // when compact, otherwise 2) and popup option are fixed when it is first created.
      if (this.formatsButton == null) {
         this.formatsButton = this.createNdCellEditor();
         this.formatsButton.setClickCountToStart(this.compactEditor ? 1 : 2);
         this.formatsButton.setPopupEnabled(this.useCellFormatsButton());
      }

      return this.formatsButton;
   }



   protected com.quarilix.devtools.dectable.DecTableCellEditor createNdCellEditor() {
      return new DecTableCellEditor(this);
   }



   protected boolean useCellFormatsButton() {
      return this.options.getBooleanOption("dectable.show.formats.button");
   }



   public void editingStopped(ChangeEvent e) {
      if (this.getCellEditor() != null) {
         // The event must be a DecTableChangeEvent; any other ChangeEvent fails the cast. For an
         // update, the first and last indices carry the edited row and column.
         DecTableChangeEvent event = (DecTableChangeEvent)e;
         // A value list changed in the model while its cell was edited counts as a modification
         // even when the editor reports no pending change.
         boolean listChanged = this.valueListModified;
         this.valueListModified = false;
         if (event.isUpdate()) {
            int row = event.getFirstIndex();
            int col = event.getLastIndex();
            this.getTableModel().cellValueChanged(row, col);
            this.fireDecTableModelModified();
         } else {
            if (listChanged)
               this.fireDecTableModelModified();
            this.removeEditor();
         }
      }
   }



   public boolean isFocusTraversable() {
      // With .NET support enabled the table is always focus traversable.
      return NdDotNETLib.isDotNETSupportEnabled() ? true : super.isFocusTraversable();
   }



   /**
    * Marks that a value list was changed in the model while its cell was being edited.
    */
   public void setValueListModified(boolean modified) {
      this.valueListModified = modified;
   }

   /**
    * With auto-close off, the value list popup stays open through the next removal of the
    * editor, which the list's own change causes; auto-close then turns on again.
    */
   public void setPopupAutoClose(boolean autoClose) {
      this.popupAutoClose = autoClose;
   }

   private boolean isEditorLocked() {
      return !this.popupAutoClose;
   }

   private boolean valueListModified;
   private boolean popupAutoClose = true;

   public void removeEditor() {
      // While editing with the editor locked, the editor is kept once.
      if (this.isEditing() && this.isEditorLocked()) {
         this.popupAutoClose = true;
      }
      else {
         // Cell and header sizes are reset before super.removeEditor, which clears the editing row
         // and column.
         if (this.getEditingRow() != -1 && this.getEditingColumn() != -1) {
            this.resetCellSize(this.getEditingRow(), this.getEditingColumn());
            if (this.headerTable != null) {
               this.resetHeaderRowHeights(this.headerTable);
               this.refreshHeaderLayout(this.headerTable);
               if (this.getActiveFilterTable() != null) {
                  this.resetHeaderRowHeights(this.getActiveFilterTable());
                  this.refreshHeaderLayout(this.getActiveFilterTable());
               }
            }
         }

         super.removeEditor();
      }
   }



   protected boolean handleEditKey(KeyEvent e) {
      // Handles KEY_PRESSED only. A true result makes processKeyEvent consume the event. The
      // Insert, Delete and arrow branches return false, so those keys still go on to normal table
      // processing.
      if (e.getID() == KeyEvent.KEY_PRESSED) {
         if (e.isAltDown()) {
            if (e.isShiftDown() && this.canEditMetaphor()) {
               NdMetaphorTableView.ChangeCellFormatCommand chf = new NdMetaphorTableView.ChangeCellFormatCommand();
               switch(e.getKeyCode()) {
               // Alt+Shift+Up and Alt+Shift+Down step the selected cell to the previous or next
               // format. At either end of the format list nothing changes and the key is not
               // consumed.
               case KeyEvent.VK_UP:
                  String p = chf.getPreviousFormat(this.getSelectedRow(), this.getSelectedColumn());
                  if (p != null) {
                     this.selectCellTemplate(this.getSelectedRow(), this.getSelectedColumn(), p);
                     return true;
                  }

                  return false;
               case KeyEvent.VK_DOWN:
                  String n = chf.getNextFormat(this.getSelectedRow(), this.getSelectedColumn());
                  if (n != null) {
                     this.selectCellTemplate(this.getSelectedRow(), this.getSelectedColumn(), n);
                     return true;
                  }

                  return false;
               default:
                  return false;
               }
            }
         } else if (e.isControlDown()) {
            switch(e.getKeyCode()) {
            case KeyEvent.VK_C:
               if (this.canCopyToTransferable()) {
                  this.getEditorContext().setClipboardContent(this.copyToTransferable());
               }

               // Returns true even when nothing could be copied, so Ctrl+C is always consumed and
               // never reaches the default table binding. Ctrl+V and Ctrl+X work the same way.
               return true;
            case KeyEvent.VK_V:
               Transferable t = this.getEditorContext().getClipboardContent();
               if (this.canPasteFromTransferable(t)) {
                  this.pasteFromTransferable(t);
               }

               return true;
            case KeyEvent.VK_X:
               if (this.canCutToTransferable()) {
                  this.getEditorContext().setClipboardContent(this.cutToTransferable());
               }

               return true;
            default:
               return false;
            }
         } else if (e.isShiftDown()) {
            if (e.getKeyCode() == KeyEvent.VK_INSERT && this.getSelectionState().getId() == TableHeaderSelectionEvent.ROW_SELECTED && this.canInsert(false)) {
               this.insert(false);
            }
         } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            int selection = this.getSelectionState().getId();
            if ((selection == TableHeaderSelectionEvent.ROW_SELECTED || selection == TableHeaderSelectionEvent.COLUMN_SELECTED) && this.canDelete()) {
               this.delete();
            }
         } else if (e.getKeyCode() == KeyEvent.VK_INSERT) {
            if (this.getSelectionState().getId() == TableHeaderSelectionEvent.ROW_SELECTED && this.canInsert(true)) {
               this.insert(true);
            }
         } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && this.getSelectionState().getId() == TableHeaderSelectionEvent.ROW_SELECTED) {
            int row = this.getSelectedRow();
            this.clearSelection();
            this.selectRows(row, 1);

            try {
               // layoutPending stays set for the simulated Tab so it is not redirected into the
               // cell editor; the finally block resets it even if the action throws.
               this.layoutPending = true;
               this.simulateTab(false);
               e.consume();
            } finally {
               this.layoutPending = false;
            }

            this.clearSelection();
         }
      }

      return false;
   }



   /**
    * Tab pressed while a cell is being edited goes to the cell editor's key binding instead of the
    * table's own focus traversal. layoutPending switches this off so that Tab events raised by
    * simulateTab take the normal path.
    */
   protected void processKeyEvent(KeyEvent e) {
      if ((e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyChar() != '\t') || this.layoutPending || !this.isEditing()) {
         if (this.handleEditKey(e)) {
            e.consume();
         } else if (!this.processingKeyEvent) {
            // processingKeyEvent stops re-entry if super.processKeyEvent dispatches the same event
            // back into this method.
            try {
               this.processingKeyEvent = true;
               super.processKeyEvent(e);
               // Under Swing 1.1.1, KEY_TYPED events are also passed to the cell editor
               // after normal handling.
               if (NdSystemProperties.isUsingSwing111() && e.getID() == KeyEvent.KEY_TYPED && this.getUnwrappedCellEditor() != null) {
                  this.getUnwrappedCellEditor().handleKeyBinding(null, e, 0, true);
               }
            } finally {
               this.processingKeyEvent = false;
            }
         }

      } else {
         // Only KEY_PRESSED is forwarded; released and typed Tab events are dropped here and
         // reach neither the editor nor the table.
         if (e.getID() == KeyEvent.KEY_PRESSED) {
            try {
               this.layoutPending = true;
               this.getUnwrappedCellEditor().handleKeyBinding(null, e, 0, true);
               e.consume();
            } finally {
               this.layoutPending = false;
            }
         }

      }
   }



   public void simulateTab(boolean travelBackward) {
      // The Shift mask gives Shift+Tab for backward travel. Focus is requested back afterwards.
      ActionListener action = this.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, travelBackward ? InputEvent.SHIFT_MASK : 0, false));
      if (action != null) {
         action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
      }

      this.requestFocus();
   }



   public void simulateEnter(boolean travelBackward) {
      ActionListener action = this.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, travelBackward ? InputEvent.SHIFT_MASK : 0, false));
      if (action != null) {
         action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
      }

      this.requestFocus();
   }



   public void insertColumnCase(int c) {
      // The model changes only when editing could be stopped. Model errors are shown in a dialog
      // and do not propagate.
      if (this.stopEditing()) {
         try {
            this.getDecTableModel().insertColumn(c);
            this.afterColumnsInserted(c, 1);
         } catch (NdMetaphorModelException ex) {
            this.getEditorContext()
               .getDialogFactory()
               .showErrorDialog(this.getEditorContext().getParentFrame(), ex.getMessage());
         }
      }
   }



   public void insertOptionalColumn(int c, String name) {
      if (this.stopEditing()) {
         try {
            this.getDecTableModel().insertColumn(c, name);
            this.afterColumnsInserted(c, 1);
         } catch (NdMetaphorModelException ex) {
            this.getEditorContext()
               .getDialogFactory()
               .showErrorDialog(this.getEditorContext().getParentFrame(), ex.getMessage());
         }
      }
   }



   public void insertOptionalColumn(int c, String businessName, String technicalName, String tableName) {
      if (this.stopEditing()) {
         try {
            this.getDecTableModel().insertColumn(c, businessName, technicalName, tableName);
            this.afterColumnsInserted(c, 1);
         } catch (NdMetaphorModelException ex) {
            this.getEditorContext()
               .getDialogFactory()
               .showErrorDialog(this.getEditorContext().getParentFrame(), ex.getMessage());
         }
      }
   }



   public void insertOptionalRow(int r, String businessName, String technicalName, String tableName) {
      if (this.stopEditing()) {
         try {
            this.getDecTableModel().insertRow(r, businessName, technicalName, tableName);
            this.getTableModel().tableRowsInserted(r, 1);
            this.selectRows(r, 1);
         } catch (NdMetaphorModelException ex) {
            this.getEditorContext()
               .getDialogFactory()
               .showErrorDialog(this.getEditorContext().getParentFrame(), ex.getMessage());
         }
      }
   }



   private void removeColumnViews(int column, int count) {
      TableColumnModel tcm = this.getColumnModel();

      // Columns are removed from the highest index down so each removal leaves the indices still
      // to be removed unchanged. For column 2 and count 3 this removes 4, then 3, then 2. The
      // column header table, when present, must hold the same columns in the same order.
      for(int columnIndex = column + count - 1; columnIndex >= column; --columnIndex) {
         tcm.removeColumn(tcm.getColumn(columnIndex));
         if (this.columnHeaderTable != null) {
            this.columnHeaderTable
               .getColumnModel()
               .removeColumn(this.columnHeaderTable.getColumnModel().getColumn(columnIndex));
         }
      }

      this.getTableModel().tableColumnsDeleted(column, count);
   }



   public void deleteColumns(int column, int count) {
      if (this.stopEditing()) {
         this.getDecTableModel().deleteColumns(column, count);
         this.afterColumnsDeleted(column, count);
      }
   }



   private void afterColumnsDeleted(int column, int count) {
      this.removeColumnViews(column, count);
      // After deletion the column now at the same index is selected; if the deleted columns were
      // the last ones, the previous column is selected instead. If none remain, nothing is
      // selected. Example: 5 columns, deleting 3 and 4 selects column 2.
      if (column < this.getTableModel().getColumnCount()) {
         this.selectColumns(column, 1);
      } else if (column > 0) {
         this.selectColumns(column - 1, 1);
      }
   }



   public void insertRowCase(int r) {
      if (this.stopEditing()) {
         this.getDecTableModel().insertRow(r);
         this.getTableModel().tableRowsInserted(r, 1);
         this.selectRows(r, 1);
      }
   }



   public void insertRowCaseAfter(int r) {
      if (this.stopEditing()) {
         if (this.getTableModel() instanceof DecTableViewModelWrapper) {
            DecTableViewModelWrapper tableModelWrapper = (DecTableViewModelWrapper)this.getTableModel();
            // With a layout wrapper, the view row is mapped to its source index and the new row
            // goes after it in the delegate model. The source model is notified with that source
            // index. No row is selected on either path.
            int rowIndex = tableModelWrapper.getMapper(0).toSourceIndex(r) + 1;
            ((LayoutAdapterDecTableModel)this.getDecTableModel()).getDelegate().insertRow(rowIndex);
            ((NdDecTableViewModel)tableModelWrapper.getSourceModel()).tableRowsInserted(rowIndex, 1);
         } else {
            this.getDecTableModel().insertRow(r);
            this.getTableModel().tableRowsInserted(r, 1);
         }
      }
   }



   public void insertOptionalRow(int r, String name) {
      if (this.stopEditing()) {
         try {
            this.getDecTableModel().insertRow(r, name);
            this.getTableModel().tableRowsInserted(r, 1);
            this.selectRows(r, 1);
         } catch (NdMetaphorModelException ex) {
            this.getEditorContext()
               .getDialogFactory()
               .showErrorDialog(this.getEditorContext().getParentFrame(), ex.getMessage());
         }
      }
   }



   public void deleteRows(int r, int count) {
      if (this.stopEditing()) {
         this.getDecTableModel().deleteRows(r, count);
         this.afterRowsDeleted(r, count);
      }
   }



   private void afterRowsDeleted(int r, int count) {
      // The model is told about the deletion first, so getRowCount already reflects the removed
      // rows when the new selection is chosen.
      this.getTableModel().tableRowsDeleted(r, count);
      if (r < this.getTableModel().getRowCount()) {
         this.selectRows(r, 1);
      } else if (r > 0) {
         this.selectRows(r - 1, 1);
      }
   }



   private void afterColumnsInserted(int index, int count) {
      for(int columnIndex = index; columnIndex < index + count; ++columnIndex) {
         this.addColumnAt(this.getColumnModel(), columnIndex);
         if (this.columnHeaderTable != null) {
            this.addColumnAt(this.columnHeaderTable.getColumnModel(), columnIndex);
         }

         // Filters are kept per column, so each inserted column gets its own filter at the same
         // index.
         if (this.columnFilter != null && this.filtersByColumn) {
            this.columnFilter.add(columnIndex, this.createColumnFilter(columnIndex));
         }
      }

      this.getTableModel().tableColumnsInserted(index, count);
   }



   private void addColumnAt(TableColumnModel tcm, int columnIndex) {
      int modelIndex = this.convertColumnIndexToModel(columnIndex);
      TableColumn tc = new TableColumn(modelIndex);
      tcm.addColumn(tc);
      // addColumn always appends, so the new column is moved from the last position to its target
      // index. The model index is computed before the column is added.
      tcm.moveColumn(tcm.getColumnCount() - 1, columnIndex);
   }



   protected void setSizes(int col) {
      // headerSized guards against re-entry, because setting widths can trigger layout that calls
      // setSizes again. Every branch resets the flag before returning.
      if (!this.headerSized) {
         this.headerSized = true;
         if (this.columnHeaderTable == null || !(this.getModel() instanceof NdDecTableViewModel)) {
            if (!NdDotNETLib.isDotNETSupportEnabled() || this.headerTable == null || !(this.getModel() instanceof NdDecTableViewModel)) {
               this.headerSized = false;
               return;
            }

            int totalColumnWidth = 0;

            for(int i = 0; i < this.getColumnCount(); ++i) {
               int dataWidth = this.getColumnModel().getColumn(i).getPreferredWidth();
               // A col of -1 resizes every column. Otherwise only the given column's width is
               // counted at its current width rather than its preferred width.
               if (col == -1) {
                  this.getColumnModel().getColumn(i).setWidth(dataWidth);
                  this.getTableHeader().getColumnModel().getColumn(i).setWidth(dataWidth);
               } else if (i == col) {
                  dataWidth = this.getColumnModel().getColumn(i).getWidth();
               }

               totalColumnWidth += dataWidth;
            }

            // With a fixed header the table is pinned to the total column width through every size
            // property.
            if (this.isHeaderFixed()) {
               Dimension size = this.getSize();
               size.width = totalColumnWidth;
               this.setSize(size);
               this.setMaximumSize(size);
               this.setMinimumSize(size);
               this.setPreferredSize(size);
            }

            this.headerSized = false;
         } else {
            for(int i = 0; i < this.getColumnCount(); ++i) {
               int dataWidth = this.getColumnModel().getColumn(i).getPreferredWidth();
               int headerWidth = this.columnHeaderTable.getColumnModel().getColumn(i).getPreferredWidth();
               if (col == -1) {
                  // Data and header columns both take the larger preferred width. Example: data 80
                  // and header 100 gives both 100. With .NET support enabled the data column is
                  // always set, even if it is already widest.
                  int preferredWidth = Math.max(dataWidth, headerWidth);
                  if (dataWidth < preferredWidth || NdDotNETLib.isDotNETSupportEnabled()) {
                     this.getColumnModel().getColumn(i).setPreferredWidth(preferredWidth);
                     this.getColumnModel().getColumn(i).setWidth(preferredWidth);
                  }

                  if (headerWidth < preferredWidth) {
                     this.columnHeaderTable
                        .getColumnModel()
                        .getColumn(i)
                        .setPreferredWidth(preferredWidth);
                     this.columnHeaderTable
                        .getColumnModel()
                        .getColumn(i)
                        .setWidth(preferredWidth);
                  }
               } else if (i == col) {
                  // Resizing one column copies its current data width onto the matching header
                  // column.
                  int currentWidth = this.getColumnModel().getColumn(i).getWidth();
                  this.columnHeaderTable
                     .getColumnModel()
                     .getColumn(i)
                     .setPreferredWidth(currentWidth);
                  this.columnHeaderTable
                     .getColumnModel()
                     .getColumn(i)
                     .setWidth(currentWidth);
               }
            }

            this.headerSized = false;
         }
      }
   }



   public void scrollRectToVisible(Rectangle aRect) {
      // A rectangle starting beyond the table's width is ignored instead of scrolled to.
      if (this.getWidth() < aRect.x) {
         return;
      }

      super.scrollRectToVisible(aRect);
   }



    private boolean appletFiltersEnabled =
        false;



    private boolean editable = true;



  public class MoveCommand extends ChoiceCommand2 {
    public MoveCommand(String category, MetaphorCommand command1, MetaphorCommand command2) {
      super(category, command1, command2, command1.getLabel(), command1.getImage());
    }

    @Override
    protected boolean isCommand1ToShow() {
      // The first command applies to a selected header row or column. The second applies only to a
      // row selected in the header table.
      return getSelectedHeaderRow() != -1 || getSelectedHeaderColumn() != -1;
    }

    @Override
    protected boolean isCommand2ToShow() {
      return getHeaderTable().getSelectedHeaderRow() != -1;
    }
  }



    public abstract class MetaphorCommand extends NdMetaphorCommand {
        /**
         * Commands take the fonts the view holds when they are constructed. Reassigning those
         * fields later does not reach commands already built.
         */
        public MetaphorCommand(String text) {
            super(text);
            setNormalFont(normalFont);
            setBoldFont(boldFont);
        }

        @Override
        public abstract void updateEnabledState();
    }



    private class CellGroupPickerCommand extends MetaphorCommand {
        private String label3;
        private int groupFirst;
        private int column;

        public CellGroupPickerCommand(String label, int groupFirst, int column) {
            super(null);
            setLabel(label);
            this.label3 = label;
            this.groupFirst = groupFirst;
            this.column = column;
            setEnabled(true);
        }

        @Override
        public void updateEnabledState() {
        }

        @Override
        public void execute() {
            NdMetaphorCellGroupPropertyPicker picker = new NdMetaphorCellGroupPropertyPicker(NdMetaphorTableView.this, getEditorContext(), groupFirst, column);
            picker.renderPicker();
        }
    }



    private void createLeftHeaderTable(final NdDecTableViewModel model) {
    	columnHeaderTable = new NdDecTableHeaderTable(this);

        // register both tables with the filter coordinator
        getFilterCoordinator().addHeaderComponent(columnHeaderTable);
        getFilterCoordinator().addHeaderComponent(this);

        columnHeaderTable.setSelectionHeaders(getSelectionHeaderMode());

        if(columnHeaderTable.getRowHeader() != null) {
            columnHeaderTable.getRowHeader().addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    NdMetaphorTableView.this.dispatchEvent(e);
                }
            });
        }

        // listen to selection changes in both tables
        // so we can keep them synchronized
        SelectionSyncListener listener =
            new SelectionSyncListener(NdMetaphorTableView.this, columnHeaderTable,
                           null);
        addSelectionListener(listener);
        columnHeaderTable.addSelectionListener(listener);

        // do NOT edit on a single click
        setEditOnSingleClick(false);

        // cell selection only
        columnHeaderTable.setSelectionEnabled(false);
		columnHeaderTable.setCellSelectionEnabled(true);

        columnHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // set the DecTableViewModel to the left table
        if (model.getColumnCount() > 0) {
        	columnHeaderTable.setModel(model);

        	int num = model.getColumnCount();
        	for (int i = 0; i < num; i++) {
        		columnHeaderTable.getColumnModel().getColumn(i).setCellRenderer(
        				new CellRenderer());
        	}
        }
    }



    private void createRightHeaderTable(final NdDecTableViewModel model) {
    	headerTable = new NdDecTableHeaderTable(this);

        // register both tables with the filter coordinator
        getFilterCoordinator().addHeaderComponent(headerTable);
        getFilterCoordinator().addHeaderComponent(this);

        headerTable.setSelectionHeaders(getSelectionHeaderMode());

        if(headerTable.getRowHeader() != null) {
            headerTable.getRowHeader().addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    NdMetaphorTableView.this.dispatchEvent(e);
                }
            });
        }

        // listen to selection changes in both tables
        // so we can keep them synchronized
        SelectionSyncListener listener =
            new SelectionSyncListener(NdMetaphorTableView.this, null,
                           headerTable);
        addSelectionListener(listener);
        headerTable.addSelectionListener(listener);

        // do NOT edit on a single click
        setEditOnSingleClick(false);

        // cell selection only
        headerTable.setSelectionEnabled(false);
        headerTable.setCellSelectionEnabled(true);

        headerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // set the DecTableViewModel as model to the header table
        headerTable.setModel(model);
        headerTable.configureHeader(true);

        // set up renderers for cells
        for (int i = 0; i < headerTable.getColumnModel().getColumnCount(); i++) {
    		headerTable.getColumnModel().getColumn(i).setCellRenderer(
    				new CellRenderer());
        }
    }



    // create an editable filter combo box for the specified column
    private JComboBox createFilterComboBox(int col) {
    	JComboBox cb = new JComboBox();

    	cb.setEditable(true);

    	// retrieve the existing filter of the column, if any
        TableFilter filter = ((FilteringTableModel) getModel()).getFilter(col);

        // show the text in red if the filter is invalid
        Color textColor = Color.black;
        if (filter != null) {
        	if (filter.isFilterInvalid()) {
        		textColor = Color.red;
        	}
        }

        cb.getEditor().getEditorComponent().setForeground(textColor);

        return cb;
    }



    private FilterComboBox createColumnFilter(int col) {
    	FilterComboBox cb = new FilterComboBox();

    	cb.setEditable(true);

    	cb.setModel((TableFilterComboModel) createFilterModel(col));

    	return cb;
    }



    private ComboBoxModel createFilterModel(int col) {
    	FilteringTableModel tmodel = (FilteringTableModel) getModel();
        TableFilterComboModel model = new TableFilterComboModel(tmodel, col, filtersByColumn);

        if (!getEditorContext().isInStandaloneRMA() || !allowsCustomFilter()) {
            model.addItem(new FilterOption(1,
					NdStrings.get("CustomFilterLabel"), "")); //$NON-NLS-1$
        }
        // add default items
        model.addItem(FilterOption.SHOW_ALL);
        model.addItem(FilterOption.EMPTY);

        return model;
    }



    private void applyAppletFilters() {
        if (columnHeaderTable != null && appletFiltersEnabled && getParentApplet() != null) {
            String[] labels = columnHeaderTable.getColumnLabels();

            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    String filterText = getParentApplet().
                        getParameter("filter_" + labels[i]);
                    if (filterText != null) {
                        TableFilterComboModel model =
                        	(TableFilterComboModel)((JComboBox) columnFilter.get(i)).getModel();

                        model.addItem(filterText);
                    }
                }
            }
        } else if (headerTable != null && appletFiltersEnabled && getParentApplet() != null) {
            String[] labels = headerTable.getRowLabels();

            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    String filterText = getParentApplet().
                        getParameter("filter_" + labels[i]);
                    if (filterText != null) {
                        TableFilterComboModel model =
                        	(TableFilterComboModel)((JComboBox) columnFilter.get(i)).getModel();

                        model.addItem(filterText);
                    }
                }
            }
        }
    }



    private void updateTableWidth(JTable table) {
        int totalWidth = 0;

        for (int i = 0; i < table.getColumnCount(); i++) {
            totalWidth +=
                table.getColumnModel().getColumn(i).getPreferredWidth();
        }

        Dimension dim = table.getPreferredSize();
        dim.width = totalWidth;
        dim.height = table.getPreferredSize().height;

        table.setMaximumSize(dim);
        if (NdDotNETLib.isDotNETSupportEnabled() &&
        		this.getTableModel().getTableInfo().getTableLayout() == 2)
        	table.setSize(dim);
        table.setMinimumSize(dim);
        table.setPreferredSize(dim);
    }



    private void refreshHeaderLayout(JTable header) {
        if (getColumnModel().getColumnCount() > 0) {
            Dimension dim = header.getPreferredSize();
            dim.height = getPreferredSize().height;
            header.setSize(dim);
            header.setMaximumSize(dim);
            header.setMinimumSize(dim);
            header.setPreferredSize(dim);
        }
    }



    private void resetHeaderRowHeights(JTable mainTab) {
        // match the row heights of the given table to this table's
        if (isFilteredColumnModelInitialized) {
            final int numRows = mainTab.getRowCount();

            for (int i = 0; i < numRows; i++) {
                if (((SelectionHeaderTable)mainTab).getRowHeight(i) !=
                    getRowHeight(i)) {
                    ((SelectionHeaderTable)mainTab).adjustRowHeight(i, 0,
                                                     getRowHeight(i));
                }
            }
        }
    }



    /**
     * Update the main table header panel to match the new preferred
     * sizes of the tables from top (left) to bottom (right).
     */
    private void updateHeaderPanelSizes() {
        // if there is a main table header
        if (headerComponent != null && !(headerComponent instanceof JTableHeader)) {
            Component[] comps = headerComponent.getComponents();
            int totalHeight = 0;

            for (int i = 0; i < comps.length; i++) {
                totalHeight += comps[i].getPreferredSize().height;
            }

            // update the size of the header panel with the added heights so the headers are all visible
            Dimension dim = headerComponent.getPreferredSize();
            // use the same width as the main table
            dim.width = getPreferredSize().width;
            dim.height = totalHeight;
            headerComponent.setMaximumSize(dim);
            headerComponent.setPreferredSize(dim);
            headerComponent.repaint();
        }

        // update the size of the row header table also!
        if (rowHeaderComponent != null) {
            Dimension dim = rowHeaderComponent.getPreferredSize();
            // use the same height as the main table
            dim.height = getPreferredSize().height;

            rowHeaderComponent.setPreferredSize(dim);
            rowHeaderComponent.revalidate();
            rowHeaderComponent.repaint();
        }
    }



    protected void adjustTableHeaderPanelSize() {
        if (getFilteringSourceModel() instanceof NdDecTableViewModel) {
            // set the new preferred size for this table
            updateTableWidth(this);

            if (columnHeaderTable != null) {
                // set the new preferred size for the left header table
                updateTableWidth(columnHeaderTable);
            }

            if (headerTable != null) {
                // set the new preferred size for the right header table
                refreshHeaderLayout(headerTable);
            }

            // update the sizes of the header panels
            updateHeaderPanelSizes();

        }
    }



    private void registerHeaderCommand(String id, MetaphorCommand cmd,
    		NdMetaphorCommandMap commandMap) {
    	if (isHeaderFixed() && getHeaderTable() != null) {
			MetaphorCommand headerCmd =
				(MetaphorCommand) getHeaderTable().getCommandMap().getCommand(id);

			commandMap.addCommand(id, new MoveCommand(id, cmd, headerCmd));
			commandMap.addCommand(id + "_MAIN_TABLE", cmd);
    	} else {
    		commandMap.addCommand(id, cmd);
    	}
    }



    protected MetaphorCommand getNewColumnCaseCommand() {
    	return ((MetaphorCommand) getCommandMap().getCommand("AppendOrInsertNewColumnCase"));
    }



    protected MetaphorCommand getNewRowCaseCommand() {
    	return ((MetaphorCommand) getCommandMap().getCommand("AppendOrInsertNewRowCase"));
    }



    private CommandItem createCellFormatCommand(String label, String group, int rowCell,
    		int colCell, boolean isRow) {
    	MetaphorCommand cmd = new CellFormatCommand(label, group, rowCell, colCell,
    			isRow);

    	cmd.updateCommand();
    	return cmd;
    }



    private CommandItem createRowColumnCommand(int rowCell, int colCell) {
    	MetaphorCommand cmd = new RuleInformationCommand(rowCell, colCell);

    	cmd.updateCommand();
    	return cmd;
    }



    private CommandItem createSelectTemplateCommand(Object text, int row, int column) {
    	MetaphorCommand cmd = new SelectTemplateCommand(text, row, column);

    	cmd.updateCommand();
    	return cmd;
    }



    private CommandItem createMoreFormatsCommand(int rowCell, int colCell,
    		Object[] choices) {
    	MetaphorCommand cmd = new MoreFormatsCommand(rowCell, colCell,
    			choices);

    	cmd.updateCommand();
    	return cmd;
    }



    private CommandItem createChoiceCommand(String[] choices, String[] labels,
    		int designer, int compactEditor) {
    	MetaphorCommand command = new ChoiceCommand(choices, labels, designer,
    			compactEditor);

    	command.updateCommand();
    	return command;
    }



    protected PopupTemplateListCommand createPopupTemplateListCommand() {
        return ((PopupTemplateListCommand) getCommandMap().
                getCommand("ChangeCellFormatWithPopup"));
    }



    public class PopupTemplateListCommand extends
			MetaphorCommand {
    	private PopupMenuShower popupHelper;
    	private int horizontalAlignment;
    	private int verticalAlignment;

        public PopupTemplateListCommand(String label, Image image,
                                        int horizontalAlignment,
                                        int verticalAlignment) {
            super("ChangeCellFormatWithPopup");
            setLabel(label);
            setImage(image);

            this.horizontalAlignment = horizontalAlignment;
            this.verticalAlignment = verticalAlignment;

            // create the cell popup helper
            popupHelper = new PopupMenuShower();
            popupHelper.setAlignLeft(editable);
        }

        protected void updateCommandForCell(int row, int col) {
        	CommandItem[] menuItems = getCellCommands(row, col);
            setEnabled(menuItems != null && menuItems.length > 0);
        }

        public int getHorizontalAlignment() {
            return horizontalAlignment;
        }

        public int getVerticalAlignment() {
            return verticalAlignment;
        }

        public void updateEnabledState() {
        	NdDecTableCellCoordinates coo = getSingleSelectedCell();

            if (canEditMetaphor() && coo != null) {
                updateCommandForCell(coo.getRow(), coo.getColumn());
                return;
            } else {
                this.setEnabled(false);
            }
        }

        public void execute() {
        	CommandButton2 source = (CommandButton2) getExecutionContext();
        	Rectangle rect = source.getBounds();
        	Container parent = source.getParent();

    		Point pos = new Point(rect.x, rect.y + rect.height);

        	CommandItem[] menuItems = getSelectedCellCommands();
            if (menuItems != null) {
                CommandPopupMenu popup = new CommandPopupMenu();
                popup.setLightWeightPopupEnabled(true);
                for (int i = 0; i < menuItems.length; i++) {
                    popup.addCommand(menuItems[i]);
                }

                popupHelper.showPopup(popup, parent, pos);
            }
        }
    }



    private CommandItem createCellGroupCommand(String label, int rowCell, int colCell) {
    	MetaphorCommand command = new CellGroupPickerCommand(label, rowCell, colCell);

    	command.updateCommand();
    	return command;
    }



    private class SelectTemplateCommand extends MetaphorCommand {
    	private String text;
    	private int row;
    	private int column;

    	public SelectTemplateCommand(Object text, int row, int column) {
    		super(null);
    		setLabel(text.toString());
    		this.text = text.toString();
    		this.row = row;
    		this.column = column;
    		setEnabled(true);
    	}

    	public void updateEnabledState() {
    	}

    	public void execute() {
    		if (getDecTableModel() != null) {
    			selectCellTemplate(row, column, text);
    		}
    	}
    }



    private abstract class ListSelectionPanel extends JPanel {
        private final Insets insets = new Insets(10, 5, 10, 5);
        private static final int PREFERRED_WIDTH = 400;
        private static final int PREFERRED_HEIGHT = 220;
		private JList list;

        protected abstract void populateModel(DefaultListModel model);

        public void reloadItems() {
            DefaultListModel model = new DefaultListModel();
            populateModel(model);

            list.setModel(model);
            if (model.size() > 0) {
            	list.setSelectedIndex(0);
            }
        }

        public ListSelectionPanel() {
        	setLayout(new BorderLayout(10, 10));

        	list = new JList();
        	// selection is single anyway
        	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        	// add listener for double click
        	list.addMouseListener(new MouseAdapter() {
        		private JOptionPane findOptionPane(Component list) {
            		while(list != null) {
            			if (list instanceof JOptionPane)
            				return (JOptionPane) list;

            			list = list.getParent();
            		}

            		return null;
        		}

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						JOptionPane pane = findOptionPane(list);

						if (pane != null) {
							pane.setValue(NdDialogFactory.ND_OK_OPTION);
						}
					}
				}

        	});

        	add(new JScrollPane(list), BorderLayout.CENTER);
        }

    	public Insets getInsets() {
    		return insets;
    	}

    	public Dimension getPreferredSize() {
    		Dimension size = super.getPreferredSize();
    		size.width = Math.max(size.width, PREFERRED_WIDTH);
    		size.height = Math.max(size.height, PREFERRED_HEIGHT);
    		return size;
    	}

    	protected final String getSelectedValue2() {
    		return list.getSelectedValue().toString();
    	}

    	public int getSelectedIndex2() {
    		return list.getSelectedIndex();
    	}
    }



    private class ObjectListPanel extends ListSelectionPanel {
    	private Object[] items;

    	public ObjectListPanel(Object[] items) {
    		this.items = items;
    	}
    	protected void populateModel(DefaultListModel model) {
        	for (int i = 0; i < items.length; i++) {
        		model.addElement(items[i].toString());
        	}
    	}
    }


	
	private class StringListPanel extends ListSelectionPanel {
		
		private String[] items;
		
		public StringListPanel(String[] items) {
			super();
			this.items = items;
		}

		@Override
		protected void populateModel(DefaultListModel model) {
			// Items are added in array order, so a list position equals the array index that
			// ChoiceCommand uses to look up values2.
			for (int i = 0; i < items.length; i++) model.addElement(items[i]);
		}
		
	}



	private abstract class ListDialogCommand extends MetaphorCommand {
		
		private String dialogTitle;

		public ListDialogCommand(String label, String dialogTitle) {
			// These commands have a null name and stay enabled, since updateEnabledState does
			// nothing.
			super(null);
			setLabel(label);
			setEnabled(true);
			this.dialogTitle = dialogTitle;
		}
		
		public void updateEnabledState() {
			// always enabled
		}

		protected abstract ListSelectionPanel createPanel();
		protected abstract void applySelection();

		public void execute() {
			if (getDecTableModel() != null) {
				NdDialogFactory dialogFactory = getEditorContext().getDialogFactory();
				ListSelectionPanel panel = createPanel();
				// update items
				panel.reloadItems();
				// The selection is applied only on OK. Any other result leaves the table
				// unchanged.
				if (dialogFactory.showEditorDialog(getEditorContext().getParentFrame(), panel, dialogTitle, null) == JOptionPane.OK_OPTION) {
					applySelection();
				}
				
			}					
		}
	}



    private class MoreFormatsCommand extends ListDialogCommand {
        private int rowCell;
        private int colCell;
    	private ObjectListPanel listPanel;

    	public MoreFormatsCommand(int rowCell, int colCell,
    			Object[] availableFormats) {
    		super(NdStrings.get("MoreCellFormats") + "...",
    				NdStrings.get("SelectFormat"));

    		this.rowCell = rowCell;
    		this.colCell = colCell;

    		listPanel = new ObjectListPanel(availableFormats);
    	}

		protected ListSelectionPanel createPanel() {
			return listPanel;
		}

		protected void applySelection() {
			selectCellTemplate(rowCell, colCell, listPanel.getSelectedValue2());
		}

    }



	private class PendingSelection {
		String label;

		int start;
		int end;
	}


	
	public class InsertNewRowCaseCommand extends InsertCaseCommand {

		public InsertNewRowCaseCommand(String name, String label,
				Image image, boolean insertAfter) {
			super(name, label, image, insertAfter);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectedExtent() {
			return getSelectedRowCount();
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertRow(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			// For an insert after, the new row is anchored to the last selected row. For rows 3 to
			// 4 that is insertRowCaseAfter(4), and row 5 (the target index) is then selected.
			if (insertAfter) insertRowCaseAfter(getSelectedIndex() + getSelectedExtent() - 1);
			else insertRowCase(targetIndex);
			selectRows(targetIndex, 1);
		}
		

	}


	
	protected abstract class InsertCaseCommand extends MetaphorCommand {
		
		protected boolean insertAfter;

		public InsertCaseCommand(String name, String label, Image image, boolean insertAfter) {
			super(name);
			this.insertAfter = insertAfter;
			setLabel(label);
			setImage(image);
		}

		protected abstract int getSelectedIndex();

		protected abstract int getSelectedExtent();

		protected abstract boolean canInsertAt(int targetIndex);

		protected abstract void insertNewCase(int targetIndex);

		/**
		 * With insertAfter the index moves past the whole selection, so selected items 2 to 4
		 * (start 2, extent 3) give 5. With no selection, -1 is returned unchanged and callers
		 * treat it as "nothing to do".
		 */
		protected int getInsertionIndex() {
			int targetIndex = getSelectedIndex();
			if (insertAfter && targetIndex >= 0) {
				targetIndex += getSelectedExtent(); // insert after the last
				// selected item
			}
			return targetIndex;
		}

		public void updateEnabledState() {
			// This returns before getInsertionIndex is called. The append/insert subclasses
			// therefore do not refresh their label while the metaphor is read-only.
			if (!canEditMetaphor()) {
				setEnabled(false);
				return;
			}
			int targetIndex = getInsertionIndex();
			setEnabled(targetIndex >= 0 && canInsertAt(targetIndex));
		}

		public void execute() {
			NdDecTableModel model = getDecTableModel();
			// The index is recomputed from the current selection, and canInsertAt is not rechecked
			// here. A negative index or a missing model makes this a no-op.
			int targetIndex = getInsertionIndex();
			if (model != null && targetIndex >= 0) {
				insertNewCase(targetIndex);
			}
		}
	}



	public class AppendOrInsertNewColumnCaseCommand extends
			InsertCaseCommand {

		public AppendOrInsertNewColumnCaseCommand(String name, Image image) {
			// The command name is fixed. The constructor's name argument only becomes the label.
			super("AppendOrInsertNewColumnCase", name, image, true);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectedExtent() {
			return getSelectedColumnCount();
		}

		/**
		 * This also switches the label between insert and append on every call. With a selection,
		 * columns 1 to 2 give index 3. With no selection, the index equals the column count, which
		 * appends at the end. A missing model gives -1, which disables the command.
		 */
		protected int getInsertionIndex() {
			NdDecTableModel model = getDecTableModel();
			if (model == null) return -1;
			int targetIndex = getSelectedIndex();
			if (targetIndex >= 0) { // there is an active selection of columns,
									// so
									// we INSERT new column after the selected
									// columns
				setLabel(NdStrings.get("InsertColumnAfter"));
				return targetIndex + getSelectedExtent();
			}
			else { // there is no active selection of columns, so we APPEND new
					// column after target table
				setLabel(appendColumnLabel);
				targetIndex = getTableModel().getColumnCount();
			}
			return targetIndex;
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertColumn(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			insertColumnCase(targetIndex);
			selectColumns(targetIndex, 1);
		}

	}



	public class AppendOrInsertNewRowCaseCommand extends InsertCaseCommand {

		public AppendOrInsertNewRowCaseCommand(String name, Image image) {
			super("AppendOrInsertNewRowCase", name, image, true);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectedExtent() {
			return getSelectedRowCount();
		}

		protected int getInsertionIndex() {
			NdDecTableModel model = getDecTableModel();
			if (model == null) return -1;
			int targetIndex = getSelectedIndex();
			if (targetIndex >= 0) { // there is an active selection of rows, so
									// we INSERT new row after the selected rows
				setLabel(NdStrings.get("InsertRow"));
				// Because insertAfter is true, the superclass returns selection start plus row
				// count. For example, rows 2 to 4 give 5. The selection start is used only when
				// that result is negative.
				int insertionIndex = super.getInsertionIndex();
				return insertionIndex > -1 ? insertionIndex : targetIndex;
			}
			else { // there is no active selection of rows, so we APPEND new row
					// after target table
				setLabel(appendRowLabel);
				// Inserting at index == rowCount appends after the last row.
				targetIndex = getTableModel().getRowCount();
			}
			return targetIndex;
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertRow(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			insertRowCase(targetIndex); // appending row = inserting at
										// index==rowCount
			selectRows(targetIndex, 1);
		}

		public void execute() {
			super.execute();
		}

	}



	// Delegates to the first command when rows are selected, otherwise to the
	// second command when columns are selected.
	private abstract class ChoiceCommand2 extends MetaphorCommand {

		/**
		 * When rows and columns are both selected, the row command wins because it is checked
		 * first.
		 */
		private MetaphorCommand firstCommand;
		private MetaphorCommand secondCommand;

		private String label;
		private Image image;

		public ChoiceCommand2(String name, MetaphorCommand firstCommand,
				MetaphorCommand secondCommand, String label, Image image) {
			super(name);
			this.firstCommand = firstCommand;
			this.secondCommand = secondCommand;
			this.label = label;
			this.image = image;
			setLabel(this.label);
			setImage(this.image);
		}

		protected abstract boolean isCommand1ToShow();

		protected abstract boolean isCommand2ToShow();

		/**
		 * The delegate is refreshed first so that its label, image and enabled flag are current
		 * before they are copied. With neither selection, the label and image passed to the
		 * constructor are restored.
		 */
		public void updateEnabledState() {
			if (isCommand1ToShow()) {
				firstCommand.updateEnabledState();
				setLabel(firstCommand.getLabel());
				setImage(firstCommand.getImage());
				setEnabled(firstCommand.isEnabled());
			}
			else if (isCommand2ToShow()) {
				secondCommand.updateEnabledState();
				setLabel(secondCommand.getLabel());
				setImage(secondCommand.getImage());
				setEnabled(secondCommand.isEnabled());
			} else {
				setLabel(label);
				setImage(image);				
				setEnabled(false);
			}
		}

		/**
		 * Selection is re-read here, so the delegate that runs may differ from the one shown at
		 * the last refresh. With no selection nothing runs.
		 */
		public void execute() {
			if (isCommand1ToShow()) {
				firstCommand.execute();
			}
			else if (isCommand2ToShow()) {
				secondCommand.execute();
			}
		}

	}



	public class MoveDownOrRightCommand extends ChoiceCommand2 {
		public MoveDownOrRightCommand(MoveRowsDownCommand rowCommand,
				MoveColumnsRightCommand columnCommand) {
			super("MoveDownOrRight", rowCommand, columnCommand, NdStrings
					.get("Move"), NdDevImage.getImage("MoveLeftRight"));
		}

		protected boolean isCommand1ToShow() {
			return getSelectedHeaderRow() > -1;
		}

		protected boolean isCommand2ToShow() {
			return getSelectedHeaderColumn() > -1;
		}
	}



	protected abstract class DeleteCommandBase extends MetaphorCommand {

		private String confirmationMessage = null; // message to ask for
													// confirmation from user
													// before delete

		private String singularLabel;
		private String pluralLabel;

		public DeleteCommandBase(String name, String singularLabel,
				String pluralLabel, Image image) {
			super(name);
			setLabel(singularLabel);
			setImage(image);
			this
					.singularLabel = singularLabel;
			this.pluralLabel = pluralLabel;
		}

		protected abstract int getSelectionStartIndex();

		protected abstract int getSelectionExtent();

		protected abstract boolean canDelete(int startIndex, int extent);

		protected abstract void delete(int startIndex, int extent);

		public void setConfirmationMessage(String confirmationMessage) {
			this
					.confirmationMessage = confirmationMessage;
		}

		public String getConfirmationMessage() {
			return confirmationMessage;
		}

		public void updateCommand() {
			super.updateCommand();
			// Plural only for two or more. A count of zero or one keeps the singular label.
			if (getSelectionExtent() > 1) {
				setLabel(pluralLabel);
			}
			else {
				setLabel(singularLabel);
			}
		}

		public void updateEnabledState() {
			NdDecTableModel model = getDecTableModel();
			// With no model the enabled state is left as it was.
			if (model != null) {
				int startIndex = getSelectionStartIndex();
				int extent = getSelectionExtent();
				setEnabled(canEditMetaphor() && startIndex >= 0
						&& canDelete(startIndex, extent));
			}
		}

		public void execute() {
			// Confirmation is asked before the model and selection are checked. Those checks are
			// repeated after it because the selection may differ from the last refresh.
			if (confirmAction(confirmationMessage)) {
				NdDecTableModel model = getDecTableModel();
				if (model != null) {
					int startIndex = getSelectionStartIndex();
					int extent = getSelectionExtent();
					if (startIndex >= 0 && canDelete(startIndex, extent)) {
						delete(startIndex, extent);
					}
				}
			}
		}
	}



	public class DeleteRowsCommand extends DeleteCommandBase {

		public DeleteRowsCommand(String singularLabel, String pluralLabel, Image image, String confirmationMessage) {
			super("DeleteRow", singularLabel, pluralLabel, image);
			setConfirmationMessage(confirmationMessage);
		}

		public DeleteRowsCommand(String singularLabel, String pluralLabel, Image image) {
			this(singularLabel, pluralLabel, image, null);
		}

		protected int getSelectionStartIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectionExtent() {
			return getSelectedRowCount();
		}

		protected boolean canDelete(int startIndex, int extent) {
			return getCommandSupport().canDeleteRows(startIndex, extent);
		}

		protected void delete(int startIndex, int extent) {
			// Any open cell edit is ended before its rows are removed.
			if (isEditing()) {
				stopEditing();
			}

			// The count is taken before deletion. Only a deletion that starts at the old last row
			// moves the selection. For example, with 5 rows and start 4, row 3 is selected. If
			// start is 0, the selection is cleared.
			int rowCount = getRowCount();
			deleteRows(startIndex, extent);
			// if we deleted last row, then select previous row
			if (startIndex >= rowCount - 1) {
				if (startIndex > 0) {
					selectRows(startIndex - 1, 1);
				}
				else {
					clearSelection();
				}
			}
		}

	}



	public class MoveColumnsLeftCommand extends MoveCommandBase {

		public MoveColumnsLeftCommand(String name, Image image) {
			super("MoveColumnLeft", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectionExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport()
							.canMoveColumnsLeft(targetIndex, extent);
		}

		/**
		 * Columns 2 to 3 moved left become selected columns 1 to 2.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveColumnsLeft(targetIndex, extent);
			getTableModel().columnsMovedLeft(targetIndex, extent);
			selectColumns(targetIndex - 1, extent);
		}

	}



	public class MoveColumnsRightCommand extends MoveCommandBase {

		public MoveColumnsRightCommand(String name, Image image) {
			super("MoveColumnRight", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectionExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport().canMoveColumnsRight(targetIndex,
							extent);
		}

		/**
		 * Columns 2 to 3 moved right become selected columns 3 to 4.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveColumnsRight(targetIndex, extent);
			getTableModel().columnsMovedRight(targetIndex, extent);
			selectColumns(targetIndex + 1, extent);
		}

	}


	
	private class ChoiceCommand extends ListDialogCommand {
		
		private String[] values2;
		private String[] items; 
		
		private int index;
		private int kind;
		private StringListPanel itemListPanel;
		
		/**
		 * values and items are parallel arrays. The displayed items[i] selects values[i]. The
		 * panel is built once here and reused by every execute.
		 */
		public ChoiceCommand(String[] values, String[] items, int kind, int index) {
			super(NdStrings.get("MoreCellGroups")+"...", NdStrings.get("SelectCellGroup"));
			this.values2 = values;
			this.items = items;
			this.index = index;
			this.kind = kind;
			this.itemListPanel = new StringListPanel(this.items);
		}		

		@Override
		protected ListSelectionPanel createPanel()
		{
			return itemListPanel;
		}

		@Override
		protected void applySelection() {
			String groupValue = values2[itemListPanel.getSelectedIndex2()];
			// Kinds 2 and 4 insert a row and kinds 3 and 5 insert a column, both at index. Any
			// other kind does nothing.
			switch (kind) {
			case 2: case 4:				
				insertOptionalRow(index, groupValue);
				break; 
			case 3: case 5:
				insertOptionalColumn(index, groupValue);
				break; 				
			}
		}
	}



    public abstract class SelectorCommand extends NdMetaphorSelectorCommand {
        public SelectorCommand(String text) {
            super(text);
            setNormalFont(normalFont);
            setBoldFont(boldFont);
        }
    }



  public class ChangeCellFormatCommand extends SelectorCommand {
    public ChangeCellFormatCommand() {
      super("ChangeCellFormat");
      setLabel(NdStrings.get("ChangeCellFormat"));
    }

    /**
     * Steps forward through the cell's allowed formats and returns the one to show. With three
     * formats and the same cell, successive calls return the first, the first again, the second,
     * the third, then wrap to the first. Returns null when the cell's format cannot be changed.
     */
    public String getNextFormat(int row, int column) {
      if (canChangeFormat(row, column)) {
        // The cycling state lives in the enclosing view and is keyed only by cell coordinates, so
        // moving to another cell restarts the cycle. It relies on a cell's allowed formats keeping
        // their length between calls.
        if (row != hoverRow || column != hoverColumn) {
          hoverRow = row;
          hoverColumn = column;
          dragging = false;
          selectionAnchored = false;
          lastSelectedIndex = 0;
          lastResizedColumn = -1;
        }
        String[] allowedFormats = getAllowedFormats(row, column);
        String format = null;
        // The first step on a cell returns the first format without advancing the index, and marks
        // dragging so the next call knows the index still points at that format.
        if (lastResizedColumn == -1) {
          lastResizedColumn = 1;
          format = allowedFormats[lastSelectedIndex];
          dragging = true;
        } else {
          if (dragging) {
            if (lastResizedColumn != 0 && lastSelectedIndex != -1) {
              format = allowedFormats[lastSelectedIndex];
            } else {
              if (lastSelectedIndex == -1) {
                lastSelectedIndex++;
                format = allowedFormats[lastSelectedIndex];
              } else {
                format = allowedFormats[lastSelectedIndex];
              }
              lastResizedColumn = 1;
            }
            dragging = false;
          } else {
            // Index one past the end, or the last format was reached before: wrap to the first
            // format.
            if (selectionAnchored || lastSelectedIndex == allowedFormats.length) {
              lastSelectedIndex = 0;
              selectionAnchored = false;
              dragging = true;
              format = allowedFormats[lastSelectedIndex];
            } else {
              // The previous step went backwards and left the index one below the format it
              // returned. Undo that offset before stepping forward.
              if (lastResizedColumn == 0) {
                lastResizedColumn = 1;
                lastSelectedIndex++;

                // Stepping forward went past the end, so keep the index on the last format.
                if (lastSelectedIndex == allowedFormats.length) {
                  if (!selectionAnchored) {
                    lastSelectedIndex--;
                    format = allowedFormats[lastSelectedIndex];
                  } else {
                    lastSelectedIndex = 0;
                    dragging = true;
                    selectionAnchored = false;
                    format = allowedFormats[lastSelectedIndex];
                  }
                }
              } else if (lastSelectedIndex == allowedFormats.length - 1) {
                selectionAnchored = true;
              } else if (lastSelectedIndex == 0 && !dragging) {
                lastSelectedIndex++;
              }

              // Post-increment leaves the index one past the returned format, ready for the next
              // forward step.
              format = allowedFormats[lastSelectedIndex++];
            }
          }

        }
        return format;
      }
      return null;
    }

    /**
     * Mirror of getNextFormat, starting at the last format. With three formats, successive calls
     * return the third, the third again, the second, the first, then wrap to the third.
     */
    public String getPreviousFormat(int row, int column) {
      if (canChangeFormat(row, column)) {
        if (row != hoverRow || column != hoverColumn) {
          hoverRow = row;
          hoverColumn = column;
          dragging = false;
          selectionAnchored = false;
          lastSelectedIndex = 0;
          lastResizedColumn = -1;
        }
        String[] allowedFormats = getAllowedFormats(row, column);
        String format = null;
        // The first backward step on a cell returns the last format without moving the index, and
        // marks selectionAnchored so the next call knows the index still points at it.
        if (lastResizedColumn == -1) {
          lastResizedColumn = 0;
          lastSelectedIndex = allowedFormats.length - 1;
          format = allowedFormats[lastSelectedIndex];
          selectionAnchored = true;
        } else {
          if (selectionAnchored) {
            if (lastResizedColumn != 1 && lastSelectedIndex != allowedFormats.length) {
              format = allowedFormats[lastSelectedIndex];
            } else {
              if (lastSelectedIndex == allowedFormats.length) {
                lastSelectedIndex--;
                format = allowedFormats[lastSelectedIndex];
              } else {
                format = allowedFormats[lastSelectedIndex];
              }
              lastResizedColumn = 0;
            }
            selectionAnchored = false;
          } else {
            if (dragging || lastSelectedIndex == -1) {
              lastSelectedIndex = allowedFormats.length - 1;
              dragging = false;
              selectionAnchored = true;
              format = allowedFormats[lastSelectedIndex];
            } else {
              // The previous step went forward and left the index one past the format it returned.
              // Undo that offset before stepping back.
              if (lastResizedColumn == 1) {
                lastResizedColumn = 0;
                lastSelectedIndex--;
                if (lastSelectedIndex == -1) {
                  if (!dragging) {
                    lastSelectedIndex++;
                    format = allowedFormats[lastSelectedIndex];
                  } else {
                    lastSelectedIndex = allowedFormats.length - 1;
                    selectionAnchored = true;
                    dragging = false;
                    format = allowedFormats[lastSelectedIndex];
                  }
                }
              } else if (lastSelectedIndex == 0) {
                dragging = true;
              } else if (lastSelectedIndex == allowedFormats.length - 1 && !selectionAnchored) {
                lastSelectedIndex--;
              }

              // Post-decrement leaves the index one below the returned format and may take it to
              // -1, which the next call turns into a wrap.
              format = allowedFormats[lastSelectedIndex--];
            }
          }
        }
        return format;
      }
      return null;
    }

    @Override
    public String[] getAllowedValues() {
      return getAllowedFormats(selectedRow, selectedColumn);
    }

    @Override
    public void setSelectedValue(String value) {
      selectCellTemplate(selectedRow, selectedColumn, value);
    }

    @Override
    public String getSelectedValue() {
      return getCurrentFormat(selectedRow, selectedColumn);
    }

    @Override
    public void updateEnabledState() {
      NdDecTableCellCoordinates selectedCell = getSingleSelectedCell();

      if (!canEditMetaphor() || selectedCell == null) {
        setEnabled(false);
      } else {
        setEnabled(canChangeFormat(selectedCell.getRow(), selectedCell.getColumn()));
      }
    }

    @Override
    public void execute() {
      // The selection is captured here so getAllowedValues, setSelectedValue and getSelectedValue
      // act on the cell chosen when the command ran. With no selected cell (-1) nothing happens.
      selectedRow = getSelectedRow();
      selectedColumn = getSelectedColumn();
      if (selectedRow >= 0 && selectedColumn >= 0) {
        super.execute();
      }
    }

    /**
     * A cell qualifies only if it offers another format to switch to. No templates info, an empty
     * list, or a single format that is already current all give false. This keeps the array
     * indexing above off empty arrays.
     */
    private boolean canChangeFormat(int row, int column) {
      if (row < 0 || column < 0) {
        return false;
      }

      String[] allowedFormats = getAllowedFormats(row, column);
      if (allowedFormats == null || allowedFormats.length == 0) {
        return false;
      } else if (allowedFormats.length == 1) {
        String currentFormat = getCurrentFormat(row, column);
        // Calling equals on the allowed format lets a null current format simply compare unequal.
        if (allowedFormats[0] == null || allowedFormats[0].equals(currentFormat)) {
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    }

    private String[] getAllowedFormats(int row, int column) {
      NdRangeTableCellTemplatesInfo templatesInfo = getTableModel().getCellTemplatesInfo(row, column);
      if (templatesInfo != null) {
        return templatesInfo.getAllowedCellTemplateDisplayNames();
      } else {
        return null;
      }
    }

    private String getCurrentFormat(int row, int column) {
      NdRangeTableCellTemplatesInfo templatesInfo = getTableModel().getCellTemplatesInfo(row, column);
      if (templatesInfo != null) {
        return templatesInfo.getCurrentCellTemplateDisplayName();
      } else {
        return null;
      }
    }

    private int selectedRow = -1;
    private int selectedColumn = -1;
  }



  protected abstract class OptionalInsertCommand extends SelectorCommand {
    public OptionalInsertCommand(String category, String label, Image image, boolean after) {
      super(category);
      insertAfter = after;
      setLabel(label);
      setImage(image);
    }

    protected abstract int getSelectedIndex();

    protected abstract void insertOptional(int index, String optionName);

    protected abstract boolean canInsertOptionalAt(int index);

    protected abstract String[] getAllowedOptionalNames();

    protected abstract String[] getAllowedOptionalLabels();

    @Override
    public String[] getAllowedValues() {
      return getAllowedOptionalLabels();
    }

    @Override
    public void setSelectedValue(String name) {
      String[] optionalNames = getAllowedOptionalNames();
      String[] optionalLabels = getAllowedOptionalLabels();
      // Names and labels are read as parallel arrays: the label chosen by the user selects the
      // name at the same position. Each matching label triggers its own insert.
      for (int i = 0; i < optionalLabels.length; i++) {
        if (optionalLabels[i].equals(name)) {
          insertOptional(getInsertIndex(), optionalNames[i]);
        }
      }
    }

    /**
     * An insert has no current value to report.
     */
    @Override
    public String getSelectedValue() {
      return null;
    }

    /**
     * Turns the selected header index into an insert position. With header 2 selected, inserting
     * after gives 3. With no selection, -1 is returned unchanged so updateEnabledState disables
     * the command.
     */
    protected int getInsertIndex() {
      int index = getSelectedIndex();
      if (insertAfter && index >= 0) {
        index++;
      }
      return index;
    }

    @Override
    public void updateEnabledState() {
      if (!canEditMetaphor()) {
        setEnabled(false);
      } else {
        int index = getInsertIndex();
        setEnabled(index >= 0 && canInsertOptionalAt(index));
      }
    }

    private boolean insertAfter;
  }



  protected abstract class OptionalColumnInsertCommand extends OptionalInsertCommand {
    public OptionalColumnInsertCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected int getSelectedIndex() {
      return getSelectedHeaderColumn();
    }

    @Override
    protected void insertOptional(int index, String optionName) {
      insertOptionalColumn(index, optionName);
    }
  }



  protected abstract class OptionalRowInsertCommand extends OptionalInsertCommand {
    public OptionalRowInsertCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected int getSelectedIndex() {
      return getSelectedHeaderRow();
    }

    @Override
    protected void insertOptional(int index, String optionName) {
      insertOptionalRow(index, optionName);
    }
  }



  public class InsertNewConditionColumnCommand extends OptionalColumnInsertCommand {
    public InsertNewConditionColumnCommand(String category, String label, Image image,
                                           boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalConditionColumn(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalColumnNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalColumnLabels();
    }
  }



  public class InsertNewActionColumnCommand extends OptionalColumnInsertCommand {
    public InsertNewActionColumnCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalActionColumn(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionLabels();
    }
  }



  public class InsertNewConditionRowCommand extends OptionalRowInsertCommand {
    public InsertNewConditionRowCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalConditionRow(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalRowNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalRowLabels();
    }
  }



  public class InsertNewActionRowCommand extends OptionalRowInsertCommand {
    public InsertNewActionRowCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalActionRow(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionLabels();
    }
  }



  protected abstract class MoveCommandBase extends MetaphorCommand {
    public MoveCommandBase(String shortPrefsName, String label, Image image) {
      super(shortPrefsName);
      setLabel(label);
      setImage(image);
    }

    protected abstract int getSelectionIndex();

    protected abstract int getSelectionExtent();

    protected abstract boolean canMove(int selectionIndex, int selectionExtent);

    protected abstract void move(int selectionIndex, int selectionExtent);

    @Override
    public void updateEnabledState() {
      // Without a model the enabled state is left as it was.
      if (getDecTableModel() == null) {
        return;
      }
      int index = getSelectionIndex();
      int extent = getSelectionExtent();
      setEnabled(canEditMetaphor() && index >= 0 && canMove(index, extent));
    }

    @Override
    public void execute() {
      if (getDecTableModel() == null) {
        return;
      }
      int index = getSelectionIndex();
      int extent = getSelectionExtent();
      // The move conditions are checked again here because the selection may have changed since
      // the enabled state was last computed.
      if (index >= 0 && canMove(index, extent)) {
        move(index, extent);
      }
    }
  }



  /**
   * Toggles table filtering on and off.
   */
  private class FilterToggleCommand extends MetaphorCommand {
    public FilterToggleCommand(String shortName) {
      super(shortName);
      setOnOff(true);
      setLabelPair(showFiltersLabel, clearFiltersLabel);
      setImage(autoFilterImage);
    }

    @Override
    public void updateEnabledState() {
    }

    @Override
    public void execute() {
      super.execute();
      // Filtering is applied after the base execute so it follows the selected state the base
      // command leaves.
      applyFilteringState(isSelected());
    }
  }



  // Cycling state of ChangeCellFormatCommand, reset whenever the target cell changes.
  private int hoverRow = -1;


  private int hoverColumn = -1;


  private boolean dragging = false;


  private boolean selectionAnchored = false;


  private int lastSelectedIndex = 0;


  /**
   * -1 means no step has been taken on the current cell yet. 1 means the last step was forward
   * (getNextFormat) and 0 that it was backward (getPreviousFormat).
   */
  private int lastResizedColumn = -1;



  private class CellFormatCommand extends MetaphorCommand {
    public CellFormatCommand(String optionalName, String label, int kind, int index, boolean after) {
      super(null);
      setLabel(label);
      this.optionalName = optionalName;
      this.kind = kind;
      this.index = index;
      this.after = after;
      // This command is enabled from creation, and its empty updateEnabledState never changes
      // that.
      setEnabled(true);
    }

    @Override
    public void updateEnabledState() {
    }

    @Override
    public void execute() {
      if (getDecTableModel() == null) {
        return;
      }

      // The kind codes select the insert: 0 inserts a row case and 1 a column case. Kinds 2 and 4
      // insert an optional row, 3 and 5 an optional column, and any other kind does nothing.
      // optionalName is used only by kinds 2 to 5.
      switch (kind) {
        case 0:
          if (after) {
            insertRowCaseAfter(index);
          } else {
            insertRowCase(index);
          }
          break;

        case 1:
          // A column inserted after the index goes one position to the right. For optional rows
          // and columns, after is ignored and index is used as given.
          int index2 = after ? index + 1 : index;
          insertColumnCase(index2);
          break;

        case 2:
        case 4:
          insertOptionalRow(index, optionalName);
          break;

        case 3:
        case 5:
          insertOptionalColumn(index, optionalName);
          break;

        default:
          break;
      }
    }

    private String optionalName;
    private boolean after;

    private int kind;
    private int index;
  }



  private static final String showFiltersLabel = NdStrings.get("ShowFilters");


  private static final String clearFiltersLabel = NdStrings.get("ClearFilters");


  private static final Image autoFilterImage = NdDevImage.getImage("AutoFilter");



    /**
     * Loaded once for the class and shared by all views.
     */
    private static final Image rmaLinkImage = NdDevImage.getImage("rmalink");



    private class RuleInformationCommand extends MetaphorCommand {

        private NdDecTableCellCoordinates cellCoordinates;

        public RuleInformationCommand(int row, int column) {
            super(null);
            setLabel(NdStrings.get("RuleInformation"));
            cellCoordinates = new NdDecTableCellCoordinates(row, column);
            setEnabled(true);
        }

        /**
         * Enabled once in the constructor, so there is no state to update.
         */
        @Override
        public void updateEnabledState() {
        }

        @Override
        public void execute() {
            final NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            final NdMetaphorRuleInformation info = model.getRuleInformation(cellCoordinates);
            RuleInformationDialog dialog = new RuleInformationDialog(info, model.getTableInfo().isRuleIdEditable()) {
                @Override
                public boolean validateInput() {
                    String ruleId = info.getRuleId();
                    String newRuleId = getRuleId();
                    // An unchanged rule id is accepted without touching the model.
                    if (newRuleId.equals(ruleId)) return true;
                    try {
                        ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate().updateRuleId(cellCoordinates, newRuleId);
                    } catch (NdMetaphorModelException e) {
                        // A rejected rule id shows the model's message and returns false, so the
                        // input counts as invalid.
                        getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(), e.getMessage());
                        return false;
                    }
                    // Listeners hear of the change only after the model accepted the new id.
                    fireDecTableModelModified();
                    return true;
                }
            };
            dialog.show(getEditorComponent());
        }
    }



    public class ImportCommand extends MetaphorCommand {

        public ImportCommand(String text, String label, Image image) {
            super(text);
            setLabel(label);
            setImage(image);
        }

        @Override
        public void execute() {
            // An open cell editor is stopped first so its pending value is not left in the editor
            // while the import replaces the table contents.
            if (isEditing())
                stopEditing();

            NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            NdDecTableExImManager mgr = new NdDecTableExImManager(model, getDecTableModel(), editorContext, getEditorContext().getParentFrame());
            mgr.initialize();
            if (mgr.importDecTable()) {

                // Re-filtering runs before the row reconciliation below, which reads the view
                // model's counts.
                if (isFilteringEnabled()) columnFilter.refreshAll();

                int csvNumCols = model.getColumnCount();
                int csvNumRows = model.getRowCount();
                NdDecTableViewModel viewModel = getTableModel();

                // Brings the view model's row count in line with the imported model. With 12 model
                // rows and 10 view rows, 2 rows are inserted at index 10. With 8 model rows and 10
                // view rows, 2 rows are deleted starting at index 8.
                int deltaRows = csvNumRows - viewModel.getRowCount();
                if (deltaRows != 0) {
                    if (csvNumRows > getRowCount()) {
                        viewModel.tableRowsInserted(viewModel.getRowCount(), csvNumRows - viewModel.getRowCount());
                    } else {
                        viewModel.tableRowsDeleted(csvNumRows, viewModel.getRowCount() - csvNumRows);
                    }
                }

                // Same reconciliation for columns, against the view model's column count.
                int deltaCols = csvNumCols - viewModel.getColumnCount();
                if (deltaCols != 0) {
                    if (csvNumCols > viewModel.getColumnCount()) {
                        afterColumnsInserted(getColumnCount(), csvNumCols - viewModel.getColumnCount());
                    } else {
                        afterColumnsDeleted(csvNumCols, viewModel.getColumnCount() - csvNumCols);
                    }
                }

                // A full change event follows the structural notifications so the cells show the
                // imported data, not only the new row and column counts.
                getTableModel().tableChanged();

                repaint();
            }
        }

        @Override
        public void updateEnabledState() {
            // Import also requires an editable metaphor. Export below needs only the option and a
            // model.
            if ((getDecTableModel() != null) && options.getBooleanOption("dectable.csvexportimport.default") && canEditMetaphor()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }



    public class ExportCommand extends MetaphorCommand {

        public ExportCommand(String text, String label, Image image) {
            super(text);
            setLabel(label);
            setImage(image);
        }

        @Override
        public void execute() {
            if (isEditing()) stopEditing();

            NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            NdDecTableExImManager mgr = new NdDecTableExImManager(model, getDecTableModel(), editorContext, getEditorContext().getParentFrame());
            mgr.initialize();
            mgr.exportDecTable();
        }

        @Override
        public void updateEnabledState() {
            if ((getDecTableModel() != null) && options.getBooleanOption("dectable.csvexportimport.default")) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }



    private class EditableComboCellEditor extends DefaultCellEditor implements MouseKeyCellEditor {
        public EditableComboCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public Object getCellEditorValue() {
            JComboBox cb = (JComboBox) editorComponent;
            Object sel;
            // When the typed text differs from the selected item's string, the item whose toString
            // equals that text is selected and returned as the item object. With no match, the raw
            // editor value is returned. With items "Low" and "High", "Low" selected and "High"
            // typed, the "High" item is returned.
            if ((cb.getSelectedIndex() < 0) ||
                    !cb.getItemAt(cb.getSelectedIndex()).toString().equals(cb.getEditor().getItem())) {
                sel = cb.getEditor().getItem();
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if (cb.getItemAt(i).toString().equals(sel)) {
                        cb.getModel().setSelectedItem(sel);
                        return cb.getItemAt(i);
                    }
                }
            } else {
                sel = cb.getSelectedItem();
            }
            return sel;
        }

        @Override
        public void handleEditEvent(EventObject anEvent) {
        }

        @Override
        public void handleMouseEvent(MouseEvent anEvent) {
        }

        @Override
        public boolean handleKeyBinding(KeyStroke keyStroke, KeyEvent anEvent, int condition, boolean pressed) {
            return false;
        }
    }



    public class CellRenderer extends SelectionCellRenderer {
        private static final int NO_VALUE = -1;
        private int role = NO_VALUE;
        private int diffType = NO_VALUE;
        // 1 marks column headers, anything else row headers
        private int headerOrientation = 1;
        private boolean label = false;
        /**
         * Colours and flags are read from the options once, when the renderer is created. Later
         * option changes only show in a renderer created after them.
         */
        private Color conditionColumnColor
                = options.getColorOption("dectable.color.condition.column");
        private Color conditionRowColor
                = options.getColorOption("dectable.color.condition.row");
        private Color actionColor
                = options.getColorOption("dectable.color.action");
        private Color conditionColumnHeaderColor
                = options.getColorOption("dectable.color.condition.column.header");
        private Color conditionRowHeaderColor
                = options.getColorOption("dectable.color.condition.row.header");
        private Color actionHeaderColor
                = options.getColorOption("dectable.color.action.header");
        private Color cellTextColor
                = options.getColorOption("dectable.color.cell.text");
        private Color headerTextColor
                = options.getColorOption("dectable.color.header.text");
        private Color backgroundColor
                = options.getColorOption("dectable.color.background");

        private Color addBackgroundColor
                = options.getColorOption("diffquery.color.add.background");
        private Color deleteBackgroundColor
                = options.getColorOption("diffquery.color.delete.background");
        private Color changeBackgroundColor
                = options.getColorOption("diffquery.color.change.background");

        private boolean showActionHeaders
                = options.getBooleanOption("dectable.show.action.headers");

        private Border selectionBorder2
                = new SelectionBorder(options.getColorOption("dectable.color.selection.border"),
                options.getIntegerOption("hidden.dectable.selection.border.thickness"),
                options.getBooleanOption("hidden.dectable.selection.border.rounded"));

        @Override
        protected Color getCellForeground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            // Diff colouring takes precedence over the selection foreground.
            if (diffType != NO_VALUE)
                return NdMetaphorUtil.getVisualDiffFgColor(getOptions(), diffType, cellTextColor);
            if (isSelected && !hasFocus) return table.getSelectionForeground();
            return label ? headerTextColor : cellTextColor;
        }

        @Override
        protected Color getCellBackground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            Color specialBg = null;
            // diff types: 0 added, 1 deleted, 2 and 3 changed
            switch (diffType) {
                case 0:
                    specialBg = addBackgroundColor;
                    break;
                case 1:
                    specialBg = deleteBackgroundColor;
                    break;
                case 2:
                case 3:
                    specialBg = changeBackgroundColor;
                    break;
            }
            // Selection without focus takes precedence over diff and role colours. Diff colours
            // are darkened for labels.
            if (isSelected && !hasFocus) return table.getSelectionBackground();
            if (specialBg != null) return label ? specialBg.darker() : specialBg;
            // Empty cells have role NO_VALUE and get the plain background. Role 0 is a condition,
            // any other role an action.
            if (role == NO_VALUE) return backgroundColor;
            if (role == 0) {
                if (label) {
                    return (headerOrientation == 1) ?
                            conditionColumnHeaderColor : conditionRowHeaderColor;
                } else {
                    return (headerOrientation == 1) ?
                            conditionColumnColor : conditionRowColor;
                }
            } else {  // ACTION
                return label ? actionHeaderColor : actionColor;
            }
        }

        @Override
        protected Border getCellBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            // Only the focused cell gets the selection border built from the options.
            if (hasFocus)
                return selectionBorder2;
            else return super.getCellBorder(table, value, isSelected, hasFocus, row, column, label);
        }

        @Override
        protected int getCellHorizontalAlignment(JTable table, Object value, int row, int column, boolean isSeleced) {
            return isSeleced ? CENTER : LEFT;
        }

        @Override
        protected int getCellVerticalAlignment(JTable table, Object value, int row, int column, boolean isSeleced) {
            return CENTER;
        }

        @Override
        public void setFont(Font font) {
            super.setFont(font);
        }

        @Override
        protected boolean isCellLabel(JTable table, Object value, int row, int column) {
            return label;
        }

        /**
         * True for any "&#" sequence, or for a "<...>" pair whose inner text, cut at "&nbsp;", is
         * a tag name known to Swing's HTML class. "a<b>c" gives true. "x < y > z" gives false,
         * since " y " is no tag name.
         */
        private boolean containsHtml(String str) {
            if (str.indexOf("&#") > -1) return true;
            boolean result = false;
            int pos = 0;
            int sp;
            while ((sp = str.indexOf("<", pos)) > -1) {
                int ep = str.indexOf(">", sp);
                if (ep > -1) {
                    String testTag = str.substring(sp + 1, ep);
                    int postTag = testTag.indexOf("&nbsp;");
                    if (postTag != -1)
                        testTag = testTag.substring(0, postTag);
                    if (HTML.getTag(testTag) != null) return true;
                }
                // Resuming one past '<' rather than past '>' lets a later '<' inside a failed pair
                // start its own check.
                pos = sp + 1;
            }
            return result;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column, NO_VALUE);
        }

        /**
         * label, role, headerOrientation and diffType are kept in fields that the colour, border
         * and font overrides read during the super call below. They must be set before that call.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, int modelRow) {

            removeAll();
            String strVal;
            Object translatedValue = null;

            NdDecTableViewModel model = getTableModel();

            if (value instanceof NdRangeTableCellRenderingInfo) {

                NdRangeTableCellRenderingInfo info = (NdRangeTableCellRenderingInfo) value;
                boolean instantiationList = info.isInstantiationList();
                label = info.isLabel();

                headerOrientation = info.getHeaderOrientation();

                if (info.isEmpty()) {
                    role = NO_VALUE;
                } else {
                    role = info.getRole();
                }

                diffType = info.getDiffType();

                // The six-argument overload passes NO_VALUE (-1), which still renders. Any
                // modelRow below -1 renders an empty cell.
                if (modelRow >= -1) {
                    // Instantiation lists under a filtering model read from the unfiltered source
                    // model by modelRow. Other cells read from the view model by table row.
                    if (instantiationList && model instanceof FilteringTableModel) {
                        NdDecTableViewModel decViewModel = (NdDecTableViewModel)
                                ((FilteringTableModel) model).getSourceModel();
                        strVal = decViewModel.getRenderingStringValue(modelRow, column, info);
                    } else {
                        strVal = model.getRenderingStringValue(row, column, info);
                    }
                } else {
                    strVal = "";
                }
            } else { // ordinary rendering
                strVal = (value == null) ? "" : value.toString();
            }

            int tableLayout = model.getTableLayout();
            boolean containsHtml = false;

            Color cellFg = null;

            // action header labels in layout 2 stay blank unless action headers are shown
            if (label && role == 1 && tableLayout == 2 && (!showActionHeaders)) {
                // cellFg stays null here, so no foreground is forced below.
                translatedValue = "";
            } else {
                cellFg = getCellForeground(table, value, isSelected, hasFocus, row, column, label);
                containsHtml = containsHtml(strVal);
                // HTML text gets its colour through a font colour in the markup, because
                // setForeground is skipped for HTML below. A font colour already present is kept.
                if (containsHtml) {
                    translatedValue = MetaphorLabels.wrapHtml(MetaphorLabels.normalizeHtml(strVal));
                    if (!MetaphorLabels.hasFontColor((String) translatedValue))
                        translatedValue = MetaphorLabels.applyFontColor(
                                (String) translatedValue, cellFg);
                } else {
                    translatedValue = MetaphorLabels.escapeText(strVal);
                }
            }
            Component component = super.getTableCellRendererComponent(table, translatedValue,
                    isSelected, hasFocus, row, column);

            if (cellFg != null && !containsHtml)
                component.setForeground(cellFg);

            // The icon is set or cleared on every call because one renderer component is reused
            // for all cells. Without the reset, a link icon would carry over to the next cell
            // drawn.
            if (!label) {
                if (getTableModel().getCellInfo(row, column).isLink() &&
                        NdMetaphorTableView.this.getEditorContext().isInStandaloneRMA()) {
                    ((JLabel) component).setIcon(new ImageIcon(rmaLinkImage));
                } else {
                    ((JLabel) component).setIcon(null);
                }
            }

            return component;
        }

        @Override
        protected Font getCellFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isLabel) {
            // The font depends only on the table font and diffType, not on selection or label
            // state.
            Font guiFont = table.getFont();
            return NdMetaphorUtil.getVisualDiffFont(guiFont, diffType);
        }

        @Override
        public Dimension getPreferredSize() {

            Dimension prefSize = super.getPreferredSize();

            // Empty text is measured as a single space so an empty cell keeps one line of height.
            // The original text is restored afterwards.
            String text = getText();
            if (text == null || text.length() == 0) {
                setText(" ");
                prefSize = super.getPreferredSize();
                setText(text);
            }

            // Width padding is 10 pixels on Swing 1.1.1, otherwise twice the horizontal intercell
            // spacing. A spacing of 1 adds 2 pixels.
            if (NdSystemProperties.isUsingSwing111()) {
                prefSize.width += 10;
            } else {
                prefSize.width += getIntercellSpacing().width * 2;
            }

            return prefSize;
        }
    }



    /**
     * Single-click editing is backed by the compactEditor flag.
     */
    public boolean isEditOnSingleClick() {
        return compactEditor;
    }



    public void setEditOnSingleClick(boolean compactEditor) {
        this.compactEditor = compactEditor;
    }



    @Override
    public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths() {
        NdDecTableCellCoordinates coordinates = getSingleSelectedCell();
        return getDecTableModel().getInstantiationPathsFromCell(coordinates);
    }



    @Override
    public String[][] getFilterParamsForLinkedMetaphor(int rowIdx, int colIdx) {
        // rowIdx is not used. The cell comes from the current single selection, with colIdx passed
        // alongside.
        return getDecTableModel().getFilterParamsForLinkedMetaphor(getSingleSelectedCell(), colIdx);
    }



    @Override
    public Applet getParentApplet() {
        return applet;
    }



    @Override
    public void setParentApplet(Applet applet) {
        this.applet = applet;
    }


	
	/**
	 * class to render the filter cells, as they were combo boxes, but now are
	 * just non-editable, non-functional representations
	 */
	private class FilterCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Constructor
		 */
		public FilterCellRenderer() {
			super();

		}

		/**
		 * Returns the component used for drawing the cell. This method is used
		 * to configure the renderer appropriately before drawing.
		 * @param table the JTable that is asking the renderer to draw; can be
		 *            null
		 * @param value the value of the cell to be rendered. It is up to the
		 *            specific renderer to interpret and draw the value. For
		 *            example, if value is the string "true", it could be
		 *            rendered as a string or it could be rendered as a check
		 *            box that is checked. null is a valid value
		 * @param isSelected true if the cell is to be rendered with the
		 *            selection highlighted; otherwise false
		 * @param hasFocus true if the cell is to be rendered with focus;
		 *            otherwise false
		 * @param row the row index of the cell being drawn. When drawing the
		 *            header, the value of row is -1
		 * @param column column of the cell being drawn
		 * @return the component used for drawing the cell
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
			// A new combo is built for every call. It is editable so that its editor text field,
			// which carries the color below, is what shows the value.
			JComboBox filterCombo = new JComboBox();
			filterCombo.setEditable(true);

			// Inside this renderer getModel() resolves to the enclosing view's model, not the
			// model of the table argument, so the header tables look up filters in the view's
			// FilteringTableModel.
			FilteringTableModel model = (FilteringTableModel)getModel();
			TableFilter filter = null;
			if (filtersByColumn) {
				filter = model.getFilter(column);
			} else {
				filter = model.getFilter(row);
			}
			Color textColor = Color.black;
			// Invalid filters are shown in red text. A missing filter keeps black.
			if (filter != null && filter.isFilterInvalid()) {
				textColor = Color.red;
			}
			filterCombo.getEditor().getEditorComponent().setForeground(textColor);

			// The show-all option is shown as an empty selection
			if (FilterOption.SHOW_ALL.equals(value)) {
				filterCombo.setSelectedItem("");
			} else {
				filterCombo.setSelectedItem(value);
			}
			return filterCombo;
		}
	}



	/**
	 * Table whose cells are filter combo boxes, one filter per column.
	 */
	private class FilterComboTable extends JTable {

		/**
		 * current combo box being rendered
		 */
		private JComboBox currentCombo = null;

		/**
		 * action listener to respond to events
		 */
		private ActionListener comboListener = null;

		/**
		 * Constructor
		 */
		public FilterComboTable() {
			super();
		}

		/**
		 * Returns the filter editor for the cell, built from the filter combo
		 * box of the given column.
		 * @param row the row of the cell to edit, where 0 is the first row
		 * @param column the column of the cell to edit, where 0 is the first
		 *            column
		 * @return the editor for this cell
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			// The combo is kept so that prepareEditor can read its selected item and removeEditor
			// can detach the listener. This table picks the filter by column.
			currentCombo = (JComboBox)NdMetaphorTableView.this.columnFilter.get(column);
			return createFilterCellEditor(currentCombo, column);
		}

		/**
		 * Returns a renderer that draws the cell as a filter combo box.
		 * @param row the row of the table
		 * @param column the column of the cell to render
		 * @return the renderer for the cell
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new FilterCellRenderer();
		}

		/**
		 * Overrides JTable's prepareEditor method to pass extra information to
		 * the table filter combo model. This information is the item selected
		 * in the current filter combo box.
		 * @param editor Editor of the cell
		 * @param row Row of cell to be edited
		 * @param column Column of cell to be edited
		 * @return Editor component to be shown on display
		 */
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			JComboBox combo = (JComboBox)super.prepareEditor(editor, row, column);
			((TableFilterComboModel)combo.getModel()).setExtra(currentCombo.getSelectedItem());

			try {
				this.comboListener = TableFilterActionListenerFactory.createActionListener(getEditorContext()
					.isInStandaloneRMA(), NdMetaphorTableView.this, getEditorContext(), (FilteringTableModel)NdMetaphorTableView.this.getModel(), column,
					getActiveFilterTable().getModel(), ((TableFilterComboModel)combo.getModel()).getExtra());
			} catch (Throwable throwable) {
				// A failure is only reported. Editing goes on with whatever comboListener already
				// held.
				NdMetaphorTableView.this.getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(),
					throwable.getMessage());
			}

			combo.addActionListener(comboListener);

			return combo;
		}

		/**
		 * Detaches the listener from the current combo box and removes the
		 * editor.
		 */
		public void removeEditor() {

			// currentCombo is cleared so that a repeated removeEditor does not detach the listener
			// twice.
			if (currentCombo != null) {
				currentCombo.removeActionListener(comboListener);
				currentCombo = null;
			}
			super.removeEditor();
		}
	}



	/**
	 * This class is extended from SelectionHeaderTable in order to provide
	 * some custom functionality around the cell editing and rendering.
	 */
	private class HeaderComboTable extends SelectionHeaderTable {

		/**
		 * current combo box being rendered
		 */
		private JComboBox currentCombo = null;

		/**
		 * action listener to respond to events
		 */
		private ActionListener comboListener = null;

		/**
		 * Pointer back to the owner so we can extract information about the row
		 * heights
		 */
		private NdMetaphorTableView owner = null;

		/**
		 * Creates a new instance of the decision table header.
		 * @param owner the table view owning this header
		 */
		public HeaderComboTable(NdMetaphorTableView owner) {
			super();
			this.owner = owner;

			// Set the column width for the filter column
			this.owner.columnFilterWidth = this.owner.computeColumnFilterWidth();
		}

		/**
		 * Returns the filter editor for the cell, built from the filter combo
		 * box of the given row.
		 * @param row the row of the cell to edit, where 0 is the first row
		 * @param column the column of the cell to edit, where 0 is the first
		 *            column
		 * @return the editor for this cell
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			// The header table picks the filter by row, matching the row-wise filters of the
			// header.
			currentCombo = (JComboBox)NdMetaphorTableView.this.columnFilter.get(row);
			return createFilterCellEditor(currentCombo, row);
		}

		/**
		 * Returns a renderer that draws the cell as a filter combo box.
		 * @param row the row of the table
		 * @param column the column of the cell to render
		 * @return the renderer for the cell
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new FilterCellRenderer();
		}

		/**
		 * Overrides JTable's prepareEditor method to pass extra information to
		 * the table filter combo model. This information is the item selected
		 * in the current filter combo box.
		 * @param editor Editor of the cell
		 * @param row Row of cell to be edited
		 * @param column Column of cell to be edited
		 * @return Editor component to be shown on display
		 */
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			JComboBox combo = (JComboBox)super.prepareEditor(editor, row, column);
			((TableFilterComboModel)combo.getModel()).setExtra(currentCombo.getSelectedItem());

			try {
				this.comboListener = TableFilterActionListenerFactory.createActionListener(getEditorContext()
					.isInStandaloneRMA(), NdMetaphorTableView.this, getEditorContext(), (FilteringTableModel)NdMetaphorTableView.this.getModel(), column,
					getActiveFilterTable().getModel(), ((TableFilterComboModel)combo.getModel()).getExtra());
			} catch (Throwable throwable) {
				NdMetaphorTableView.this.getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(),
					throwable.getMessage());
			}

			combo.addActionListener(comboListener);

			return combo;
		}

		/**
		 * Detaches the listener from the current combo box and removes the
		 * editor.
		 */
		public void removeEditor() {

			if (currentCombo != null) {
				currentCombo.removeActionListener(comboListener);
				currentCombo = null;
			}
			super.removeEditor();
		}

		/**
		 * Calculates the recommended size of a cell
		 * @param row row in the table
		 * @param column column in the table
		 * @return recommended cell size
		 */
		@Override
		public Dimension measureCell(int row, int column) {
			// Cell height follows the row header table so that header rows line up with the rows
			// beside them. Scale 1 leaves it unchanged.
			int width = this.owner.columnFilterWidth;
			int scale = 1;
			int height = this.owner.getRowHeaderTable().getRowHeight(row);
			height *= scale;
			return new Dimension(width, height);
		}
	}



	/**
	 * Is the parent applet showing a preview?
	 */
	private boolean allowsCustomFilter() {
		// Returns true only while the parent applet shows a preview.
		return NdMetaphorCommandsUtil.isShowingPreview(getParentApplet());
	}



	/**
	 * Is this instance of the view showing a visual diff?
	 */
	private boolean isShowingVisualDiff() {
		return NdMetaphorCommandsUtil.isShowingVisualDiff(getParentApplet());
	}



	/**
	 * Keeps the selections of the linked tables in step.
	 */
	private class SelectionSyncListener implements ItemChangeListener {
		private NdMetaphorTableView primaryTable = null;
		private NdMetaphorTableView secondaryTable = null;
		private NdMetaphorTableView tertiaryTable = null;

		public SelectionSyncListener(NdMetaphorTableView primaryTable, NdMetaphorTableView secondaryTable,
			NdMetaphorTableView tertiaryTable) {
			this.primaryTable = primaryTable;
			this.secondaryTable = secondaryTable;
			this.tertiaryTable = tertiaryTable;
		}

		/**
		 * Called when an item changes.
		 * @param event the TableHeaderSelectionEvent that was generated
		 */
		@Override
		public void itemChanged(TableHeaderSelectionEvent event) {
			// ROW_SELECTED: a change in the primary clears the secondary, a change in the secondary clears
			// the primary, and one in the tertiary selects the same row range in the primary.
			if (event.getId() == TableHeaderSelectionEvent.ROW_SELECTED) {
				Object source = event.getSource();
				// The secondary and tertiary tables may be null and are checked each time. The
				// primary table is always dereferenced.
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectionManager() != null) {
					this.secondaryTable.getSelectionManager().resetSelection();
					this.secondaryTable.clearSelection();
				}
				if (source.equals(this.secondaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.getSelectionManager().resetSelection();
					this.primaryTable.clearSelection();
				}
				if (source.equals(this.tertiaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.selectRows(event.getIndex(), event.getExtent());
				}

			} else if (event.getId() == TableHeaderSelectionEvent.NO_HEADER_SELECTED) {
				// NO_HEADER_SELECTED: the secondary is cleared only when all of its rows are selected.
				Object source = event.getSource();
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectedRowCount() == this.secondaryTable.getRowCount()) {
					this.secondaryTable.clearSelection();
				}
			} else if (event.getId() == TableHeaderSelectionEvent.COLUMN_SELECTED) {
				// COLUMN_SELECTED: the primary's column range is mirrored into the secondary and the tertiary
				// is cleared. A change in the tertiary clears the primary.
				Object source = event.getSource();
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectionManager() != null) {
					// A selected header row is reset first so that the columns replace it rather
					// than add to it.
					if (this.secondaryTable.getSelectedHeaderRow() != -1) {
						this.secondaryTable.getSelectionManager().resetSelection();
					}
					this.secondaryTable.selectColumns(event.getIndex(), event.getExtent());
				}
				if (this.primaryTable.equals(source) && this.tertiaryTable != null
					&& this.tertiaryTable.getSelectionManager() != null) {
					this.tertiaryTable.getSelectionManager().resetSelection();
					this.tertiaryTable.clearSelection();
				}
				if (source.equals(this.tertiaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.getSelectionManager().resetSelection();
					this.primaryTable.clearSelection();
				}
			}
		}

	}



	/**
	 * Knows how to render the cell and calculate column widths properly
	 */
	private class LabelGroupRenderer extends JPanel implements TableCellRenderer {

		/**
		 * Individual renderers for each label
		 */
		private ArrayList labelRenderers = new ArrayList(0);

		/**
		 * Width computed for content
		 */
		private int contentWidth;

		// Properties of the cell relating to its type
		private static final int UNSET = -1;
		/**
		 * These fields keep the settings of the last NdRangeTableCellRenderingInfo rendered, so a
		 * value of any other type is drawn with the previous cell's role, diff type, orientation
		 * and label flag.
		 */
		private int role = UNSET;
		private int diffType = UNSET;
		private int orientation = 1;
		private boolean labelFlag = false;

		// Cell properties
		private Color conditionColumnColor = options.getColorOption("dectable.color.condition.column");
		/**
		 * These initializers read the outer options when the renderer is built, so options must be
		 * assigned before any LabelGroupRenderer is created, and later option changes are not
		 * picked up here.
		 */
		private Color conditionRowColor = options.getColorOption("dectable.color.condition.row");
		private Color actionColor = options.getColorOption("dectable.color.action");
		private Color conditionColumnHeaderColor = options.getColorOption("dectable.color.condition.column.header");
		private Color conditionRowHeaderColor = options.getColorOption("dectable.color.condition.row.header");
		private Color actionHeaderColor = options.getColorOption("dectable.color.action.header");
		private Color cellTextColor = options.getColorOption("dectable.color.cell.text");
		private Color headerTextColor = options.getColorOption("dectable.color.header.text");
		private Color backgroundColor = options.getColorOption("dectable.color.background");
		private Color addColor = options.getColorOption("diffquery.color.add.background");
		private Color deleteColor = options.getColorOption("diffquery.color.delete.background");
		private Color changeColor = options.getColorOption("diffquery.color.change.background");

		// Whether action headers are shown
		private boolean showActionHeaders = options.getBooleanOption("dectable.show.action.headers");

		// Properties
		private Border selectionBorder = new RoundableLineBorder(options
			.getColorOption("dectable.color.selection.border"),
			options.getIntegerOption("hidden.dectable.selection.border.thickness"),
			options.getBooleanOption("hidden.dectable.selection.border.rounded"));

		private Color listElementBorderColor = new Color(102, 102, 102);

		/**
		 * Returns the foreground color of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Color for cell foreground
		 */
		public Color cellForeground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column, boolean isLabel) {
			// A diff type takes precedence over selection for the text color.
			if (diffType != UNSET) {
				return NdMetaphorUtil.getVisualDiffFgColor(getOptions(), diffType, cellTextColor);
			}

			else if (isSelected && !hasFocus) {
				return table.getSelectionForeground();
			} else if (isLabel) {
				// Labels use the header text color from the options
				return headerTextColor;
			}
			return cellTextColor;
		}

		/**
		 * Returns the background color of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Color for cell background
		 */
		public Color cellBackground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column, boolean isLabel) {

			// This local shadows the field of the same name. The plain background below is read
			// explicitly through this.backgroundColor.
			Color backgroundColor = null;

			// Diff types: 0 added, 1 deleted, 2 and 3 changed
			switch (diffType) {
			case 0:
				backgroundColor = addColor;
				break;
			case 1:
				backgroundColor = deleteColor;
				break;
			case 2:
			case 3:
				backgroundColor = changeColor;
				break;
			}

			// Selection has precedence over everything else
			if (isSelected && !hasFocus) {
				return table.getSelectionBackground();
			} else if (backgroundColor != null) {
				// Diff
				if (isLabel) {
					return backgroundColor.darker();
				}
				return backgroundColor;
			} else if (this.role == UNSET) {
				return this.backgroundColor;
			} else if (this.role == 0) {
				if (isLabel) {
					// Do not use the background color for the row or column
					// header for
					// shading the interior cell

					if (this.orientation == 1) {
						return conditionColumnHeaderColor;
					}

					return conditionRowHeaderColor;
				}

				if (this.orientation == 1) {
					return conditionColumnColor;
				}

				return conditionRowColor;

			} else {

				// Regardless of the orientation now, actions always back these
				// cells up so they are both colored the same way
				if (isLabel) {
					return actionHeaderColor;
				}

				return actionColor;
			}
		}

		/**
		 * Returns the font of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Font for cell
		 */
		protected Font cellFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
			boolean isLabel) {
			return NdMetaphorUtil.getVisualDiffFont(table.getFont(), this.diffType);
		}

		/**
		 * Returns the border of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Border for cell
		 */
		public Border cellBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
			boolean isLabel) {
			if (hasFocus) {
				return this.selectionBorder;
			}

			// All cells have a basic border thickness - adjusted by the
			// options table
			int borderThickness = getOptions().getIntegerOption("hidden.dectable.selection.border.thickness");
			// Unfocused cells get an empty border as thick as the focus border, so the content
			// does not shift when focus moves between cells.
			return BorderFactory.createEmptyBorder(borderThickness, borderThickness, borderThickness,
				borderThickness);
		}

		/**
		 * Method which identifies whether the cell is a value or a label
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return true if the cell is a label
		 */
		public boolean isLabel(JTable table, Object value, int row, int column) {
			return this.labelFlag;
		}

		/**
		 * Lays out one label per value of the cell and applies the border,
		 * colors and font of the cell.
		 * @param table NdMetaphorTableView to be rendered
		 * @param value Cell value object
		 * @param isSelected True if a selected cell
		 * @param hasFocus True if has focus
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Cell rendering component
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {

			// Clean out cell
			this.removeAll();
			// A null value returns an empty panel that keeps the colors, font and border of the
			// previous call.
			if (value == null) {
				return this;
			}

			// Using V-layout
			this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

			Border lineBorder = cellBorder(table, value, isSelected, hasFocus, row, column, this.labelFlag);
			setBorder(lineBorder);
			// The insets are read after setBorder so that they include the border's thickness.
			Insets insets = getInsets();
			int horizontalInsets = insets.left + insets.right;
			int verticalInsets = 0;

			if (value instanceof NdRangeTableCellRenderingInfo) {

				// Cast the value correctly and get the text fields
				NdRangeTableCellRenderingInfo info = (NdRangeTableCellRenderingInfo)value;
				String[] labels = info.getValues();

				// Extract settings
				this.labelFlag = info.isLabel();
				this.orientation = info.getHeaderOrientation();
				if (info.isEmpty()) {
					this.role = UNSET;
				} else {
					this.role = info.getRole();
				}
				this.diffType = info.getDiffType();

				// Get border color (controlled by list instad of selection)
				if (NdMetaphorTableView.this.options != null) {
					// The option, when present, replaces the gray default for the border of each
					// list element.
					Color color = NdMetaphorTableView.this.options.getColorOption("dectable.color.cell.listelement.border");
					if (color != null) {
						this.listElementBorderColor = color;
					}
				}

				// Calculate a width, which is narrower possibly than an
				// individual component
				int columnWidth = table.getColumnModel().getColumn(column).getWidth();

				// Needed to set exact cell dimensions
				int preferredHeight = 0;
				int preferredWidth = 0;
				this.contentWidth = 0;

				// Create the appropriate number of label renderers
				for (int lo = 0; lo < labels.length; lo++) {

					// The list of label renderers only grows and is reused by index. When the
					// condition holds its size equals lo, so the add appends.
					if (this.labelRenderers.size() == 0 || (this.labelRenderers.size() - 1) < lo) {
						this.labelRenderers.add(lo, createNdCellRenderer());
					}

					// Get the rendering component for this value
					CellRenderer labelRenderer = (CellRenderer)this.labelRenderers.get(lo);
					JLabel label = (JLabel)labelRenderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column, lo);

					// Build correctly sized constraints, applying borders and
					// spaces
					Dimension preferredLabelSize = label.getPreferredSize();
					// contentWidth tracks the widest label plus insets, ignoring the column width,
					// so lists can be sized by their content.
					this.contentWidth = Math.max(this.contentWidth, preferredLabelSize.width + horizontalInsets);
					// The label is at least as wide as the column minus the insets. With column
					// 100 and insets 4, a 120 wide label becomes 124 and a 50 wide label becomes
					// 96.
					preferredLabelSize.width = Math.max((columnWidth - horizontalInsets), preferredLabelSize.width
						+ horizontalInsets);
					if (formatsButton != null && ((ValueListPane)formatsButton.getEditorComponent3()) != null) {
						String fontKey = "";

						String value1 = labels[lo];
						// Measure the value in the dialog font and in the
						// normal font
						Font derivedFont = new Font("Dialog", Font.PLAIN, 12);
						// Each value is measured in plain 12 point Dialog and in normalFont, plus
						// the insets and 6 pixels. The content width grows only when the Dialog
						// width is the larger one. With insets 4 and text widths 60 and 55,
						// boldWidth is 70 and originalWidth 65, so contentWidth becomes at least
						// 70.
						int boldWidth = getFontMetrics(derivedFont).stringWidth(value1)
							+ (horizontalInsets + (int)(2.0 * 3.0));
						int originalWidth = getFontMetrics(normalFont).stringWidth(value1)
							+ (horizontalInsets + (int)(2.0 * 3.0));

						if (boldWidth > originalWidth) {
							if (boldWidth > this.contentWidth) {
								this.contentWidth = boldWidth;
							}
						}
					}
					// Resize label
					label.setMinimumSize(preferredLabelSize);
					// Equal minimum and maximum sizes stop the vertical BoxLayout from stretching
					// or shrinking the label.
					label.setMaximumSize(preferredLabelSize);

					// Compute the maximum width - the width will always be
					// wide enough
					// for unbroken lines which are wider than the column which
					// contains
					// the cell, otherwise the single label is displayed
					// gracefully extruding into other columns
					if (preferredLabelSize.width > preferredWidth) {
						preferredWidth = preferredLabelSize.width;
					}

					// Add a border to each one and add to the renderer
					label.setBorder(BorderFactory.createLineBorder(this.listElementBorderColor));
					this.add(label);

					// Add a space between consecutive labels
					if (lo != labels.length - 1) {
						// The one pixel strut between labels is counted in the height. Three
						// labels 16 high give 16 + 1 + 16 + 1 + 16 = 50 before the vertical
						// insets.
						this.add(Box.createVerticalStrut(1));
						// If not last element, add another pixel to the
						// preferred height to account
						// for the line
						preferredHeight += preferredLabelSize.height + 1;
					} else {
						preferredHeight += preferredLabelSize.height;
					}

				}

				// Protect against empty arrays
				if (labels.length == 0) {
					// Handle empty case
					if (this.labelRenderers.size() == 0) {
						this.labelRenderers.add(0, createNdCellRenderer());
					}

					// An empty list is drawn through the first label renderer with index -2. Its
					// preferred size is used without insets, and contentWidth stays 0.
					CellRenderer labelRenderer = (CellRenderer)this.labelRenderers.get(0);
					JLabel label = (JLabel)labelRenderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column, -2);
					Dimension preferredLabelSize = label.getPreferredSize();
					preferredHeight = preferredLabelSize.height;
					preferredWidth = preferredLabelSize.width;

				} else {

					// The final vertical height for content equals the vertical
					// height
					// for all the children, plus box padding
					verticalInsets = (2 * table.getIntercellSpacing().height) + getInsets().top
						+ getInsets().bottom;
					preferredHeight += verticalInsets;

				}

				// Set the correct preferred size
				Dimension preferredCellSize = new Dimension(preferredWidth, preferredHeight);
				setPreferredSize(preferredCellSize);

			}

			// The color accessors have to be called every time, since they all
			// have
			// the potential to change in each new editor
			boolean isLabel = isLabel(table, value, row, column);
			Color foregroundColor = cellForeground(table, value, isSelected, hasFocus, row, column, isLabel);
			Color backgroundColor = cellBackground(table, value, isSelected, hasFocus, row, column, isLabel);
			Font cellFont = cellFont(table, value, isSelected, hasFocus, row, column, isLabel);

			// Set the text properties
			setFont(cellFont);
			setForeground(foregroundColor);
			setBackground(backgroundColor);

			return this;
		}

		/**
		 * Returns the width needed to show all the content
		 */
		public int getContentWidth() {
			return this.contentWidth;
		}

		/**
		 * Line border that can be drawn with rounded corners
		 */
		class RoundableLineBorder extends LineBorder {

			private boolean rounded;

			/**
			 * Standard constructor
			 */
			public RoundableLineBorder(Color color, int thickness, boolean rounded) {
				super(color, thickness);
				this.rounded = rounded;
			}

			/**
			 * paint the border for the specified component with the specified
			 * position and size.
			 * @param c the component for which this border is being painted
			 * @param g the paint graphics
			 * @param x the x position of the painted border
			 * @param y the y position of the painted border
			 * @param width the width of the painted border
			 * @param height the height of the painted border
			 */
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Color oldColor = g.getColor();
				Color lineColor = getLineColor();
				int thick = getThickness();
				int i;

				g.setColor(lineColor);
				// Each pass draws one pixel further in. With thickness 2 and width 20 the
				// rectangles start at 0 and 1 with widths 19 and 17. Rounded corners use the
				// thickness as the arc size.
				for (i = 0; i < thick; i++) {
					if (!this.rounded) {
						g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
					} else {
						g.drawRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, thick, thick);
					}
				}
				// The caller's color is restored so that later painting is not affected.
				g.setColor(oldColor);
			}
		}

	}



	/**
	 * Instantiation lists are sized by the width of their content.
	 */
	public Dimension getRendererPreferredSize(int row, int column) {
		// Get the actual cell object and grab hold of its rendering info
		if (getTableModel().getCellRenderingInfo(row, column).isInstantiationList()) {
			// The width comes from the renderer's last call, so this is only right right after
			// that renderer has drawn this very cell. It uses contentWidth rather than the
			// column-clamped preferred width.
			return new Dimension(this.listCellRenderer.getContentWidth(), this.listCellRenderer
				.getPreferredSize().height);
		} else {
			return super.getRendererPreferredSize(row, column);
		}
	}



	/**
	 * @return the metaphor name used when printing.
	 */
	public String getPrintName() {
		return this.getEditorModel().getMetaphorName();
	}



	/**
	 * Page count is not computed; it always returns 0.
	 * @param pageFormat pagination information (not used)
	 * @return 0
	 */
	public int getPageCount(Rectangle pageFormat) {
		return 0;
	}



	/**
	 * Prints the table together with its header table
	 * @param g drawing graphics
	 * @param pageIndex the index of the page being requested
	 */
	public void printPage(Graphics g, int pageIndex) {
		// The graphics and page index passed in are not used; the whole
		// table is printed.
		NdMetaphorTableView headerTable = this.getHeaderTable();

		try {
			// The printer is given the header table's height and row count. A missing print
			// implementation is reported in a dialog and nothing is printed.
			NdMetaphorPrintFactory.createJTablePrinter(this, headerTable, headerTable.getHeight(), headerTable
				.getRowCount()).print();
		} catch (NdMetaphorPrintSupportImplementationNotFoundException e) {
			this.getEditorContext().getDialogFactory().showErrorDialog(this.getEditorContext().getParentFrame(),
				e.getMessage());
		}
	}

}
