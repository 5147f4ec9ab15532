package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.devtools.ui.FilterableColumnModel;
import com.quarilix.devtools.ui.FilterableTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.tablefilters.TableFilterList;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.ui.util.NdPrintable;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.event.TableModelEvent;

/**
 * Table view of a decision table: it builds the context menu entries, handles clipboard transfer
 * of cells, rows and columns, and tells registered listeners when the table model changes.
 */
public class NdMetaphorTableView extends FilterableTable
   implements NdMetaphorInstanceEditorView, DecTableCellSource,
   NdDecTableCommandNames, DevFocusListener, DecTableGraphicOptionsListener,
   NdPrintable
   {
   NdDecTableHeaderTable headerTable;

   protected boolean isFilteredColumnModelInitialized = true;

   private TableFilterList columnFilter;
   private CellRenderer cellRenderer;
   private Vector childComponents;

   private boolean modificationSuppressed;

   private NdDevSimpleOptionsItem options;
   private Boolean cachedFilteringState;

   private NdMetaphorTableCommandSupport commandSupport;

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

      // Only row header (0) and column header (1) selections produce picker items. Every other
      // selection kind gets an empty result.
      switch (selState.getId())
         {
         case 0:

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

         case 1:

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
         case 0:
            if (getTableModel().getTableInfo().getTableLayout() == 1)
               {
               CommandItem item = createRowColumnCommand(
                  selState.getIndex() + 1, 0);
               menu.addSeparator();
               menu.addCommand(item);
               }

            break;

         case 1:
            if (getTableModel().getTableInfo().getTableLayout() == 0)
               {
               CommandItem item = createRowColumnCommand(0,
                  selState.getIndex() + 1);
               menu.addSeparator();
               menu.addCommand(item);
               }
            break;

         case 3:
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
         case 0:
            v.addElement(getCommandMap().getCommand("DeleteRow"));
            break;
         case 1:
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
      if (getBaseModel() instanceof NdDecTableViewModel)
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
         case 0:
            type = 0;
            colExt = getTableModel().getColumnCount();
            rowExt = cs.getExtent();
            startRow = cs.getIndex();
            break;

         case 1:
            type = 1;
            colExt = cs.getExtent();
            rowExt = getTableModel().getRowCount();
            startCol = cs.getIndex();
            break;

         case 3:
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

      NdDecTableCellRange range;
      // The column extent comes before the row extent here.
      range = new NdDecTableCellRange(coordinates, colExt, rowExt, type);

      return range;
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
         case 1:
            return getCommandSupport().canDeleteColumns(cs.getIndex(),
               cs.getExtent());
         case 0:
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
         case 0:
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
   }
