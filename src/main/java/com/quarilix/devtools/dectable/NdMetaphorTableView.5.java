package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.DevFocusEvent;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.CellHost;
import com.quarilix.devtools.ui.FilterableTable;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.MouseKeyCellEditor;
import com.quarilix.devtools.ui.RowHeaderTable;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.tablefilters.TableFilterList;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdSystemProperties;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.EventObject;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class NdMetaphorTableView extends FilterableTable
   implements NdMetaphorInstanceEditorView, DecTableCellSource,
   NdDecTableCommandNames, DevFocusListener, DecTableGraphicOptionsListener,
   NdPrintable {
   NdDecTableHeaderTable columnHeaderTable;
   NdDecTableHeaderTable headerTable;
   private TableFilterList columnFilter;
   private static final String confirmDeleteLabel = NdStrings.get("ConfirmDelete");
   private CellRenderer cellRenderer;
   private ListCellRenderer listCellRenderer;
   private DecTableBaseCellEditor formatsButton;
   private boolean modelChanging;
   private NdDevSimpleOptionsItem options;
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
      // Selection id 0 means rows and 1 means columns. Any other id makes delete do nothing, and
      // insert supports rows only.
      switch(s.getId()) {
      case 0:
         if (this.getCommandSupport().canDeleteRows(v, s.getExtent())
             && this.confirmAction(confirmDeleteLabel)) {
            this.deleteRows(v, s.getExtent());
         }
         break;
      case 1:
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
      case 0:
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
      case 0:
      case 1:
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

   protected ListCellRenderer createListCellRenderer() {
      return new ListCellRenderer();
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

   public class DecTableCellEditor extends DecTableBaseCellEditor {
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

   protected DecTableBaseCellEditor createNdCellEditor() {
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
         if (event.isUpdate()) {
            int row = event.getFirstIndex();
            int col = event.getLastIndex();
            this.getTableModel().cellValueChanged(row, col);
            this.fireDecTableModelModified();
         } else {
            this.removeEditor();
         }
      }
   }

   public boolean isFocusTraversable() {
      // With .NET support enabled the table is always focus traversable.
      return NdDotNETLib.isDotNETSupportEnabled() ? true : super.isFocusTraversable();
   }

   public void removeEditor() {
      // While editing with the editor locked, the editor is kept.
      if (!this.isEditing() || !this.isEditorLocked()) {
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
      if (e.getID() == 401) {
         if (e.isAltDown()) {
            if (e.isShiftDown() && this.canEditMetaphor()) {
               NdMetaphorTableView.ChangeCellFormatCommand chf = new NdMetaphorTableView.ChangeCellFormatCommand();
               switch(e.getKeyCode()) {
               // Alt+Shift+Up and Alt+Shift+Down step the selected cell to the previous or next
               // format. At either end of the format list nothing changes and the key is not
               // consumed.
               case 38:
                  String p = chf.getPreviousFormat(this.getSelectedRow(), this.getSelectedColumn());
                  if (p != null) {
                     this.selectCellTemplate(this.getSelectedRow(), this.getSelectedColumn(), p);
                     return true;
                  }

                  return false;
               case 40:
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
            case 67:
               if (this.canCopyToTransferable()) {
                  this.getEditorContext().setClipboardContent(this.copyToTransferable());
               }

               // Returns true even when nothing could be copied, so Ctrl+C is always consumed and
               // never reaches the default table binding. Ctrl+V and Ctrl+X work the same way.
               return true;
            case 86:
               Transferable t = this.getEditorContext().getClipboardContent();
               if (this.canPasteFromTransferable(t)) {
                  this.pasteFromTransferable(t);
               }

               return true;
            case 88:
               if (this.canCutToTransferable()) {
                  this.getEditorContext().setClipboardContent(this.cutToTransferable());
               }

               return true;
            default:
               return false;
            }
         } else if (e.isShiftDown()) {
            if (e.getKeyCode() == 155 && this.getSelectionState().getId() == 0 && this.canInsert(false)) {
               this.insert(false);
            }
         } else if (e.getKeyCode() == 127) {
            int selection = this.getSelectionState().getId();
            if ((selection == 0 || selection == 1) && this.canDelete()) {
               this.delete();
            }
         } else if (e.getKeyCode() == 155) {
            if (this.getSelectionState().getId() == 0 && this.canInsert(true)) {
               this.insert(true);
            }
         } else if (e.getKeyCode() == 39 && this.getSelectionState().getId() == 0) {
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
      if ((e.getKeyCode() != 9 && e.getKeyChar() != '\t') || this.layoutPending || !this.isEditing()) {
         if (this.handleEditKey(e)) {
            e.consume();
         } else if (!this.processingKeyEvent) {
            // processingKeyEvent stops re-entry if super.processKeyEvent dispatches the same event
            // back into this method.
            try {
               this.processingKeyEvent = true;
               super.processKeyEvent(e);
               // Under Swing 1.1.1, KEY_TYPED events (id 400) are also passed to the cell editor
               // after normal handling.
               if (NdSystemProperties.isUsingSwing111() && e.getID() == 400 && this.getUnwrappedCellEditor() != null) {
                  this.getUnwrappedCellEditor().handleKeyBinding(null, e, 0, true);
               }
            } finally {
               this.processingKeyEvent = false;
            }
         }

      } else {
         // Only KEY_PRESSED (401) is forwarded; released and typed Tab events are dropped here and
         // reach neither the editor nor the table.
         if (e.getID() == 401) {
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
      // Shift mask 1 gives Shift+Tab for backward travel, and 1001 is ACTION_PERFORMED. Focus is
      // requested back afterwards.
      ActionListener action = this.getActionForKeyStroke(KeyStroke.getKeyStroke(9, travelBackward ? 1 : 0, false));
      if (action != null) {
         action.actionPerformed(new ActionEvent(this, 1001, ""));
      }

      this.requestFocus();
   }

   public void simulateEnter(boolean travelBackward) {
      ActionListener action = this.getActionForKeyStroke(KeyStroke.getKeyStroke(10, travelBackward ? 1 : 0, false));
      if (action != null) {
         action.actionPerformed(new ActionEvent(this, 1001, ""));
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
}
