package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dectable.RangeTableView;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintFactory;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintSupportImplementationNotFoundException;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.DevFocusEvent;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.ExpandableTable;
import com.quarilix.devtools.ui.RowHeaderTable2;
import com.quarilix.devtools.ui.MessageStore;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This is the view that provides editing for a score model metaphor.
 *
 */
public class NdScoreModelInstanceEditorView
    extends JScrollPane
    implements
        NdMetaphorInstanceEditorView,
        ScoreGridSupport,
        NdScoreModelCommandNames,
        DevFocusListener,
        Refreshable,
        CommandMarker,
        NdEditableContainer,
        NdPrintable

{
  /** Context menu commands */
  public static final String[] DEFAULT_POPUP_COMMANDS =
    {
    "Delete", "NewCharacteristic", "NewBin", "NewRange", "separator",
    "ExpandAll", "CollapseAll", "MoveUp", "MoveDown", "separator",
    "ShowCharacteristicValidationErrors"
    };

  private static final Color GRID_BORDER_COLOR = Color.lightGray;
  private static final int   BORDER_WIDTH      = 1;

  /** Constants for command text */
  private static final String ADD_CHARACTERISTIC_LABEL   =
    NdStrings.getString("AddCharacteristic");
  private static final String ADD_BIN_LABEL =
    NdStrings.getString("AddBin");
  private static final String ADD_RANGE_LABEL   =
    NdStrings.getString("AddRange");
  private static final String EXPAND_LABEL = NdStrings.getString("Expand");
  private static final String COLLAPSE_LABEL = NdStrings.getString("Collapse");
  private static final String MOVE_UP_LABEL = NdStrings.getString("MoveUp");
  private static final String MOVE_DOWN_LABEL = NdStrings.getString("MoveDown");
  private static final String SHOW_VALIDATION_ERRORS_LABEL =
    NdStrings.getString("ShowValidationErrors");
  private static final String VALIDATE_MODEL_LABEL =
    NdStrings.getString("ValidateModel");

  /** Constants for command icons */
  private static final Image ADD_CHARACTERISTIC_IMAGE =
    NdDevImage.getImage("AddCharacteristic");
  private static final Image ADD_BIN_IMAGE =
    NdDevImage.getImage("AddBin");
  private static final Image ADD_RANGE_IMAGE =
    NdDevImage.getImage("AddRange");
  private static final Image EXPAND_IMAGE = NdDevImage.getImage("Expand");
  private static final Image COLLAPSE_IMAGE = NdDevImage.getImage("Collapse");
  private static final Image MOVE_UP_IMAGE = NdDevImage.getImage("MoveUp");
  private static final Image MOVE_DOWN_IMAGE = NdDevImage.getImage("MoveDown");
  private static final Image VALIDATE_IMAGE = NdDevImage.getImage("Validate");

  private static final String CONFIRM_DELETE_MESSAGE =
    NdStrings.getString("ConfirmDelete");

  /** The metaphor model instance */
  private NdScoreModelModel model = null;
  /** The metaphor editor context */
  private NdEditorContext editorContext = null;
  /** The options item for display settings */
  private NdDevSimpleOptionsItem optionsItem = null;
  /** A vector of change listeners */
  private Vector changeListeners = null;
  /** The main characteristic table */
  private NdScoreModelGridTable mainTable = null;
  /** The current table */
  NdScoreModelGridTable currentTable = null;
  /** The characteristic model */
  private NdScoreModelCharacteristicModel characteristicModel = null;
  /** Font to use for normal menu items on pop up */
  private Font normalFont = null;
  /** Font to use for special (bold) menu item on pop up */
  private Font boldFont = null;
  /** Where validation messages collect */
  private MessageStore messageCollector = null;
  /** Message handler for validation messages */
  private NdScoreModelMessageHandler messageHandler = null;
  /** Last visible rect */
  private Rectangle visibleRect = null;

  /** The command map defines our commands */
  private NdMetaphorCommandMap commandMap;
  /** String array with toolbar commands */
  private String[] toolbarCommandNames;
  /** String array with popup commands */
  private String[] popupCommandNames;
  /** Implements common metaphor commands */
  private NdMetaphorCommands commandFactory;
  /** Cache of read-only state - null until first queried */
  private Boolean readOnlyCache = null;
  /** Stores expanded by row state */
  private HashMap expandedRowStates;
  /** Selection listener currently attached to the main table */
  private NdScoreModelListSelectionListener mainSelectionListener = null;

  /**
   *  Constructor.
   *
   *  @param  editorContext   The Metaphor editor context.
   *  @param  optionsItem     Options for the view.
   */
  public NdScoreModelInstanceEditorView
    (final NdEditorContext editorContext,
     final NdDevSimpleOptionsItem optionsItem)
  {
    this.editorContext = editorContext;
    this.optionsItem = optionsItem;
    changeListeners = new Vector(2);
    messageHandler = new NdScoreModelMessageHandler(this.editorContext);
    // createGridTable already applies the options. The deferred applyOptions below repeats this
    // once pending events have run, and it also reaches the characteristic model if a model has
    // been set by then.
    mainTable = createGridTable(this.optionsItem);
    setViewportView(mainTable);
    // Ensure that display properties are set up correctly
    SwingUtilities.invokeLater
      (new Runnable()
       {
         @Override
         public void run()
         {
           applyOptions(NdScoreModelInstanceEditorView.this.optionsItem);
         }
       });
    // Only the command names are stored here. The command map itself is built on first use in
    // getCommandMap.
    setToolbarCommands(buildToolbarCommandNames());
    setPopupCommands(DEFAULT_POPUP_COMMANDS);
  }

  /**
   * Build the commands for the toolbar.
   * @return the String[] array of command names
   */
  private String[] buildToolbarCommandNames()
  {
    final String[] baseNames =
      {
      "NewCharacteristic", "NewBin", "NewRange", "separator",
      "MoveUp", "MoveDown", "separator",
      "ValidateScoreModel"
      };
    final String[] result;
    final String[] verifyPrefix;

    verifyPrefix = new String[]{"Print"};
    // Print is added after the eight base entries, giving nine names. Verify makes ten when
    // enabled.
    result = new String[baseNames.length + verifyPrefix.length];
    System.arraycopy(baseNames, 0, result, 0, baseNames.length);
    System.arraycopy
      (verifyPrefix, 0, result, baseNames.length, verifyPrefix.length);

    // registerCommands checks the same property before adding Verify. Both checks must agree for
    // the toolbar name to find a registered command.
    if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
      final String[] verifyPostfix;
      final String[] newResult;

      verifyPostfix = new String[]{"Verify"};
      newResult = new String[result.length + verifyPostfix.length];
      System.arraycopy(result, 0, newResult, 0, result.length);
      System.arraycopy
        (verifyPostfix, 0, newResult, result.length, verifyPostfix.length);
      return newResult;
    } else {
      return result;
    }
  }

  /**
   *  Sets table properties to be inline with
   *  the options provided.  Can be called when the
   *  table is displaying data.
   *
   *  @param  options     The DevOptionsItem containing the options.
   */
  private void applyOptions(final NdDevSimpleOptionsItem options)
  {
    optionsItem = options;
    mainTable.applyOptions(optionsItem);
    // The characteristic model exists only after setEditorModel, so it receives options only once
    // a model is set.
    if (characteristicModel != null)
      characteristicModel.setOptions(options);
  }

  /**
   * Registers the view's commands in the given command map.
   */
  protected void registerCommands(final NdMetaphorCommandMap commandMap)
  {
    // commandFactory is assigned only here, so it stays null until getCommandMap first runs.
    commandFactory = new NdMetaphorCommands(getEditorContext(), this);
    // The keys registered here are the names used in the toolbar and popup lists. A name missing
    // here has no command behind it.
    commandMap.addCommand("Delete", commandFactory.createDeleteCommand());
    commandMap.addCommand
      ("NewCharacteristic",
       new NewCharacteristicCommand
         (ADD_CHARACTERISTIC_LABEL, ADD_CHARACTERISTIC_IMAGE));
    commandMap.addCommand
      ("NewBin", new NewBinCommand(ADD_BIN_LABEL, ADD_BIN_IMAGE));
    commandMap.addCommand
      ("NewRange", new NewRangeCommand(ADD_RANGE_LABEL, ADD_RANGE_IMAGE));
    commandMap.addCommand
      ("ExpandAll", new ExpandAllCommand(EXPAND_LABEL, EXPAND_IMAGE));
    commandMap.addCommand
      ("CollapseAll", new CollapseAllCommand(COLLAPSE_LABEL, COLLAPSE_IMAGE));
    commandMap.addCommand("MoveUp", new MoveUpCommand(MOVE_UP_LABEL, MOVE_UP_IMAGE));
    commandMap.addCommand("MoveDown", new MoveDownCommand(MOVE_DOWN_LABEL, MOVE_DOWN_IMAGE));
    commandMap.addCommand
      ("ValidateScoreModel", new ValidateScoreModelCommand());
    commandMap.addCommand
      ("ShowCharacteristicValidationErrors", new ShowCharacteristicValidationErrorsCommand());
    if (NdSystemProperties.isMetaphorVerifyCommandEnabled())
      commandMap.addCommand("Verify", commandFactory.createVerifyCommand());
    commandMap.addCommand("Print", commandFactory.createPrintCommand());
    commandMap.updateAll();
  }

  /**
   * Gets the command map, creating it on first use.
   */
  @Override
  public NdMetaphorCommandMap getCommandMap()
  {
    // Built on first use. The first call also creates commandFactory through registerCommands.
    if (commandMap == null) {
      commandMap = new NdMetaphorCommandMap();
      registerCommands(commandMap);
    }
    return commandMap;
  }

  /**
   *  Gets the characteristic model.
   *
   *	@return The characteristic model.
   */
  public NdScoreModelCharacteristicModel getCharacteristicModel()
  { return characteristicModel; }


  /**
   *  Gets the entry table.
   *
   *	@return The entry table.
   */
  public NdScoreModelGridTable getMainTable() { return mainTable; }

  /**
   *  Create score grid table instance.
   *
   *	@return The score grid table.
   */
  protected NdScoreModelGridTable createGridTable
    (final NdDevSimpleOptionsItem optionsItem)
  {
    NdScoreModelGridTable table = new NdScoreModelGridTable(this);
    table.applyOptions(optionsItem);
    return table;
  }

  /**
   * @return true if the metaphor can be edited (it is not read-only)
   */
  @Override
  public boolean canEditMetaphor()
  {
    // With no model nothing can be edited, and this answer is not cached.
    if (model == null)
      return false;
    /*
     * If readOnlyCache is null then read the model, cache the result
     * and return.
     */
    if (readOnlyCache == null) {
      // The model's read-only flag is read once and reused until clearReadOnlyState resets the
      // cache, as setEditorModel does for each new model.
      readOnlyCache = new Boolean(model.isReadOnly());
    }

    return ! readOnlyCache.booleanValue();
  }

  /**
   * Clear cached read-only state.
   */
  @Override
  public void clearReadOnlyState()
  {
    // Clear the read-only cache.
    readOnlyCache = null;
  }

  /**
   *  Clear our model, named Metaphor if we are attached to one.
   */
  public void clearModel()
  {
    // Clear the model
    model = null;

    // Dispose of the common commands
    if (commandFactory != null)
      commandFactory.dispose();

    // Clear the change listeners
    changeListeners = new Vector(0);
  }

  /**
   * Intended to return New Characteristic image
   * 
   * @return New Characteristic image
   */
  public Image getNewCharacteristicImage()
  {
    return ADD_CHARACTERISTIC_IMAGE;
  }

  /**
   * Intended to return New Bin image
   * 
   * @return New Bin image
   */
  public Image getNewBinImage()
  {
    return ADD_BIN_IMAGE;
  }

  /**
   *  Gets the editor context.
   *
   *	@return The editor context.
   */
  NdEditorContext getEditorContext()
  { return editorContext; }

  /**
   *  Gets the options item.
   *
   *	@return The options item.
   */
  NdDevSimpleOptionsItem getOptionsItem()
  { return optionsItem; }

  /**
   *  Gets the main table.
   *
   *	@return The main table.
   */
  NdScoreModelGridTable getGridTable()
  { return mainTable; }

  /**
   *  Gets the current table.
   *
   *	@return The current table.
   */
  public NdScoreModelGridTable getCurrentTable()
  { return currentTable; }

  /**
   *	Sets the current table.<br/> All selections in the old table are
   *	cleared.
   *
   *  @param  currentTable  New value for the current table.
   */
  public void setCurrentTable(final NdScoreModelGridTable currentTable)
  {
    if (currentTable != this.currentTable) {
      // The pending edit is committed while the old table is still current, because
      // stopCellEditing works on the current table.
      stopCellEditing();
      if (this.currentTable != null) {
        this.currentTable.clearSelection();
        this.currentTable.getSelectionModel().clearSelection();
        this.currentTable.repaint();
      }
    }
    this.currentTable = currentTable;
  }

  /**
   * Select all is not supported by this view.
   * @return false
   */
  @Override
  public boolean canSelectAll() { return false; }

  /**
   * Select all is not supported; does nothing.
   */
  @Override
  public void selectAll()
  {

  }

  /**
   * Select the specified row. <B>NOTE: The caller is responsible
   * for setting the current table before calling this method.</B>
   *
   * @param row the row to select
   */
  public void selectRow(final int row)
  {
    int     viewRow = -1;

    // With no current table only this view takes focus.
    if (currentTable == null) {
      grabFocus();
      return;
    }
    final ListSelectionModel selections = currentTable.getSelectionModel();
    if (selections != null) {
      // row is a model index and is converted to a view row. -1 means it has no view row, and then
      // only the table takes focus.
      viewRow = currentTable.toViewRow(row);
      if (viewRow != -1)
        selections.setSelectionInterval(viewRow, viewRow);
    }
    if (viewRow == -1) {
      currentTable.grabFocus();
      return;
    }
    final JTable control = currentTable.getControlTable();
    // The control table may have fewer rows. The row is selected there only when it exists.
    if (viewRow < control.getRowCount()) {
      control.setRowSelectionInterval(viewRow, viewRow);
      control.grabFocus();
    }
  }

  /**
   *  Create a border for the table.
   */
  protected Border createBorder()
  {
    // A one-pixel light gray line around the table.
    return BorderFactory.createLineBorder(GRID_BORDER_COLOR, BORDER_WIDTH);
  }

  /**
   *  Set this view into a new score Model metaphor.
   *
   *  @param  model  The new model for this view.
   */
  @Override
  public void setEditorModel(final NdMetaphorModel model)
  {
    // Any non-null model must be a score model because of this cast. Null puts the view into a
    // blank state.
    final NdScoreModelModel targetModel = (NdScoreModelModel)model;
    // Clear the read-only state.
    clearReadOnlyState();
    if (targetModel == null) {
      // Set the view to a blank status
      clearModel();
    } else {
      // Cache the model
      this.model = targetModel;
      // First remove any existing columns from the table
      final TableColumnModel columnModel = mainTable.getColumnModel();
      // Columns are removed from the highest index down so every remaining index stays valid while
      // removing.
      for (int i = columnModel.getColumnCount(); --i >= 0; )
        columnModel.removeColumn(columnModel.getColumn(i));
      // Create our table model & set our table to use it
      characteristicModel =
        new NdScoreModelCharacteristicModel
          (this.model, this, messageHandler);
      mainTable.setModel(characteristicModel);
      if (mainSelectionListener != null)
        mainTable.getSelectionModel().removeListSelectionListener(mainSelectionListener);
      mainSelectionListener = new NdScoreModelListSelectionListener(mainTable, this);
      mainTable.getSelectionModel().addListSelectionListener
        (mainSelectionListener);
      this.characteristicModel.setOptions(this.optionsItem);
      // Display messages gathered from building the table model
      messageHandler.displayMessages();
      // The main table becomes current before selectRow, which works on the current table. The
      // first row is selected, or -1 is passed when there are no rows.
      setCurrentTable(mainTable);
      selectRow(mainTable.getRowCount() > 0 ? 0 : -1);
      mainTable.grabFocus();
    }
 }

  /**
   *  Gets the Metaphor model we are attached to.
   *
   *	@return The model we are attached to.
   */
  @Override
  public NdMetaphorModel getEditorModel()
  { return model; }

  /**
   * Makes sure any pending cell edit is completed on the current table.
   */
  public void stopCellEditing()
  {
    final JTable focus = getCurrentTable();
    if (focus != null) {
      // Only the current table's editor is committed.
      final TableCellEditor editor = focus.getCellEditor();
      if (editor != null)
        editor.stopCellEditing();
    }
  }

  /**
   * @return the type of metaphor editor
   */
  @Override
  public int getMetaphorType()
  {
    return 3;
  }

  /**
   *	Gets the current status of the changes in this edit.
   *	Returns true if the changes are complete and valid.<br/>
   *	All changes are kept in-line with the actual model so this will always
   *	return true.
   *
   *	@return True if the edits are complete and valid.
   */
  @Override
  public boolean isChangesValid()
  {
    return true;
  }

  /**
   *  Stops any cell editing in progress so that the changes reach the model.
   */
  @Override
  public boolean submitChanges()
  {
    // Pending cell edits reach the model here. The result is always true.
    stopCellEditing();
    return true;
  }

  /**
   * Undo is not supported; does nothing.
   */
  @Override
  public void undoLastChange()
  {
  }

  /**
   *  Returns the isMultipleUndosSupported flag.
   *
   *  @return <code>TRUE</code> if multiple undos are supported.
   */
  @Override
  public boolean isMultipleUndosSupported()
  { return false; }

  /**
   * Open a new characteristic dialog to get characteristic name.
   * If OK pressed, add the characteristic to this model and
   * insert new row in table.
   *
   * @param insertIndex where the new characteristics go
   *
   * @return true if characteristic inserted
   */
  private boolean insertCharacteristicAt(final int insertIndex)
  {
    String[]          newCharacteristics = new String[0];

    stopCellEditing();

    // Ask for new characteristics
    final NdScoreModelNewCharacteristicDialog dialog =
      new NdScoreModelNewCharacteristicDialog(editorContext, model);
    if (dialog.showDialog(this)) {
      newCharacteristics = dialog.getSelectedCharacteristics();
      final int length = newCharacteristics.length;
      // An empty selection from the dialog counts as a cancel. Nothing is collapsed or inserted.
      if (length == 0) {
        return false;
      }

      // Collapse all expanded rows, keeping track of the positions that are
      // expanded
      final Vector expandedRows = new Vector();
      // Expanded rows are kept as model indices so they can be expanded again after the insert
      // shifts the view.
      for (int i = mainTable.getRowCount(); --i >= 0; ) {
        if (mainTable.isExpanded(i)) {
          final int modelRow = mainTable.toModelRow(i);
          expandedRows.addElement(new Integer(modelRow));
          mainTable.setExpanded(i, false);
        }
      }

      // Add the characteristics
      final NdScoreModelCharacteristicModel charModel =
        (NdScoreModelCharacteristicModel)mainTable.getModel();
      // Inserting in reverse at one index keeps the dialog's order. For A, B, C at index 2, C goes
      // in first, then B, then A, leaving A, B, C at rows 2 to 4.
      for (int i = length; --i >= 0; ) {
        charModel.insertCharacteristic(insertIndex, newCharacteristics[i]);
      }
      // Made current before the insert event and the selection, because selectRow works on the
      // current table. The event covers insertIndex to insertIndex + length - 1, e.g. 2 to 4 for
      // three names.
      setCurrentTable(mainTable);
      ((AbstractTableModel)mainTable.getModel()).fireTableRowsInserted
        (insertIndex, insertIndex + length - 1);

      // Expand the previously expanded rows, adjusting positions to reflect
      // the newly added row
      for (int i = 0; i < expandedRows.size(); i++) {
        int row = ((Integer)expandedRows.elementAt(i)).intValue();
        // Rows at or after the insert point moved down by the number of new rows. With two rows
        // inserted at 2, a row expanded at 3 is expanded again at 5, and rows before 2 keep their
        // index.
        if (row >= insertIndex) {
          row = row + length;
        }
        mainTable.setExpanded(row, true);
      }

      // Now select the newly added rows
      selectRow(insertIndex);
      notifyChangeListeners();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Inserts a new bin at the given row of the current characteristic.
   */
  private void insertBinAt(final int insertAfter)
  {
    final int                     insertIndex;       // Where it goes-- insert AFTER
    NdScoreModelGridTable binTable;          // The table with the bins
    final int                     characteristicIndex;
    final AbstractTableModel      model;             // For convenience
    final NdScoreModelBinModel    binModel;
    final NdScoreModelCharacteristicModel charModel;

    stopCellEditing();

    // Determine the table we need to use to generate the change event
    if (currentTable == null) {
      return;
    }
    model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }
    // From the characteristic table the bin goes into the selected characteristic, or into the
    // first one when nothing is selected. The row is expanded first because its bin table is
    // reached through the expanded row's name component.
    if (model instanceof NdScoreModelCharacteristicModel) {
      // Find the sub table for the current characteristic that is expanded
      final NdScoreModelGridTable table = currentTable;
      int row = table.getSelectedRow();
      final JScrollPane pane;
      row = row == -1 ? 0 : row;
      characteristicIndex = currentTable.toModelRow(row);
      if (!currentTable.isExpanded(row))
        currentTable.setExpanded(row, true);
      charModel = (NdScoreModelCharacteristicModel)model;
      pane = (JScrollPane)charModel.getNameComponent(row);
      // The bin table is the first component in the viewport of the scroll pane that the
      // characteristic model returns as the row's name component.
      binTable = (NdScoreModelGridTable)pane.getViewport().getComponent(0);

      // Prepare current table for bin additions.
      setCurrentTable(binTable);
    } else if (model instanceof NdScoreModelBinModel) {
      // From a bin table, the owning characteristic is found through the main-table row that hosts
      // this table.
      binTable = currentTable;
      final int row = ExpandableTable.findRowIndex(binTable);
      characteristicIndex = mainTable.toModelRow((row == -1) ? 0 : row);
    } else {
      return;
    }
    // This is where we want the bin
    insertIndex = insertAfter == -1 ? 0 : insertAfter;

    // Find table and table model
    binModel = (NdScoreModelBinModel)binTable.getModel();

    // See if we actually need to tell the table about this
    final int  old = binModel.getRowCount();

    // An insertAfter of -1 has become 0, the top of the table. The row count is compared around
    // insertBin so the table is only told about, and the selection only moved to, a bin that was
    // actually added. A refused insert leaves the view unchanged.
    binModel.insertBin(characteristicIndex, insertIndex);
    if (old != binModel.getRowCount()) {
      binModel.fireTableRowsInserted(insertIndex, insertIndex);

      // Clear the bin table's selection
      binTable.clearSelection();

      // select new row
      binTable.setRowSelectionInterval(insertIndex, insertIndex);
      notifyChangeListeners();
    }
  }

  /**
   * Insert a new range cell.  Figure out which sub-table is current and
   * add a blank row immediately following the passed-in row
   * @param insertAfter the row from which to insert
   */
  private void insertRangeAt(final int insertAfter)
  {
    final ExpandableTable           sub = currentTable;
    int                    column, row;
    RangeTableView         range;   // For convenience
    final RowHeaderTable2  rowHeader;
    int                    rowCount;
    final NdRangeTableModel rangeModel;
    AbstractTableModel     model;
    TableCellEditor        editor;
    NdScoreModelRangeCellEditor  cellEditor;

    // Without a current table nothing is inserted.
    if (sub == null) {
      return;
    }
    if (! hasSelectedRow()) {
      return;
    }

    // row and column stay -1 unless the bin table is editing. Only an edit in one of the two range
    // columns leads to an insert below.
    row = -1;
    column = -1;
    if (sub.isEditing()) {
      row = sub.getEditingRow();
      column = sub.getEditingColumn();
    }

    model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }
    if (model instanceof NdScoreModelCharacteristicModel) {
      return;
    } else if (model instanceof NdScoreModelBinModel) {
      editor = sub.getCellEditor();
      // In the range column the editor component is the range table itself. In the alternate range
      // column it is a row header whose owner is the range table.
      if (column == NdScoreModelBinModel.rangeColumnIndex()) {
        cellEditor = ((NdScoreModelBinModel)model).getRangeCellEditor
          (row, column == NdScoreModelBinModel.descriptionColumnIndex());
        if (cellEditor == null)
          return;
        range = (RangeTableView)cellEditor.getEditorComponent();
        if (range == null)
          return;

        // insert a new cell
        rangeModel = range.getRangeModel();
        // Selects one row, the one before insertAfter, before running the insert command. For
        // insertAfter 0 this passes -1.
        range.selectRows(insertAfter - 1, 1);
        // Default command 0 is the insert command; see the index rule in moveRowUp.
        range.getDefaultCommands()[0].execute();

        // Notify View of change in number of rows
        rowCount = rangeModel.getRowCount();
        // An empty range model still reserves one row of height for the cell.
        if (rowCount == 0) {
          rowCount = 1;
        }

        // Puts back the bin-table editor that was read before the command ran.
        currentTable.setCellEditor(editor);
        range.selectRows(insertAfter, 1);

        // The bin row is resized to fit the range table's new row count.
        cellEditor.adjustRowHeight
          (currentTable, row, rowCount);
        currentTable.repaint();
        // Selecting the row below insertAfter and ending the edit are deferred until events
        // already queued have run.
        SwingUtilities.invokeLater
          (new Runnable()
           {
             @Override
             public void run() {
               range.setRowSelectionInterval(insertAfter + 1,
                                             insertAfter + 1);
               stopCellEditing();
             }
           });

      } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
        cellEditor = ((NdScoreModelBinModel)model).getRangeCellEditor
        (row, column == NdScoreModelBinModel.descriptionColumnIndex());
        if (cellEditor == null)
          return;
        rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
        if (rowHeader == null)
          return;
        range = (RangeTableView)rowHeader.getOwnerTable();

        // insert a new cell
        range.selectRows(insertAfter - 1, 1);
        range.getDefaultCommands()[0].execute();

        // Notify View of change in number of rows
        rowCount = range.getRangeModel().getRowCount();
        if (rowCount == 0) {
          rowCount = 1;
        }
        currentTable.setCellEditor(editor);
        range.selectRows(insertAfter, 1);

        rowHeader.setRowSelectionInterval(insertAfter, insertAfter);

        cellEditor.adjustRowHeight
          (currentTable, row, rowCount);
        currentTable.repaint();

        // In the alternate column the edit is stopped now, and the new header cell is opened later
        // on the event queue. Listeners are notified from that deferred task and again at the end
        // of this method.
        stopCellEditing();
        final int rowFinal = row;
        NdBaseObject.use(rowFinal);
        SwingUtilities.invokeLater
          (new Runnable()
           {
             @Override
             public void run() {
               // Opens the header cell just below insertAfter. Focus moves to its editor only if
               // the edit actually started.
               rowHeader.editCellAt(insertAfter + 1, 0);
               final Component comp = rowHeader.getEditorComponent();
               if (rowHeader.isEditing())
                 if (comp != null) {
                   comp.requestFocus();
                 }
               notifyChangeListeners();
             }
           });
      }
      notifyChangeListeners();
    }
  }

  /**
   *  Deletes the item at the specified row.
   */
  private void deleteAt(final int row)
  {
    // Determine the table we need to use to generate the change event
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }

    // deletion, we collapse this row if it is expanded
    if (currentTable.isExpanded(row)) {
        // Collapse first, so no expanded sub-table stays attached to the row being removed.
        currentTable.setExpanded(row, false);
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
      stopCellEditing();

      // Deleting from the characteristic table needs a selected row in the control table.
      if (! hasSelectedRow()) {
        return;
      }

      // The model is addressed by model index. The delete event below uses the view row.
      final int attIndex = currentTable.toModelRow(row);
      ((NdScoreModelCharacteristicModel)model).deleteCharacteristic2(attIndex);

      // Select a row next to the one we deleted.
      int rowCount = currentTable.getRowCount();
      if (rowCount > 0) {
        rowCount = currentTable.toModelRow(rowCount);
        selectRow(rowCount >= attIndex && attIndex > 0 ? attIndex - 1 : attIndex);
      } else {
        currentTable.grabFocus();
      }

      model.fireTableRowsDeleted(row, row);

      notifyChangeListeners();
      return;
    } else if (model instanceof NdScoreModelBinModel) {
      final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
      int      parentRow;          // Row in  table
      int                           charRow;            // Row in main table
      int                     column, editingRow; // Which  cell?
      int                     tableRow;           // The row selected in the table
      final ExpandableTable                   sub = currentTable;
      int                     selRow;

      // While a range cell is being edited, a delete removes a range row, not the bin. The bin is
      // deleted only when no range row is selected or being edited.
      if (sub.isEditing()) {
        editingRow = sub.getEditingRow();
        column = sub.getEditingColumn();
        if (column == NdScoreModelBinModel.rangeColumnIndex()) {
            // Get the range cell editor and check its type
            final NdScoreModelRangeCellEditor cellEditor =
              binModel.getRangeCellEditor
              (editingRow, column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null) {
              return;
            }
            final RangeTableView rangeTable =
              (RangeTableView)cellEditor.getEditorComponent();
            if (rangeTable == null) {
              return;
            }

            // We can't check that the operation is valid, we just have
            // to do it.  BUT is there a selection?
            tableRow = rangeTable.getSelectedRow();
            tableRow = (tableRow == -1) ?
              rangeTable.getEditingRow() : tableRow;
            // When there is no selection, the editing row is used. If both are -1, no range row is
            // targeted and control passes to the bin delete below.
            if (tableRow != -1) {
              stopCellEditing();
              // Can't do anything about failure
              rangeTable.selectRows(row, 1);
              // Default command 1 deletes the range row. The row used is the one passed in by the
              // caller, not tableRow.
              rangeTable.getDefaultCommands()[1].execute();

              // Same editor
              currentTable.editCellAt(editingRow, column);

              // Select the previous row, or the first row if the deleted
              // one was first
              selRow = (row == 0) ? 0 : row - 1;
              // Selection moves to the row above the deleted one: deleting row 3 selects 2, and
              // deleting row 0 selects 0.
              rangeTable.selectRows(selRow, 1);
              rangeTable.editCellAt(selRow, 0);
              final Component cellComp = rangeTable.getEditorComponent();
              if (rangeTable.isEditing())
                if (cellComp != null) {
                  cellComp.requestFocus();
                }
              notifyChangeListeners();
              currentTable.repaint();
              return;
            }
        } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
            // Get the range cell editor and check its type
            final NdScoreModelRangeCellEditor cellEditor =
              binModel.getRangeCellEditor
              (editingRow, column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null) {
              return;
            }
            final RowHeaderTable2 rowHeader =
              (RowHeaderTable2)cellEditor.getEditorComponent();
            if (rowHeader == null) {
              return;
            }
            final RangeTableView rangeTable =
              (RangeTableView)rowHeader.getOwnerTable();
            // We can't check that the operation is valid, we just have
            // to do it.  BUT is there a selection?
            tableRow = rowHeader.getSelectedRow();
            tableRow = (tableRow == -1) ?
              rowHeader.getEditingRow() : tableRow;
            if (tableRow != -1) {
              stopCellEditing();

              // Can't do anything about failure
              rangeTable.selectRows(row, 1);
              rangeTable.getDefaultCommands()[1].execute();

              // Same editor
              currentTable.editCellAt(editingRow, column);

              // Select the previous row, or the first row if the deleted
              // one was first
              selRow = (row == 0) ? 0 : row - 1;
              rowHeader.setRowSelectionInterval(selRow, selRow);
              rowHeader.editCellAt(selRow, 0);
              final Component cellComp = rowHeader.getEditorComponent();
              if (rowHeader.isEditing())
                if (cellComp != null) {
                  cellComp.requestFocus();
                }
              notifyChangeListeners();
              currentTable.repaint();
              return;
            }
        }
      }
      // Reset for main table.
      stopCellEditing();
      // Bin deletion takes the bin from the control table's selection and the characteristic from
      // the main-table row that hosts this bin table.
      selRow = getSelectedTableRow();
      if (selRow != -1) {
        parentRow = ExpandableTable.findRowIndex(currentTable);
        charRow = mainTable.toModelRow(parentRow);
        // Now delete the item
        binModel.deleteBin2(charRow, selRow);
      }
    }
    model.fireTableRowsDeleted(row, row);
    notifyChangeListeners();

    // Selects the same index again, which now holds the item that followed the deleted one.
    selectRow(row);
  }

  /**
   * Move this row up in the current table
   *
   * @param row the current row
   */
  private void moveRowUp(final int row)
  {
    final int     parentRow, childRow;
    int           column;
    int           tableRow;
    int           count;

    // Determine the table we need to use to generate the change event
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }

    final int viewRow = row;
    final int modelRow = currentTable.toModelRow(viewRow);

    Vector expansions = null;
    if (model instanceof NdScoreModelCharacteristicModel) {
        // Prepare for expansion reset
        expansions = new Vector();

        // Record the existing expansions.
        final int rowCount = mainTable.getRowCount();
        int expansionRow = -1;

        // Precalculate position we are swapping with
        if (modelRow > 0) {
          // Partner of the move is the view row of the characteristic just above. It stays -1 for
          // model row 0, which has nothing above it.
          expansionRow = mainTable.toViewRow(modelRow - 1);
        }

        // Expansion is recorded so that it follows the characteristic, not the position. For the
        // moving row and its partner, each reads the other's expanded state and stores its own
        // model index, which holds the partner's characteristic after moveUp. Example: four rows,
        // view row 2 moves up, and its partner is view row 1. If row 1 is expanded, model row 2 is
        // stored. After the swap model row 2 holds what was row 1, so that characteristic is
        // expanded again.
        for (int i = rowCount; --i >= 0;) {
          if (i == viewRow) {
            count = expansionRow;
          } else if (i == expansionRow) {
            count = viewRow;
          } else {
            count = i;
          }
          if (mainTable.isExpanded(count)) {
              int modelRow1 = mainTable.toModelRow(i);
              expansions.addElement(new Integer(modelRow1));
          }
        }

        // Undo the expansions on the main table.
        for (int i = rowCount; --i >= 0;) {
          // Every row is collapsed before the model changes. The recorded expansions come back by
          // model index once the move is done.
          if (mainTable.isExpanded(i)) {
              mainTable.setExpanded(i, false);
          }
        }
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
      stopCellEditing();
      // Only the two swapped rows change: moving model row 3 up refreshes rows 2 and 3.
      if (hasSelectedRow()) {
        ((NdScoreModelCharacteristicModel)model).moveUp(modelRow);
        // Report new positions to the view
        model.fireTableRowsUpdated(modelRow - 1, modelRow);
        notifyChangeListeners();
      }
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable               sub = currentTable;
        boolean           moveBin = true;

        if (sub.isEditing()) {
          column = sub.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor == null) {
                return;
              }
              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable == null) {
                return;
              }

              // We can't check that the operation is valid, we just have
              // to do it.  BUT is there a selection?
              tableRow = rangeTable.getSelectedRow();
              tableRow = (tableRow == -1) ?
                rangeTable.getEditingRow() : tableRow;
              if (tableRow != -1) {
                // A range row is being moved, so the bin itself must stay put. Clearing moveBin
                // skips the bin move below.
                moveBin = false;
                // Can't do anything about failure
                rangeTable.selectRows(row, 1);
                // The range table's default commands are addressed by position. This view uses 0
                // to insert, 1 to delete, 2 to move up and 3 to move down a range row, so a change
                // in that order changes what every caller does.
                rangeTable.getDefaultCommands()[2].execute();
                // set selection to row-1
                rangeTable.selectRows(row - 1, 1);
                // Same editor
                rangeTable.editCellAt(row - 1, 0);
                stopCellEditing();
                notifyChangeListeners();
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor == null) {
                return;
              }
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return;
              }
              final RangeTableView rangeTable =
                (RangeTableView)rowHeader.getOwnerTable();
              // We can't check that the operation is valid, we just have
              // to do it.  BUT is there a selection?
              tableRow = rowHeader.getSelectedRow();
              tableRow = (tableRow == -1) ?
                rowHeader.getEditingRow() : tableRow;
              if ( tableRow != -1) {
                // prohibit further editing (in table header) until done
                stopCellEditing();
                moveBin = false;
                // Can't do anything about failure
                rangeTable.setRowSelectionInterval(row, row);
                rangeTable.getDefaultCommands()[2].execute();
                // set selection to row-1
                rowHeader.setRowSelectionInterval(row - 1, row - 1);
                // Same editor
                rowHeader.editCellAt(row - 1, 0);

                // Ends the header edit opened just above, then the bin-table edit. Listeners are
                // told only after both have stopped.
                rowHeader.editingStopped(new ChangeEvent(this));
                stopCellEditing();
                notifyChangeListeners();
              }
          }
        }

        if (moveBin) {
          stopCellEditing();
          if (hasSelectedRow()) {
            parentRow = ExpandableTable.findRowIndex(currentTable);
            childRow = mainTable.toModelRow(parentRow);

            // childRow is the model index of the characteristic that owns this bin table. row is
            // the bin's index within that table.
            binModel.moveBinUp2(childRow, row);

            // Report new positions to the view
            binModel.fireTableRowsUpdated(row - 1, row);
            notifyChangeListeners();
          }
          // Follows the moved bin to its new position one row up, e.g. from 3 to 2.
          selectRow(modelRow - 1);
        }
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
        // Restore the expansions in the main table
        for (int i = expansions.size(); --i >= 0;) {
          // Expansions were stored as model rows. They are mapped back to view rows only after the
          // move, because the move changes that mapping.
          final int insertViewRow = currentTable.toViewRow(((Integer)expansions.elementAt(i)).intValue());
          mainTable.setExpanded(insertViewRow, true);
        }
        // Just plug selection back into place
        selectRow(modelRow - 1);
    }
    // invalidate comes before repaint so the scroll pane lays out again after rows were collapsed
    // and expanded again.
    invalidate();
    repaint();
  }

  /**
   * Move this row Down in the current table
   *
   * @param row the current row
   */
  private void moveRowDown(final int row)
  {
    final int     parentRow, childRow;
    int           column;
    int           tableRow;
    int           count;

    // Determine the table we need to use to generate the change event
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }

    final int viewRow = row;
    final int modelRow = currentTable.toModelRow(viewRow);

    Vector expansions = null;

    if (model instanceof NdScoreModelCharacteristicModel) {
        // Prepare for expansion reset
        expansions = new Vector();

        // Record the existing expansions.
        final int rowCount = mainTable.getRowCount();
        int expansionRow = -1;

        // Precalculate position we are swapping with
        if (row < rowCount - 1) {
          // The last row has no characteristic below it, so expansionRow stays -1 there. Example:
          // with five rows, moving view row 4 finds no partner.
          expansionRow = mainTable.toViewRow(modelRow + 1);
        }

        for (int i = rowCount; --i >= 0;) {
          // The extra bound test keeps the last row from reading expansionRow, which is -1 for it,
          // and makes it read its own state instead.
          if (i == viewRow && row < rowCount - 1) {
            count = expansionRow;
          } else if (i == expansionRow) {
            count = viewRow;
          } else {
            count = i;
          }

          if (mainTable.isExpanded(count)) {
            int modelRow1 = mainTable.toModelRow(i);
            expansions.addElement(new Integer(modelRow1));
          }
        }

        // Undo the expansions on the main table.
        for (int i = rowCount; --i >= 0;) {
          if (mainTable.isExpanded(i)) {
            mainTable.setExpanded(i, false);
          }
        }
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
      stopCellEditing();
      // Only the two swapped rows change: moving model row 3 down refreshes rows 3 and 4.
      if (hasSelectedRow()) {
        ((NdScoreModelCharacteristicModel)model).moveDown(modelRow);
        // report new positions to view
        model.fireTableRowsUpdated(modelRow, modelRow + 1);
        notifyChangeListeners();
      }
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable               sub = currentTable;
        boolean           moveBin = true;

        if (sub.isEditing()) {
          column = sub.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor == null) {
                return;
              }
              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable == null) {
                return;
              }

              // We can't check that the operation is valid, we just have
              // to do it.  BUT is there a selection?
              tableRow = rangeTable.getSelectedRow();
              tableRow = (tableRow == -1) ?
                rangeTable.getEditingRow() : tableRow;
              if (tableRow != -1) {
                moveBin = false;
                // Can't do anything about failure
                rangeTable.selectRows(row, 1);
                rangeTable.getDefaultCommands()[3].execute();
                // set selection to row + 1
                rangeTable.selectRows(row + 1, 1);
                // Same editor
                rangeTable.editCellAt(row + 1, 0);
                stopCellEditing();
                notifyChangeListeners();
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor == null) {
                return;
              }
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return;
              }
              final RangeTableView rangeTable =
                (RangeTableView)rowHeader.getOwnerTable();
              // We can't check that the operation is valid, we just have
              // to do it.  BUT is there a selection?
              tableRow = rowHeader.getSelectedRow();
              tableRow = (tableRow == -1) ?
                rowHeader.getEditingRow() : tableRow;
              if ( tableRow != -1) {
                // prohibit further editing (in table header) until done
                stopCellEditing();
                moveBin = false;
                // Can't do anything about failure
                rangeTable.setRowSelectionInterval(row, row);
                rangeTable.getDefaultCommands()[3].execute();
                // set selection to row + 1
                rowHeader.setRowSelectionInterval(row + 1, row + 1);
                // Same editor
                rowHeader.editCellAt(row + 1, 0);

                rowHeader.editingStopped(new ChangeEvent(this));
                stopCellEditing();
                notifyChangeListeners();
              }
          }
        }

        if (moveBin) {
          stopCellEditing();
          if (hasSelectedRow()) {
            parentRow = ExpandableTable.findRowIndex(currentTable);
            childRow = mainTable.toModelRow(parentRow);

            binModel.moveBinDown(childRow, row);

            // Report new positions to the view
            binModel.fireTableRowsUpdated(row, row + 1);
            notifyChangeListeners();
          }
          // Follows the moved bin to its new position one row down.
          selectRow(modelRow + 1);
        }
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
       // Restore the expansions in the main table
        for (int i = expansions.size(); --i >= 0;) {
          final int insertViewRow = currentTable.toViewRow(((Integer)expansions.elementAt(i)).intValue());
          mainTable.setExpanded(insertViewRow, true);
        }

       selectRow(modelRow + 1);
    }

    invalidate();
    repaint();
  }

  /**
   * Is the characteristic at the given model row valid.
   * @param modelRow the characteristic's model row
   * @return true if the characteristic is valid
   */
  public boolean isCharacteristicValid(final int modelRow)
  {
    boolean result = false;
    final NdScoreModelCharRenderingInfo info =
      characteristicModel.getRenderingInfo(modelRow);
    // Missing rendering info counts as invalid.
    if (info != null && info.isValid()) {
      result = true;
    }

    return result;
  }

  /**
   * Show the user the validation errors associated with the specified row,
   * or with all characteristics when called from the toolbar.
   * @param rowIndex the index of the place to show errors
   * @param fromToolbar true if we are doing validation from the toolbar
   * @return true if no validation errors shown
   */
  public boolean showValidationErrors
    (final int rowIndex, final boolean fromToolbar)
  {
    boolean ok = true;
    String message = null;
    String errors = null;

    // Collect the errors of every characteristic.
    if (fromToolbar) {
      // Only characteristic rows are walked, as view rows minus slot rows. Example: 7 rows with 2
      // slots check model rows 0 to 4.
      final int rows = mainTable.getRowCount() - mainTable.getSlotCount();
      for (int row = 0; row < rows; row++) {
        errors =  characteristicModel.getRenderingInfo
          (row).getValidationErrors();
        // Each characteristic with errors adds one formatted entry. No separator is added between
        // entries here.
        if (errors != null) {
          if (message == null) {
            message = "";
          }
          int modelRow = mainTable.toViewRow(row);
          final String value =  (String)characteristicModel.getValueAt
                (modelRow, 0);
          message += NdStrings.formatTwo
            ("InvalidRange", value, errors);
        }
      }
    } else {
      errors = characteristicModel.getRenderingInfo
        (rowIndex).getValidationErrors();
      if (errors != null) {
        int modelRow = mainTable.toViewRow (rowIndex);
        message = NdStrings.formatTwo
          ("InvalidRange",
           (String)characteristicModel.getValueAt(modelRow, 0),
           errors);
      }
    }
    // Any collected message means failure and shows an error dialog. Otherwise a valid-range
    // notice is shown.
    if (message != null) {
        ok = false;
      final StringBuffer buf = new StringBuffer();
      if (message != null && message.length() > 0) {
        if (buf.length() > 0) {
          buf.append("\n\n");
        }
        buf.append(message);
      }
      getEditorContext().
        getDialogFactory().showResizableErrorDialog
        (this, buf.toString());
    } else {
      String validText;
        validText = NdStrings.getString("ValidRange");
        getEditorContext().getDialogFactory().showResizableInformationDialog
          (this, validText);
    }
    // Clear messages
    getMessageCollector().clearAllMessages();
    return ok;
  }

  /**
   * Creates a message collector for a metaphor editor view.
   *
   * @param context The metaphor editor context for the new collector.
   * @return A message collector for a metaphor editor view.
   */
  private MessageStore createMessageCollector
    (final NdEditorContext context)
    {
    // Create message collector for this view
    return (new MessageStore());
    }

  /**
   * Gets the message collector for this view.
   *
   * @return A message collector for this view.
   */
  private MessageStore getMessageCollector()
  {
    // Created on first use.
    if (messageCollector == null) {
      messageCollector = createMessageCollector(editorContext);
    }
    return messageCollector;
  }

  /**
   * Set the visible rectangle of the scrollable view.
   *
   * @param rect the rectangle to make visible
   */
  @Override
  public void setVisibleRect(final Rectangle rect)
  {
    visibleRect = rect;
  }

  /**
   * Update all commands managed by this view, or arbitrary commands
   * for that matter.
   */
  @Override
  public void updateToolbarCommands()
  {
    // Refreshes only the commands named in the toolbar list.
    getCommandMap().updateCommands(getToolbarCommandNames());
  }

  /**
   * Return true if we can cut our selected items to the clipboard.
   *
   * @return true if we can cut our selected items to the clipboard
   */
  @Override
  public boolean canCutToTransferable()
  {
    // Cut needs both delete and copy to be possible.
    if (! canDelete()) {
      return false;
    }
    return canCopyToTransferable();
  }

  /**
   * Deletes the selected items and returns them as a transferable.
   *
   * @return our cut items as a transferable
   */
  @Override
  public Transferable cutToTransferable()
  {
    delete();
    return copyToTransferable();
  }

  /**
   * Return true if we can copy our appropriately selected items to
   * the clipboard.
   *
   * @return true if we can copy our selected items to the clipboard
   */
  @Override
  public synchronized boolean canCopyToTransferable()
  {
    if (currentTable == null) {
      return false;
    }
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return false;
    }


    final int selRow = currentTable.getSelectedRowCount();
    if (selRow == 0) {
      return false;
    }

    // Only allow copy from Bins
    if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final int                     row, childRow, column;
        final ExpandableTable                   sub = currentTable;
        row = currentTable.getSelectedRow();

        // Find the row we have selected to get the characteristic index
        final int rowIndex = ExpandableTable.findRowIndex(currentTable);
        childRow = mainTable.toModelRow(rowIndex);

        if (sub.isEditing()) {
          column = sub.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(), false);
              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable.getSelectedRow() == -1) {
                return false;
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(), true);
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return false;
              }
              if (rowHeader.getSelectedRow() == -1) {
                return false;
              }
          }
        } else {
            final NdScoreModelBinRenderingInfo info =
              binModel.getBinRenderingInfo(row);
            if (info == null) {
              return false;
            } else if (info.isAllOther()) {
              return false;
            }
        }
    } else {
      return false;
    }
    return false;
  }

  /**
   * Copy our appropriately selected items into a transfer vessel.
   *
   * @return our items as a transferable
   */
  @Override
  public Transferable copyToTransferable()
  {
    int             selRow;

    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return null;
    }
    selRow = currentTable.getSelectedRow();
    if (selRow == -1) {
      return null;
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
      return null;
    }
    else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable                   sub = currentTable;
        if (sub.isEditing()) {
          final int column = sub.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(), false);
              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable.getSelectedRow() == -1) {
                return null;
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (sub.getEditingRow(), true);
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return null;
              }
              if (rowHeader.getSelectedRow() == -1) {
                return null;
              }
          } else {
            return null;
          }
        }
    }
    return null;
  }

  /**
   * Return true if we can paste out of the transferable into our selected
   * items and space.
   *
   * @param transfer the item being dragging or pasted into us
   * @return true if we can be a drop target or paste into our items
   */
  @Override
  public boolean canPasteFromTransferable(final Transferable transfer)
  {
    if (currentTable == null) {
      return false;
    }
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return false;
    }
    final int selRow = currentTable.getSelectedRowCount();
    if (selRow == 0) {
      return false;
    }

    // Only allow paste onto Bins
    if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable                   cur = currentTable;
        if (cur.isEditing()) {
          final int column = cur.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (cur.getEditingRow(), false);
              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable.getSelectedRow() == -1) {
                return false;
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (cur.getEditingRow(), true);
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return false;
              }
              if (rowHeader.getSelectedRow() == -1) {
                return false;
              }
          } else {
              return false;
          }
        }
    } else {
        return false;
    }
    return false;
  }

  /**
   * Accept the transferable items to replace our items from the clipboard
   * or to drop into us.
   *
   * @param transfer the Transferable to paste from or drop onto us
   * @return true if the items can be accepted
   */
  @Override
  public boolean pasteFromTransferable(final Transferable transfer)
  {
    final AbstractTableModel   model;

    model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return false;
    }
    final int selRow = currentTable.getSelectedRowCount();
    if (selRow == 0) {
      return false;
    }

    // Only allow paste onto Bins
    if (model instanceof NdScoreModelCharacteristicModel) {
      return false;
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable                   cur = currentTable;
        if (cur.isEditing()) {
          final int column = cur.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (cur.getEditingRow(), false);

              final RangeTableView rangeTable =
                (RangeTableView)cellEditor.getEditorComponent();
              if (rangeTable.getSelectedRow() == -1) {
                return false;
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
              // Get the range cell editor and check its type
              final NdScoreModelRangeCellEditor cellEditor =
                binModel.getRangeCellEditor
                (cur.getEditingRow(), true);
              final RowHeaderTable2 rowHeader =
                (RowHeaderTable2)cellEditor.getEditorComponent();
              if (rowHeader == null) {
                return false;
              }
              if (rowHeader.getSelectedRow() == -1) {
                return false;
              }
          } else {
              return false;
          }
        }
    } else {
        return false;
    }
    return false;
  }

  /**
   * Confirm the request if appropriate by popping up a dialog.
   * If the string is empty then we do not confirm.
   *
   * @param confirmString the message to place in the dialog
   * @return true if confirmed, false if negative
   */
  private boolean confirm(final String confirmString)
  {
    int retVal;

    // Null or empty text skips the dialog and counts as confirmed.
    if (confirmString == null ||  confirmString.length() == 0) {
      return true;
    }
    retVal = getEditorContext().getDialogFactory().showOkCancelDialog
      (getEditorContext().getParentFrame(), confirmString);
    // A dialog result of -1 or 2 refuses. Every other result confirms.
    switch (retVal) {
    case -1:
    case 2:
      return false;
    default:
      break;
    }
    return true;
  }

  /**
   * Return true if our selected items can be inserted.
   *
   * @return true if the selected items can be inserted
   */
  public boolean canInsert()
  {
    if (currentTable == null) {
      return false;
    }
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return false;
    }
    if (!canEditMetaphor()) {
        return false;
    }
    if (model instanceof NdScoreModelCharacteristicModel) {
             if (! hasSelectedRow())
                          return false;
        if (currentTable.getSelectedRowCount() == 0)
          return false;
        final NdScoreModelCharacteristicModel charModel =
          (NdScoreModelCharacteristicModel)model;
        final int row = currentTable.getSelectedRow();
        return charModel.canInsertAt
          (currentTable.toModelRow(row));
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable cur = currentTable;
        if (cur.isEditing()) {
          NdScoreModelRangeCellEditor cellEditor;
          RangeTableView range = null;
          RowHeaderTable2 rowHeader = null;
          int row = -1;
          final int column  = cur.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor != null) {
                range = (RangeTableView)cellEditor.getEditorComponent();
                if (range != null) {
                  row = range.getSelectedRow();
                  row = (row == -1) ? range.getEditingRow() : row;
                }
              }
              // When a range row is selected or being edited, the range model decides. Otherwise
              // the check falls through to the bin rules below.
              if (row != -1) {
                final NdRangeTableModel rangeModel = range.getRangeModel();
                return rangeModel.canInsertRow(row);
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
              cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor != null) {
                rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                if (rowHeader != null) {
                  range = (RangeTableView)rowHeader.getOwnerTable();
                  row = rowHeader.getSelectedRow();
                  row = (row == -1) ? rowHeader.getEditingRow() : row;
                }
              }
              if (range != null && row != -1) {
                final NdRangeTableModel rModel = range.getRangeModel();
                return rModel.canInsertRow(row);
              }
          }

        }
        final int row = getSelectedTableRow();
        if (row == -1) {
          return false;
        }
        // Find the row we have selected to get the characteristic index
        final int parentRow = ExpandableTable.findRowIndex(currentTable);
        final int charRow = mainTable.toModelRow(parentRow);
        // charRow is the model index of the characteristic that owns this bin table. row comes
        // from the control table's selection.
        return binModel.canInsertBin(charRow, row);
    } else {
      return false;
    }
  }

  /**
   * Inserts a characteristic, range or bin after the current selection.
   */
  public void insert()
  {
    final int       row;
    final AbstractTableModel   model;

    if (! canInsert()) {
      return;
    }
    if (!canEditMetaphor()) {
        return;
    }

    final int rowCount;
    model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return;
    }
    if (model instanceof NdScoreModelCharacteristicModel) {
      if (! hasSelectedRow())
           return;
      row = currentTable.getSelectedRow();
      final int attIndex = currentTable.toModelRow(row);
      rowCount = mainTable.getRowCount() - mainTable.getSlotCount();
      // Inserts after the selected characteristic, or appends when the selection has no model row.
      // Example: with five characteristics, selected model row 2 inserts at 3, and -1 inserts at
      // 5.
      insertCharacteristicAt(attIndex >= 0 ? attIndex + 1 : rowCount);
      return;
    } else if (model instanceof NdScoreModelBinModel) {
        final ExpandableTable                   cur;
        RangeTableView                range;
        final int                     column;

        cur = currentTable;
        if (cur.isEditing()) {
          NdScoreModelRangeCellEditor cellEditor;
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          column  = cur.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
            // Get the range cell editor and check its type
            cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null)
              return;
            range = (RangeTableView)cellEditor.getEditorComponent();
            if (range == null)
              return;
            int selrow = range.getSelectedRow();
            selrow = (selrow == -1) ? range.getEditingRow() : selrow;
            if (selrow != -1) {
              // The range row itself is passed as insertAfter, not row + 1.
              insertRangeAt(selrow);
              return;
            }

          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
            // Get the range cell editor and check its type
            cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null)
              return;
            final RowHeaderTable2 rowHeaderTable = (RowHeaderTable2)cellEditor.getEditorComponent();
            if (rowHeaderTable == null)
              return;
            range = (RangeTableView)rowHeaderTable.getOwnerTable();
            int selrow = rowHeaderTable.getSelectedRow();
            selrow = (selrow == -1) ? rowHeaderTable.getEditingRow() : selrow;
            if (selrow != -1) {
              insertRangeAt(selrow);
              return;
            }
          }
        }
        row = getSelectedTableRow();
        if (row == -1) {
          return;
        }

        int bin = row;
        // The last row cannot be followed by a new bin, so a selection there inserts just before
        // it. Example: rows 0 to 3 with row 3 selected insert at 3, and row 1 selected inserts at
        // 2. In a one-row table bin becomes -1 and the insert goes to row 0.
        final int edge = currentTable.getRowCount() - 1;
        if (bin == edge) {
          bin--;
        }
        int insertRow = edge;
        if (bin >= 0) {
          insertRow = bin + 1;
        } else {
          insertRow = insertRow > 0 ? insertRow : 0;
        }

        insertBinAt(insertRow);
        selectRow(insertRow);

    } else {
      return;
    }
  }

  /**
   * Return true if our cuttable items can be deleted.
   *
   * @return true if we can delete our cuttable items
   */
  @Override
  public boolean canDelete()
  {
    if (currentTable == null) {
      return false;
    }
    if (!canEditMetaphor()) {
        return false;
    }
    final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
    if (model == null) {
      return false;
    }

    if (model instanceof NdScoreModelCharacteristicModel) {
      if (! hasSelectedRow())
             return false;
        if (currentTable.getSelectedRowCount() == 0)
          return false;
        final NdScoreModelCharacteristicModel charModel =
          (NdScoreModelCharacteristicModel)model;
        final int row = currentTable.getSelectedRow();
        return charModel.canDeleteAt
          (currentTable.toModelRow(row));
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable cur = currentTable;
        if (cur.isEditing()) {
          NdScoreModelRangeCellEditor cellEditor;
          RangeTableView range = null;
          RowHeaderTable2 rowHeader = null;
          int row = -1;
          final int column  = cur.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
              cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor != null) {
                range = (RangeTableView)cellEditor.getEditorComponent();
                if (range != null) {
                  row = range.getSelectedRow();
                  row = (row == -1) ? range.getEditingRow() : row;
                }
              }
              if (range != null && row != -1) {
                final NdRangeTableModel rangeModel = range.getRangeModel();
                return rangeModel.canDeleteRow(row);
              }
          } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
              cellEditor = binModel.getRangeCellEditor
                (cur.getEditingRow(),
                 column == NdScoreModelBinModel.descriptionColumnIndex());
              if (cellEditor != null) {
                rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                if (rowHeader != null) {
                  range = (RangeTableView)rowHeader.getOwnerTable();
                  row = rowHeader.getSelectedRow();
                  row = (row == -1) ? rowHeader.getEditingRow() : row;
                }
              }
              if (rowHeader != null && row != -1) {
                final int count = rowHeader.getRowCount();
                // A range shown through the row header must keep at least one row. A header with
                // one row or none refuses deletion before the range model is asked.
                if (count <= 1)
                  return false;
                final NdRangeTableModel rModel = range.getRangeModel();
                return rModel.canDeleteRow(row);
              }
          }
        }
        final int row = getSelectedTableRow();
        if (row == -1) {
          return false;
        }
        // Find the row we have selected to get the characteristic index
        final int parentRow = ExpandableTable.findRowIndex(currentTable);
        final int charRow = mainTable.toModelRow(parentRow);
        return binModel.canDeleteBin(charRow, row);
    } else {
      return false;
    }
  }

  /**
   * Return the currently selected row of the current table's control table,
   * or -1 if no row is selected.
   * @return the row index of the currently selected table row
   */
  private int getSelectedTableRow()
  {
    // Returns -1 when there is no control table or no selected row in it.
    final JTable control = currentTable.getControlTable();
    if (control == null || control.getSelectedRowCount() <= 0) {
      return -1;
    }
    return control.getSelectedRow();
  }

  /**
   * Performs a delete operation on the currently selected
   * cell after asking the user to confirm it.
   */
  @Override
  public void delete()
  {
    final int       column;
    final AbstractTableModel   model;

    if (! canDelete()) {
      return;
    }
    if (!canEditMetaphor()) {
        return;
    }
    // Confirmation comes after the enabled checks, so the dialog appears only for a deletion that
    // can run. Cancelling leaves everything unchanged.
    if (! confirm(CONFIRM_DELETE_MESSAGE)) {
      return;
    }
    model = (AbstractTableModel)currentTable.getModel();

    if (model == null) {
      return;
    }
    if (model instanceof NdScoreModelCharacteristicModel) {
      if (!hasSelectedRow())
          return;
      final int rowIndex = currentTable.getSelectedRow();
      deleteAt(rowIndex);
      return;
    } else if (model instanceof NdScoreModelBinModel) {
        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        NdScoreModelRangeCellEditor  cellEditor;
        final ExpandableTable               sub = currentTable;
        RangeTableView      rangeTable;
        RowHeaderTable2     rowHeader;
        int                 tableRow;

        if (sub.isEditing()) {
          column  = sub.getEditingColumn();
          if (column == NdScoreModelBinModel.rangeColumnIndex()) {
            cellEditor = binModel.getRangeCellEditor
                (sub.getEditingRow(),
                column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null) {
              return;
            }
            rangeTable = (RangeTableView)cellEditor.getEditorComponent();
            if (rangeTable == null) {
              return;
            }

            tableRow = rangeTable.getSelectedRow();
            tableRow = (tableRow == -1) ?
              rangeTable.getEditingRow() : tableRow;
            if (tableRow != -1) {
              // The range row index goes to deleteAt, which finds the same editing range cell and
              // deletes that range row.
              deleteAt(tableRow);
              return;
            }
          }
          else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
            cellEditor = binModel.getRangeCellEditor
                (sub.getEditingRow(),
                column == NdScoreModelBinModel.descriptionColumnIndex());
            if (cellEditor == null) {
              return;
            }
            rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
            if (rowHeader == null) {
              return;
            }
            rangeTable = (RangeTableView)rowHeader.getOwnerTable();
            tableRow  = rowHeader.getSelectedRow();
            tableRow  = (tableRow == -1) ?
              rowHeader.getEditingRow() : tableRow;
            if (tableRow != -1) {
              deleteAt(tableRow);
              return;
            }
          }
        }
        tableRow = getSelectedTableRow();
        if (tableRow == -1) {
          return;
        }
        // Now delete the item
        deleteAt(tableRow);
    } else {
      return;
    }
  }

  /**
   * Handle focus events; this view needs no focus handling.
   *
   * @param event the focus event detected
   */
  @Override
  public void onNdDevFocusEvent(final DevFocusEvent event)
  {
    switch (event.getId()) {
    default:
      break;
    }
  }

  /**
   * Refresh the metaphor view just after rule changes have been done.
   */
  @Override
  public void refresh()
  {
    applyOptions(optionsItem);
    repaint();
  }

  /**
   * Overridden to indicate custom menu and toolbar commands.
   * @return true if we have custom commands
   */
  @Override
  public boolean usingCustomEditCommands()
  {
    return true;
  }

  /**
   * Add our context menu commands
   * @param popupMenu the menu to add the commands to
   * @param point where the menu was requested
   */
  @Override
  public void addPopupCommands
    (final CommandPopupMenu popupMenu, final Point point)
  {
    // Commands read the current table for their enabled state, so the main table is used when none
    // is current.
    if (currentTable == null) {
      setCurrentTable(mainTable);
    }
    // A separator goes at the top only when the menu already has items, keeping those apart from
    // the commands placed above them.
    if (popupMenu.getComponentCount() > 0) {
      popupMenu.insertSeparator(0);
    }
    final NdMetaphorUICommand[] commands =
      getCommandMap().getCommands(getPopupCommandNames());
    // Walking the list backwards while inserting at index 0 leaves the menu in list order. Names
    // A, separator, B end up as A, separator, B.
    for (int i = commands.length; --i >= 0; ) {
      if (commands[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
        popupMenu.insertSeparator(0);
      } else {
        // Refreshed before the enabled test below, so that test sees the current selection.
        commands[i].updateCommand();
        // Special case for ShowCharacteristicValidationErrors
        if (commands[i] instanceof ShowCharacteristicValidationErrorsCommand) {
          if (!((ShowCharacteristicValidationErrorsCommand)commands[i]).
                isEnabled()) {
            // Other commands appear disabled, but this one is left out of the menu when disabled.
            continue;
          }
        }
        popupMenu.insertCommand((CommandItem)commands[i], 0);
      }
    }
  }

  /**
   * Adds a Metaphor change listener.
   *
   * @param listener The listener to add to our list of change listeners.
   */
  public void addChangeListener(final NdMetaphorChangeListener listener)
  {
    // Only add if we are not already in the list
    if (!changeListeners.contains(listener)) {
      // One list holds both change and command listeners. A listener already present, by equals,
      // is not added again.
      changeListeners.addElement(listener);
    }
  }

  /**
   * Removes a Metaphor change listener.
   *
   * @param listener The listener to remove from our list of change listeners.
   */
  public void removeChangeListener(final NdMetaphorChangeListener listener)
  {
    // Only delete if we are already in the list
    if (changeListeners.contains(listener)) {
      changeListeners.removeElement(listener);
    }
  }

  /**
   * Adds a Metaphor command listener.
   *
   * @param listener The listener to add to our list of command listeners.
   */
  public void addCommandListener
    (final NdScoreModelUpdateCommandListener listener)
  {
    // Only add if we are not already in the list
    if (!changeListeners.contains(listener)) {
      changeListeners.addElement(listener);
    }
  }

  /**
   * Removes a Metaphor command listener.
   *
   * @param listener
   *            The listener to remove from our list of command listeners.
   */
  public void removeCommandListener
    (final NdScoreModelUpdateCommandListener listener)
  {
    // Only delete if we are already in the list
    if (changeListeners.contains(listener)) {
      changeListeners.removeElement(listener);
    }
  }

  /**
   * Notify our command listeners and update the toolbar commands.
   */
  public void notifyCommandListeners()
  {
    // Only entries that are command listeners are called. The toolbar enabled states are refreshed
    // afterwards.
    for (int i = 0, n = changeListeners.size(); i < n; i++) {
      if (changeListeners.elementAt(i) instanceof NdScoreModelUpdateCommandListener) {
        ((NdScoreModelUpdateCommandListener)changeListeners.elementAt(i)).onUpdate();
      }
    }
    updateToolbarCommands();
  }

 /**
   * Notify our listeners that we have changed.
   */
  public void notifyChangeListeners()
  {
    // Only entries that are change listeners are called. Command listeners in the same list are
    // skipped, and a listener of both kinds gets both notices.
    for (int i = 0, n = changeListeners.size(); i < n; i++) {
      if (changeListeners.elementAt(i) instanceof NdMetaphorChangeListener) {
        ((NdMetaphorChangeListener)changeListeners.elementAt(i)).metaphorChanged();
      }
    }
  }

  /**
   * Helper to indicate enabled status for insert and delete options.
   *
   * @return true if any row selected
   */
  private boolean hasSelectedRow()
  {
    // Selection is read from the control table, not from currentTable itself. A missing control
    // table counts as no selection.
    final JTable table = currentTable.getControlTable();
    if (table == null || table.getSelectedRowCount() == 0) {
      return false;
    }
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Implements command that inserts new characteristics.
   */
  public class NewCharacteristicCommand extends NewCharacteristicCommandBase
  {
    public NewCharacteristicCommand
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super(label, image, altLabel, altImage, useAltLabel);
    }

    public NewCharacteristicCommand
      (final String label, final Image image)
    {
      this(label, image, null, null, false);
    }

    @Override
    protected int getSelectedIndex()
    {
      if (NdScoreModelInstanceEditorView.this.getCurrentTable() == null) {
        return -1;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return -1;
      }
      // Both kinds of table yield a main-table model index: the selected characteristic, or the
      // characteristic that owns the bin table.
      if (model instanceof NdScoreModelCharacteristicModel) {
          final int row;

          // Just get the selected row
          row = NdScoreModelInstanceEditorView.this.currentTable.
            getSelectedRow();
        return NdScoreModelInstanceEditorView.
          this.currentTable.toModelRow(row);
      } else if (model instanceof NdScoreModelBinModel) {
        final ExpandableTable table = currentTable;

        final int row = ExpandableTable.findRowIndex(currentTable);
        return mainTable.toModelRow(row);
      } else {
        return -1;
      }
    }

    @Override
    protected int getNewIndex()
    {
      // With no current table this getter makes the main table current as a side effect.
      if (NdScoreModelInstanceEditorView.this.getCurrentTable() == null)
      {
        NdScoreModelInstanceEditorView.this.setCurrentTable(mainTable);
      }
      // Counts characteristics only, as view rows minus slot rows. Example: 7 rows with 2 slots
      // gives 5, so a new characteristic appends at 5.
      return mainTable.getRowCount() - mainTable.getSlotCount();
    }

    @Override
    protected boolean canInsertAt(final int insertAt)
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return true;
      }

      return true;
    }

    @Override
    protected void insertNewCharacteristic(final int insertAt)
    {
      // The new row is selected only when the dialog actually inserted something.
      if (NdScoreModelInstanceEditorView.this.insertCharacteristicAt(insertAt))
      {
        NdScoreModelInstanceEditorView.this.selectRow(insertAt);
      }
    }

  }

  protected abstract class NewCharacteristicCommandBase extends ScoreModelCommandBase
  {
    private boolean useAltLabel;
    private String label5;
    private String altLabel;
    private Image image3;
    private Image altImage3;

    public NewCharacteristicCommandBase
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super("NewCharacteristic");
      this.label5 = label;
      this.image3 = image;
      this.altLabel = altLabel;
      this.altImage3 = altImage;
      this.useAltLabel = useAltLabel;
    }

    protected abstract int getSelectedIndex();

    protected abstract int getNewIndex();

    protected abstract boolean canInsertAt(int attributeIndex);

    protected abstract void insertNewCharacteristic(int insertAt);

    @Override
    protected void updateEnabledState()
    {
      // The alternate label and image are used only when useAltLabel is set, a model exists and
      // something is selected.
      if (model == null || !useAltLabel || getSelectedIndex() == -1) {
          setLabel(label5);
          setImage(image3);
      } else {
          setLabel(altLabel);
          setImage(altImage3);
      }
      // canEditMetaphor is false when model is null, so the short-circuit keeps model from being
      // dereferenced. The command also needs at least one available optional characteristic.
      setEnabled
        (canEditMetaphor() &&
         (model.getAvailableOptionalCharacteristics().length > 0)
          && canInsertAt(getInsertIndex()));
    }

    @Override
    public void execute()
    {
      final int insertIndex;

      if (model != null) {
        insertIndex = getInsertIndex();
        insertNewCharacteristic(insertIndex);
      }
    }

    private int getInsertIndex()
    {
      final int selection;
      final int insertIndex;

      selection = getSelectedIndex();
      // Inserts after the selection, so model row 2 gives 3. With no selection, getNewIndex gives
      // the end.
      insertIndex = selection >= 0 ? selection + 1 : getNewIndex();
      return insertIndex;
    }
  }

  /**
   * Implements command that inserts new bins.
   */
  public class NewBinCommand extends NewBinCommandBase
  {
    public NewBinCommand
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super(label, image, altLabel, altImage, useAltLabel);
    }

    public NewBinCommand
      (final String label, final Image image)
    {
      this(label, image, null, null, false);
    }

    @Override
    protected int getSelectedIndex()
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return -1;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return -1;
      }
      // In the characteristic table this returns -1, and getNewIndex also returns -1 there.
      // execute then passes 0, and insertBinAt picks the selected characteristic's bin table.
      if (model instanceof NdScoreModelCharacteristicModel) {
        return -1;
      } else if (model instanceof NdScoreModelBinModel) {
        return NdScoreModelInstanceEditorView.
          this.currentTable.getSelectedRow();
      } else {
        return -1;
      }
    }

    @Override
    protected int getNewIndex()
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return -1;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return -1;
      }
      if (model instanceof NdScoreModelCharacteristicModel) {
        return -1;
      } else if (model instanceof NdScoreModelBinModel) {
        final int last;

        // Index of the last row, never below 0: 5 rows give 4, and an empty table gives 0.
        last = currentTable.getRowCount() - 1;
        return (last > 0 ? last : 0);
      } else {
        return -1;
      }
    }

    @Override
    protected boolean canInsertAt(final int insertAt)
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return false;
      }

      final AbstractTableModel   model =
        (AbstractTableModel)currentTable.getModel();
      if (model == null) {
        return false;
      }

      return true;
    }

    @Override
    protected void insertNewBin(final int insertAt)
    {
      NdScoreModelInstanceEditorView.this.insertBinAt(insertAt);
      NdScoreModelInstanceEditorView.this.selectRow(insertAt);
    }

  }

  protected abstract class NewBinCommandBase extends ScoreModelCommandBase
  {
    private boolean useAltLabel;
    private String label4;
    private String altLabel2;
    private Image image2;
    private Image altImage2;

    public NewBinCommandBase
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super("NewBin");
      this.label4 = label;
      this.image2 = image;
      this.altLabel2 = altLabel;
      this.altImage2 = altImage;
      this.useAltLabel = useAltLabel;
    }

    protected abstract int getSelectedIndex();

    protected abstract int getNewIndex();

    protected abstract boolean canInsertAt(int attributeIndex);

    protected abstract void insertNewBin(int insertAt);

    @Override
    protected void updateEnabledState()
    {
      if (model == null || !useAltLabel || getSelectedIndex() == -1) {
          setLabel(label4);
          setImage(image2);
      } else {
          setLabel(altLabel2);
          setImage(altImage2);
      }
      setEnabled
        (canEditMetaphor() && canInsertAt(getInsertIndex()));
    }

    @Override
    public void execute()
    {
      final int insertIndex;

      if (model != null) {
        insertIndex = getInsertIndex();
        // -1 becomes 0, the top of the table.
        insertNewBin(insertIndex == -1 ? 0 : insertIndex);
      }
    }

    private int getInsertIndex()
    {
      int selection;
      final int insertIndex;

      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return -1;
      }
      selection = getSelectedIndex();
      // The last row cannot be followed by a new bin; insert before it
      if (selection == NdScoreModelInstanceEditorView.
          this.currentTable.getRowCount() - 1) {
        selection--;
      }
      // Example: 5 bin rows with row 4 selected give 3 + 1 = 4. Row 1 selected gives 2, and no
      // selection gives getNewIndex.
      insertIndex = selection >= 0 ? selection + 1 : getNewIndex();
      return insertIndex;
    }
  }

  /**
   * Implements command that handles creating ranges.
   */
  public class NewRangeCommand extends NewRangeCommandBase
  {
    public NewRangeCommand
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super(label, image, altLabel, altImage, useAltLabel);
    }

    public NewRangeCommand
      (final String label, final Image image)
    {
      this(label, image, null, null, false);
    }

    @Override
    protected int getSelectedIndex()
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return -1;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return -1;
      }
      // -1 in the characteristic table keeps the command disabled, since updateEnabledState
      // requires a selection index other than -1.
      if (model instanceof NdScoreModelCharacteristicModel) {
        return -1;
      } else if (model instanceof NdScoreModelBinModel) {
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          final RowHeaderTable2            rowHeader;
          NdScoreModelRangeCellEditor      cellEditor;
          final ExpandableTable            cur;
          int                     column;

          cur = currentTable;
          if (cur.isEditing()) {
              column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return 0;
                  }
                  final JTable table =
                    (JTable)cellEditor.getEditorComponent();
                  if (table == null)
                    return 0;
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  // Can still be -1 when the range table has neither a selection nor an editing
                  // row.
                  return selRow;
              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return 0;
                  }
                  rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return 0;
                  }
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                                rowHeader.getEditingRow() : selRow;
                  return selRow;
              }
          }

        // A bin table that is not editing a range cell reports 0. canInsertAt still refuses in
        // that state.
        return 0;
      } else {
        return -1;
      }
    }

    @Override
    protected int getNewIndex()
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return -1;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return -1;
      }
      if (model instanceof NdScoreModelCharacteristicModel) {
        return -1;
      } else if (model instanceof NdScoreModelBinModel) {
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          final RowHeaderTable2            rowHeader;
          NdScoreModelRangeCellEditor      cellEditor;
          final ExpandableTable            cur;
          int                     column;

          cur = currentTable;
          if (cur.isEditing()) {
              column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return 0;
                  }
                  final JTable table = (JTable)cellEditor.getEditorComponent();
                  if (table == null)
                    return 0;
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  // One past the range row that is selected or being edited.
                  return selRow + 1;

              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return 0;
                  }
                  rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return 0;
                  }
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                                rowHeader.getEditingRow() : selRow;
                  return selRow + 1;
              }
          }
           return 0;
        } else {
        return -1;
      }
    }

    @Override
    protected boolean canInsertAt(final int insertAt)
    {
      if (NdScoreModelInstanceEditorView.this.currentTable == null) {
        return false;
      }
      final AbstractTableModel model;

      model = (AbstractTableModel)
        NdScoreModelInstanceEditorView.this.currentTable.getModel();
      if (model == null) {
        return false;
      }

      // Insertion is allowed only while a range cell of a bin table is being edited and a range
      // row is selected or being edited.
      if (model instanceof NdScoreModelBinModel) {
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          final RowHeaderTable2            rowHeader;
          NdScoreModelRangeCellEditor      cellEditor;
          final ExpandableTable            cur;
          int                     column;

          cur = currentTable;
          if (cur.isEditing()) {
              column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  final JTable table =
                    (JTable)cellEditor.getEditorComponent();
                  if (table == null) {
                    return false;
                  }
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  if (selRow == -1) {
                    return false;
                  }
                  return true;
              } else
              if (column == NdScoreModelBinModel.descriptionColumnIndex()){
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  rowHeader =
                    (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return false;
                  }
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                    rowHeader.getEditingRow() : selRow;
                  if (selRow == -1) {
                    return false;
                  }
                  return true;
              }
          }
        return false;
      }
      return false;
    }

    @Override
    protected void insertNewRange(final int insertAt)
    {
      NdScoreModelInstanceEditorView.this.insertRangeAt(insertAt);
    }
  }

  protected abstract class NewRangeCommandBase extends ScoreModelCommandBase
  {
    private boolean useAltLabel;
    private String label6;
    private String altLabel3;
    private Image image4;
    private Image altImage4;

    public NewRangeCommandBase
      (final String label, final Image image, final String altLabel,
       final Image altImage, final boolean useAltLabel)
    {
      super("NewRange");
      this.label6 = label;
      this.image4 = image;
      this.altLabel3 = altLabel;
      this.altImage4 = altImage;
      this.useAltLabel = useAltLabel;
    }

    protected abstract int getSelectedIndex();

    protected abstract int getNewIndex();

    protected abstract boolean canInsertAt(int attributeIndex);

    protected abstract void insertNewRange(int insertAt);

    @Override
    protected void updateEnabledState()
    {
      final int  selection;

      selection = getSelectedIndex();
      if (model == null || !useAltLabel || selection == -1) {
          setLabel(label6);
          setImage(image4);
      } else {
          setLabel(altLabel3);
          setImage(altImage4);
      }
      // Needs a selection index other than -1 in addition to canInsertAt.
      setEnabled
        (canEditMetaphor() && selection != -1 && canInsertAt(getInsertIndex()));
    }

    @Override
    public void execute()
    {
      final int insertIndex;
      if (model != null) {
        insertIndex = getInsertIndex();
        insertNewRange(insertIndex == -1 ? 0 : insertIndex);
      }
    }

    private int getInsertIndex()
    {
      final int selection;
      final int insertIndex;

      selection = getSelectedIndex();
      // Example: range row 2 selected gives insertRangeAt(3). A result of -1 becomes 0 in execute.
      insertIndex = selection >= 0 ? selection + 1 : getNewIndex();
      return insertIndex;
    }
  }

  /**
   * Implements expand all command.
   */
  public class ExpandAllCommand extends ScoreModelCommandBase
  {

    public ExpandAllCommand(final String label, final Image image)
    {
      super("ExpandAll");
      setLabel(label);
      setImage(image);
    }

    @Override
    protected void updateEnabledState()
    {
      // Enabled only when the metaphor can be edited and a current table exists.
      if (! canEditMetaphor() || currentTable == null)
          setEnabled(false);
      else
          setEnabled(true);
    }

    @Override
    public void execute()
    {
      int selRow;
      int row;

      if (model != null) {
        selRow = NdScoreModelInstanceEditorView.this.currentTable.getSelectedRow();

            // Walks model indices from count - 1 down to 0, where count is view rows minus slot
            // rows, and expands each one through its view row.
            for (row = NdScoreModelInstanceEditorView.this.mainTable.getRowCount() -
            NdScoreModelInstanceEditorView.this.mainTable.getSlotCount(); --row >= 0; ) {
                int viewRow = mainTable.toViewRow(row);
               if (! NdScoreModelInstanceEditorView.this.mainTable.isExpanded(viewRow)) {
                  NdScoreModelInstanceEditorView.this.mainTable.setExpanded(viewRow, true);
               }
            }
            // The selection taken before expanding is restored only if there was one.
            if (selRow >= 0) {
              selectRow(selRow);
            }
      }
    }
  }

  /**
   * Implements collapse all command.
   */
  public class CollapseAllCommand extends ScoreModelCommandBase
  {
    public CollapseAllCommand(final String label, final Image image)
    {
      super("CollapseAll");
      setLabel(label);
      setImage(image);
    }

    @Override
    protected void updateEnabledState()
    {
      if (! canEditMetaphor() || currentTable == null)
          setEnabled(false);
      else
          setEnabled(true);
    }

    @Override
    public void execute()
    {
      int selRow;
      int row;

      if (model != null) {
        // From a bin table, the characteristic row that hosts it stands in for the selection.
        if (NdScoreModelInstanceEditorView.this.currentTable ==
            NdScoreModelInstanceEditorView.this.mainTable) {
          selRow = NdScoreModelInstanceEditorView.this.currentTable.getSelectedRow();
        } else {
          selRow = ExpandableTable.findRowIndex
            (NdScoreModelInstanceEditorView.this.currentTable);
        }
        int charRow = 0;
        // Only a positive selRow is converted. For 0 or -1, charRow stays 0.
        if (selRow > 0) {
              charRow = mainTable.toModelRow(selRow);
        }

        for (row = NdScoreModelInstanceEditorView.this.mainTable.getRowCount() -
            NdScoreModelInstanceEditorView.this.mainTable.getSlotCount(); --row >= 0; ) {
            int viewRow = mainTable.toViewRow(row);
          if (NdScoreModelInstanceEditorView.this.mainTable.isExpanded(viewRow)) {
             NdScoreModelInstanceEditorView.this.mainTable.setExpanded(viewRow, false);
          }
        }

        // Sub-tables close when rows collapse, so the main table becomes current before selectRow,
        // which works on the current table.
        if (NdScoreModelInstanceEditorView.this.currentTable !=
            NdScoreModelInstanceEditorView.this.mainTable) {
          setCurrentTable
            (mainTable);
        }

        if (selRow >= 0) {
          selectRow(charRow);
        }
      }
    }
  }

  /** Implements Move Up command for characteristics & bins */
  public class MoveUpCommand extends MoveCommandBase
  {

    public MoveUpCommand(final String label, final Image image)
    {
      super("MoveUp", label, image);
    }

    @Override
    protected int getSelectedIndex()
    {
        AbstractTableModel   model;

        // Determine the table we need to use to generate the change event
        model = (AbstractTableModel)currentTable.getModel();
        if (model == null) {
            return -1;
        }
        // While a range cell is edited, the range row (selected or editing) is the target.
        // Otherwise the current table's selection is used, then the control table's.
        if (model instanceof NdScoreModelBinModel) {
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          final RowHeaderTable2            rowHeader;
          NdScoreModelRangeCellEditor      cellEditor;
          final ExpandableTable            cur;
          int                     column;

          cur = currentTable;
          if (cur.isEditing()) {
              column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return -1;
                  }
                  final RangeTableView table =
                    (RangeTableView)cellEditor.getEditorComponent();
                  if (table == null) {
                    return -1;
                  }
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  if (selRow != -1) {
                    return selRow;
                  }
              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return -1;
                  }
                  rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return -1;
                  }
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                    rowHeader.getEditingRow() : selRow;
                  if (selRow != -1) {
                    return selRow;
                  }
              }
          }
        }

        // Check selection for both tables
        int selRow =
            currentTable.getSelectedRow();
        if (selRow == -1) {
            final JTable control = currentTable.getControlTable();
            if (control != null &&
                control.getSelectedRowCount() > 0) {
                selRow = control.getSelectedRow();
            }
        }
        return selRow;
    }

    @Override
    protected boolean canMove(final int moveAt)
    {
      // Determine the table we need to use to generate the change event
      final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
      if (model == null) {
        return false;
      }
      if (model instanceof NdScoreModelCharacteristicModel) {
        if (NdScoreModelInstanceEditorView.this.hasSelectedRow() == false)
            return false;
        return ((NdScoreModelCharacteristicModel)model).canMoveUp(moveAt);
      } else if (model instanceof NdScoreModelBinModel) {
        // Bin moves are checked against the model index of the characteristic that hosts this bin
        // table.
        final int attIndex = ExpandableTable.findRowIndex(currentTable);
        final int row = mainTable.toModelRow(attIndex);

        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable cur = currentTable;
        if (cur.isEditing()) {
              int column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  NdScoreModelRangeCellEditor cellEditor =
                    binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  final RangeTableView table =
                    (RangeTableView)cellEditor.getEditorComponent();
                  if (table == null) {
                    return false;
                  }
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  if (selRow != -1) {
                    final NdRangeTableModel rangeModel =
                      table.getRangeModel();
                    return rangeModel.canMoveRowUp(selRow);
                  }
              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
                  final NdScoreModelRangeCellEditor cellEditor =
                    binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  final RowHeaderTable2 rowHeader =
                    (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return false;
                  }
                  final RangeTableView table =
                    (RangeTableView)rowHeader.getOwnerTable();
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                                rowHeader.getEditingRow() : selRow;
                  if (selRow != -1) {
                    final NdRangeTableModel rangeModel = table.getRangeModel();
                    return rangeModel.canMoveRowUp(selRow);
                  }
              }
          }
        if (NdScoreModelInstanceEditorView.this.hasSelectedRow() == false)
             return false;
        return binModel.canMoveBinUp(row, moveAt);

      } else {

        return false;
      }
    }

    @Override
    protected void move(final int moveAt) {
      moveRowUp(moveAt);
    }
  }

  /** Implements Move Down command for characteristics & bins */
  public class MoveDownCommand extends MoveCommandBase
  {

    public MoveDownCommand(final String label, final Image image)
    {
      super("MoveDown", label, image);
    }

    @Override
    protected int getSelectedIndex()
    {
        AbstractTableModel   model;

        // Determine the table we need to use to generate the change event
        model = (AbstractTableModel)currentTable.getModel();
        if (model == null) {
            return -1;
        }
        if (model instanceof NdScoreModelBinModel) {
          final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
          final RowHeaderTable2            rowHeader;
          NdScoreModelRangeCellEditor      cellEditor;
          final ExpandableTable            cur;
          int                     column;

          cur = currentTable;
          if (cur.isEditing()) {
              column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return -1;
                  }
                  final RangeTableView table =
                    (RangeTableView)cellEditor.getEditorComponent();
                  if (table == null) {
                    return -1;
                  }
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  if (selRow != -1) {
                    return selRow;
                  }
              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()) {
                  cellEditor = binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return -1;
                  }
                  rowHeader = (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return -1;
                  }
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                    rowHeader.getEditingRow() : selRow;
                  if (selRow != -1) {
                    return selRow;
                  }
              }
          }
        }

        // Check selection for both tables
        int selRow =
              currentTable.getSelectedRow();
        if (selRow == -1) {
            final JTable control = currentTable.getControlTable();
            if (control != null &&
                control.getSelectedRowCount() > 0) {
                selRow = control.getSelectedRow();
            }
        }
        return selRow;
    }

    @Override
    protected boolean canMove(final int moveAt)
    {
      // Determine the table we need to use to generate the change event
      final AbstractTableModel   model = (AbstractTableModel)currentTable.getModel();
      if (model == null) {
        return false;
      }
      if (model instanceof NdScoreModelCharacteristicModel) {
        if (NdScoreModelInstanceEditorView.this.hasSelectedRow() == false)
            return false;
        return ((NdScoreModelCharacteristicModel)model).canMoveDown(moveAt);
      } else if (model instanceof NdScoreModelBinModel) {
        final int attIndex = ExpandableTable.findRowIndex(currentTable);
        final int row = mainTable.toModelRow(attIndex);

        final NdScoreModelBinModel   binModel = (NdScoreModelBinModel)model;
        final ExpandableTable cur = currentTable;
        if (cur.isEditing()) {
              int column = cur.getEditingColumn();
              if (column == NdScoreModelBinModel.rangeColumnIndex()) {
                  NdScoreModelRangeCellEditor cellEditor =
                    binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  final RangeTableView table =
                    (RangeTableView)cellEditor.getEditorComponent();
                  if (table == null) {
                    return false;
                  }
                  int selRow = table.getSelectedRow();
                  selRow = selRow == -1 ?
                    table.getEditingRow() : selRow;
                  if (selRow != -1) {
                    final NdRangeTableModel rangeModel =
                      table.getRangeModel();
                    return rangeModel.canMoveRowDown(selRow);
                  }
              } else if (column == NdScoreModelBinModel.descriptionColumnIndex()){
                  final NdScoreModelRangeCellEditor cellEditor =
                    binModel.getRangeCellEditor
                  (cur.getEditingRow(),
                   column == NdScoreModelBinModel.descriptionColumnIndex());
                  if (cellEditor == null) {
                    return false;
                  }
                  final RowHeaderTable2 rowHeader =
                    (RowHeaderTable2)cellEditor.getEditorComponent();
                  if (rowHeader == null) {
                    return false;
                  }
                  final RangeTableView table =
                    (RangeTableView)rowHeader.getOwnerTable();
                  int selRow = rowHeader.getSelectedRow();
                  selRow = selRow == -1 ?
                                rowHeader.getEditingRow() : selRow;
                  if (selRow != -1) {
                    final NdRangeTableModel rangeModel = table.getRangeModel();
                    return rangeModel.canMoveRowDown(selRow);
                  }
              }
          }
        if (NdScoreModelInstanceEditorView.this.hasSelectedRow() == false)
             return false;
        return binModel.canMoveBinDown(row, moveAt);
      } else {
        return false;
      }
    }

    @Override
    protected void move(final int moveAt) {
      moveRowDown(moveAt);
    }
  }

  /**
   * Base class for the move up and move down commands
   */

  protected abstract class MoveCommandBase extends ScoreModelCommandBase
  {
    public MoveCommandBase
      (final String commandName, final String label, final Image image)
    {
      super(commandName);
      setLabel(label);
      setImage(image);
    }

    protected abstract int getSelectedIndex();

    protected abstract boolean canMove(int moveAt);

    protected abstract void move(int moveAt);

    @Override
    protected void updateEnabledState()
    {
      if (! canEditMetaphor()) {
        setEnabled(false);
      } else if (currentTable == null) {
          setEnabled(false);
      } else {

        // Enabled only when editable, with a current table, a selection of 0 or more, and canMove
        // agreeing.
        final int selection = getSelectedIndex();
          setEnabled(selection >= 0 && canMove(selection));
      }
    }

    @Override
    public void execute()
    {
        final int selection;

      if (model != null) {
        if (currentTable == null) {
            return;
        }
            // Selection and canMove are checked again here, because the state may have changed
            // since the last enable update.
            selection = getSelectedIndex();
        if (selection >= 0 && canMove(selection)) {
          move(selection);
        }
      }
    }

  }

  /**
   * Show Characteristic Validation Errors command
   */
  public class ShowCharacteristicValidationErrorsCommand
    extends ScoreModelCommandBase
  {
    public ShowCharacteristicValidationErrorsCommand()
    {
      super("ShowCharacteristicValidationErrors");
      setLabel(SHOW_VALIDATION_ERRORS_LABEL);
      setImage(VALIDATE_IMAGE);
    }

    @Override
    protected void updateEnabledState()
    {
      final int row = getErrorRowIndex();
      // Disabled when no characteristic is targeted or it is valid. A characteristic without
      // rendering info counts as invalid, so the command stays enabled for it.
      if (row < 0 || isCharacteristicValid(row)) {
        setEnabled(false);
      } else {
        setEnabled(true);
      }
    }

    @Override
    public void execute()
    {
      if (model != null) {
        if (currentTable == null) {
          return;
        }
        final int row = getErrorRowIndex();
        if (row >= 0 && isCharacteristicValid(row) == false) {
          showValidationErrors(row, false);
        }
      }
    }

    private int getErrorRowIndex()
    {
      if (currentTable == null) {
        return -1;
      }
      final TableModel model = currentTable.getModel();
      if (model == null) {
        return -1;
      }
      int row = -1;
      int attIndex = -1;
      // In a bin table the hosting characteristic's row is used. Either way the result is a
      // main-table model index.
      if (model instanceof NdScoreModelBinModel) {
        row = ExpandableTable.findRowIndex(currentTable);
      } else {
        row = currentTable.getSelectedRow();
      }
      if (row >= 0) {
        attIndex = mainTable.toModelRow(row);
      }
      return attIndex;
    }
  }

  /**
   * Validate command. Shows the validation errors of all characteristics.
   */
  public class ValidateScoreModelCommand extends ScoreModelCommandBase
  {
    public ValidateScoreModelCommand()
    {
      super("ValidateScoreModel");
      setLabel(VALIDATE_MODEL_LABEL);
      setImage(VALIDATE_IMAGE);
    }

    @Override
    protected void updateEnabledState()
    {
      setEnabled(true);
    }

    @Override
    public void execute()
    {
      // With fromToolbar true the row index is ignored and every characteristic is checked.
      showValidationErrors(-1, true);
    }
  }

  /**
   * Base class for common functionality in new score model commands
   */
  private abstract class ScoreModelCommandBase extends NdMetaphorCommand
  {
    ScoreModelCommandBase(final String commandName)
    {
      super(commandName);
      setNormalFont(normalFont);
      setBoldFont(boldFont);
    }

    @Override
    protected abstract void updateEnabledState();
  }

  /**
   * Menu command that uses the normal pop up font.
   */
  private class LabeledFontCommand extends CommandMenu
  {
    LabeledFontCommand(final String label, final String commandName)
    {
      super(label, commandName);
      setFont(normalFont);
    }
  }

  /**
   * Sets the names of the toolbar commands.
   */
  @Override
  public void setToolbarCommands(final String[] toolbarCommandNames)
  {
    this.toolbarCommandNames = toolbarCommandNames;
  }

  /**
   * Gets the names of the toolbar commands.
   */
  public String[] getToolbarCommandNames()
  {
    return toolbarCommandNames;
  }

  /**
   * Adds the toolbar commands to the given toolbar.
   */
  @Override
  public void addToolbarCommands(final CommandToolBar toolBar)
  {
    final NdMetaphorUICommand[] commands =
      getCommandMap().getCommands(getToolbarCommandNames());
    // A null command array adds nothing to the toolbar.
    if (commands == null) {
      return;
    }

    // Each command is refreshed before it is added, so it shows its current enabled state.
    for (int i = 0; i < commands.length; ++i) {
      if (commands[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
        toolBar.addSeparator();
      } else  {
        commands[i].updateCommand();
        toolBar.addCommand((CommandItem)commands[i]);
      }
    }
  }

  /**
   * Sets the names of the popup commands.
   */
  @Override
  public void setPopupCommands(final String[] popupCommandNames)
  {
    this.popupCommandNames = popupCommandNames;
  }

  /**
   * Gets the names of the popup commands.
   */
  public String[] getPopupCommandNames()
  {
    return popupCommandNames;
  }
  // NdMetaphorInstanceEditorView methods
  @Override
  public NdMetaphorInstanceLinkInfo[]
    getLinkedInstantiationPaths()
  {
    return null;
  }
  @Override
  public Applet getParentApplet()
  {
    return null;
  }
  @Override
  public void setParentApplet(final Applet parentApplet)
  {
  }
  @Override
  public boolean canAddLinkCommandOnPopup()
  {
    return false;
  }

  @Override
  public String[][] getFilterParamsForLinkedMetaphor
    (final int sourceCol, final int targetCol) { return (String[][])null; }

  @Override
  public String getPrintName()
  {
    return (getEditorModel()).getMetaphorName();
  }
  @Override
  public int getPageCount(final Rectangle pageDims)
  {
    return 0;
  }
  @Override
  public void printPage(final Graphics g, final int i)
  {
    // Rows are expanded for printing only when the main table is current. A bin table prints as it
    // is.
    final boolean expandCollFlag = currentTable.equals(mainTable);

    if (expandCollFlag) {
      expandAllRowsForPrint();
    }

    final Runnable doWorkRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        final JTableHeader header =
          NdScoreModelInstanceEditorView.this.currentTable.getTableHeader();
        final int headerHeight = header.getHeight();
        try {
          NdMetaphorPrintFactory.createJTablePrinter
            (NdScoreModelInstanceEditorView.this.currentTable, header,
             headerHeight, 0).print();
        } catch (NdMetaphorPrintSupportImplementationNotFoundException pe) {
          NdScoreModelInstanceEditorView.this.getEditorContext().
            getDialogFactory().showErrorDialog
            (
             NdScoreModelInstanceEditorView.this.getEditorContext().
             getParentFrame(), pe.getMessage());
        }
        // Row states are restored inside the same task, after the print call returns or its error
        // dialog closes.
        if (expandCollFlag) {
          restoreRowStates();
        }
      }
    };
    // With .NET support enabled, the print is queued twice and runs two event-queue turns later.
    // Otherwise it runs at once on the calling thread.
    if (NdDotNETLib.isDotNETSupportEnabled()) {
      SwingUtilities.invokeLater
        (new Runnable()
         {
           @Override
           public void run()
           {
             SwingUtilities.invokeLater(doWorkRunnable);
           }
         });
    } else {
      doWorkRunnable.run();
    }

  }

  /**
   * Expands every characteristic for printing, remembering the previous
   * expanded state of each row.
   */
  public void expandAllRowsForPrint()
  {
    if (model != null) {
      // Each call starts a new map. Keys are view rows, and values are each row's expanded state
      // before this call.
      expandedRowStates = new HashMap();
      Integer viewRow;
      int row;
      for (row = mainTable.getRowCount() - mainTable.getSlotCount(); --row >= 0; ) {
        viewRow = new Integer(mainTable.toViewRow(row));
        expandedRowStates.put(viewRow, new Boolean(mainTable.isExpanded(viewRow.intValue())));
        if (! mainTable.isExpanded(viewRow)) {
          mainTable.setExpanded(viewRow, true);
        }
      }
    }
  }

  /**
   * Restores the expanded state remembered by expandAllRowsForPrint.
   */
  public void restoreRowStates()
  {
    if (model != null) {
      final int rowCount = mainTable.getRowCount() - mainTable.getSlotCount();
      // Depends on expandAllRowsForPrint having filled the map. Keys are the view rows recorded at
      // that time.
      for (final Integer viewRow : (Set<Integer>)expandedRowStates.keySet()) {
        final boolean expanded =
          ((Boolean)expandedRowStates.get(viewRow)).booleanValue();
        mainTable.setExpanded(viewRow, expanded);
      }
    }
  }

}
