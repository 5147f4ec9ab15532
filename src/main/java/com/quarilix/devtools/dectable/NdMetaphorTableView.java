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
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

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
	private ListCellRendererPanel listCellRenderer;
	private FormatsPopupButton formatsButton;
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
		updateFilterVisibility(enable);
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
}
