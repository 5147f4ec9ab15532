/*
 * Extends a sizing table with selectable row and column headers, a select-all corner and an
 * optional mode that shows each cell editor in a popup over the cell. setSelectionHeaders builds
 * the headers and registers each with a shared EditorSelectionTracker, which the header-selection
 * queries then read. Selection methods first commit any active edit, then send a
 * TableHeaderSelectionEvent to every ItemChangeListener. Nested tables, including the row header,
 * receive this table's invalidations, model events and size changes, and their editors are stopped
 * before a cell here starts editing. ViewportSyncListener keeps the scroll pane's main viewport
 * aligned with its header viewports.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SelectionHeaderTable
    extends CellSizeTable
{
  private RowHeaderTable rowHeader;
  /**
   * Created by the first registerHeader call and dropped when setSelectionHeaders gets any mode
   * other than 3; while null, the header-row and header-column queries return -1 and isAllSelected
   * returns false.
   */
  private EditorSelectionTracker selectionManager;
  private Color backgroundColor;
  private Color alternateBackground;
  private Color selectionColor;
  private boolean selectionEnabled;
  /**
   * Holds ItemChangeListener instances with no duplicates; add and remove are synchronized on this
   * table.
   */
  private Vector selectionListeners;
  /**
   * Created on the first showEditorPopup call and reused for every later edit; applyPopupSize
   * requires it to exist.
   */
  private PopupPanel editorPopup;
  /**
   * Cached by the first getCellEditor call made while wrapEditors is true, and returned from then
   * on until dispose clears it.
   */
  private TableCellEditor wrappedEditor;
  /**
   * Loops over this vector cast each element to CellSizeTable, so every table added must be one.
   */
  private Vector nestedTables;
  /**
   * Set only by setSelectionHeaders; the constructors store 4 here without building any header.
   */
  int selectionHeaderMode;
  /**
   * Switches getCellEditor, measureCell and editCellWithPopup to the wrapper-and-popup path.
   */
  private boolean wrapEditors;
  private boolean popupEnabled;
  /**
   * Replaced each time configureEnclosingScrollPane installs the row header, and the previous one
   * is detached first.
   */
  private ViewportSyncListener viewportSyncListener;

  public SelectionHeaderTable()
  {
    this.selectionHeaderMode = 4;

    this.rowHeader = null;
    this.selectionEnabled = true;
    this.backgroundColor = null;
    this.alternateBackground = null;
    this.selectionColor = null;
    this.selectionListeners = new Vector(3);
    this.nestedTables = new Vector(3);
    this.wrapEditors = false;
    this.popupEnabled = false;
  }

  public SelectionHeaderTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel)
  {
    // The fields below are assigned only after super returns, so any override that super reaches
    // during construction finds nestedTables still null; the null checks in invalidateCell,
    // editCellWithPopup and notifyNestedTables cover that case.
    super(model, columnModel, selectionModel);
    this.selectionHeaderMode = 4;

    this.rowHeader = null;
    this.selectionEnabled = true;
    this.backgroundColor = null;
    this.alternateBackground = null;
    this.selectionColor = null;
    this.selectionListeners = new Vector(3);
    this.nestedTables = new Vector(3);
    this.wrapEditors = false;
    this.popupEnabled = false;
  }

  public SelectionHeaderTable(TableModel model)
  {
    this(model, null, null);
  }

  /**
   * setSelectionHeaders calls this for modes 3 and 1, so a subclass can supply its own row header
   * here.
   */
  public RowHeaderTable createRowHeader(SelectionHeaderTable table)
  {
    return new RowHeaderTable(table);
  }

  protected ResizableTableHeader createColumnHeader(SelectionHeaderTable table, TableColumnModel columnModel)
  {
    return new ResizableTableHeader(table, columnModel);
  }

  /**
   * When editing, asks the real editor (the delegate if the editor is wrapped) to stop, and passes
   * on its refusal; the select methods then leave the selection untouched. Returns true when
   * nothing is being edited.
   */
  public boolean stopEditing()
  {
    if (isEditing())
      return getUnwrappedCellEditor().stopCellEditing();
    return true;
  }

  /**
   * Returns the tracker's first selected index, or -1 when there is no tracker or the index lies
   * outside the rows; for example, index 5 in a five-row table gives -1.
   */
  public int getSelectedHeaderRow()
  {
    int row = -1;

    if (this.selectionManager != null)
    {
      row = this.selectionManager.getFirstSelectedIndex();

      if (row >= getRowCount())
        row = -1;
    }
    return row;
  }

  /**
   * Reads the tracker's second selected index and applies the same bounds check against the column
   * count.
   */
  public int getSelectedHeaderColumn()
  {
    int column = -1;

    if (this.selectionManager != null)
    {
      column = this.selectionManager.getSecondSelectedIndex();

      if (column >= getColumnCount())
        column = -1;
    }
    return column;
  }

  public boolean isAllSelected()
  {
    boolean allSelected = false;

    if (this.selectionManager != null)
    {
      allSelected = this.selectionManager.isThirdEditorActive();
    }

    return allSelected;
  }

  /**
   * Read here only by the select-all corner's isSelectionEnabled.
   */
  public void setSelectionEnabled(boolean enabled)
  {
    this.selectionEnabled = enabled;
  }

  public boolean isSelectionEnabled()
  {
    return this.selectionEnabled;
  }

  /**
   * Mode 3 builds a column header, a row header and a select-all corner; mode 0 builds only the
   * column header; mode 1 builds only the row header; any other value, such as 4, leaves the table
   * with no headers. Every mode except 3 first removes both headers and drops the tracker.
   */
  public void setSelectionHeaders(int mode)
  {
    this.selectionHeaderMode = mode;

    if (mode != 3)
    {
      setTableHeader(null);
      setRowHeader(null);
      this.selectionManager = null;
    }

    if ((mode == 3) || (mode == 0))
    {
      // Registering each header before installing it makes the first registration create the
      // tracker.
      ResizableTableHeader columnHeader = createColumnHeader(this, getColumnModel());
      registerHeader(columnHeader);
      setTableHeader(columnHeader);
    }

    RowHeaderTable rowHeaderTable = null;

    if ((mode == 3) || (mode == 1))
    {
      rowHeaderTable = createRowHeader(this);
      registerHeader(rowHeaderTable);
      setRowHeader(rowHeaderTable);
    }

    if (mode == 3)
    {
      // rowHeaderTable is non-null here because mode 3 also took the branch above; the corner
      // header shares the row header's column model, so its width follows the row-header column.
      TableColumnModel rowHeaderColumns = rowHeaderTable.getColumnModel();
      SelectAllHeader selectAllHeader = new SelectAllHeader(this, rowHeaderColumns);
      registerHeader(selectAllHeader);
      rowHeaderTable.setTableHeader(selectAllHeader);
    }
  }

  public int getSelectionHeaderMode()
  {
    return this.selectionHeaderMode;
  }

  /**
   * count must be positive. With a row header present, the selection goes through the header's
   * setCoords; without one, selectRowRange applies it directly.
   */
  public void selectRows(int start, int count)
  {
    NdBaseObject.advAssert(count > 0);

    RowHeaderTable header = getRowHeader();

    if (header != null)
      header.setCoords(start, count);
    else
      selectRowRange(start, count);
  }

  /**
   * If the active edit refuses to stop, nothing changes and no event is sent. For start 2 and
   * count 3, rows 2 through 4 are selected across every column, then ROW_SELECTED is sent with
   * index 2 and extent 3. A table with no columns skips the column interval, because 0 to -1 is
   * not a valid range.
   */
  void selectRowRange(int start, int count)
  {
    if (commitEditing())
    {
      setRowSelectionInterval(start, start + count - 1);
      int columnCount = getColumnCount();

      if (columnCount > 0)
        setColumnSelectionInterval(0, columnCount - 1);
      fireSelectionEvent(TableHeaderSelectionEvent.ROW_SELECTED, start, count);
    }
  }

  public void selectColumns(int start, int count)
  {
    NdBaseObject.advAssert(count > 0);

    // Cast is safe only while the installed header is a ResizableTableHeader or null, which is all
    // that setSelectionHeaders installs.
    ResizableTableHeader header = (ResizableTableHeader)getTableHeader();

    if (header != null)
      header.setCoords(start, count);
    else
      selectColumnRange(start, count);
  }

  /**
   * Mirrors selectRowRange with the axes swapped: the given columns are selected across all rows,
   * then COLUMN_SELECTED is sent.
   */
  void selectColumnRange(int start, int count)
  {
    if (commitEditing())
    {
      setColumnSelectionInterval(start, start + count - 1);
      int rowCount = getRowCount();

      if (rowCount > 0)
        setRowSelectionInterval(0, rowCount - 1);
      fireSelectionEvent(TableHeaderSelectionEvent.COLUMN_SELECTED, start, count);
    }
  }

  /**
   * The select-all corner reaches this through its selectColumn. It sends TABLE_SELECTED with
   * index -1 and extent 0.
   */
  public void selectAllCells()
  {
    if (commitEditing())
    {
      selectAll();
      fireSelectionEvent(TableHeaderSelectionEvent.TABLE_SELECTED, -1, 0);
    }
  }

  /**
   * Sends NO_HEADER_SELECTED without touching the table's own selection.
   */
  public void notifySelectionCleared()
  {
    fireSelectionEvent(TableHeaderSelectionEvent.NO_HEADER_SELECTED, -1, 0);
  }

  /**
   * Checks the row header first, then the column header, then the select-all state, and otherwise
   * reports no header. The count comes from the table's selection, not the tracker. For example,
   * header row 3 with two rows selected gives ROW_SELECTED, 3, 2, while a header row with no
   * selected rows keeps ROW_SELECTED but forces the index to -1.
   */
  public TableHeaderSelectionEvent getSelectionState()
  {
    int type = -1;
    int count = 0;
    int index = getSelectedHeaderRow();

    if (index != -1)
    {
      type = TableHeaderSelectionEvent.ROW_SELECTED;
      count = getSelectedRowCount();
    }
    else
    {
      index = getSelectedHeaderColumn();

      if (index != -1)
      {
        type = TableHeaderSelectionEvent.COLUMN_SELECTED;
        count = getSelectedColumnCount();
      }
      else if (isAllSelected())
      {
        type = TableHeaderSelectionEvent.TABLE_SELECTED;
      }
      else
      {
        type = TableHeaderSelectionEvent.NO_HEADER_SELECTED;
      }
    }

    if (count == 0)
      index = -1;
    return new TableHeaderSelectionEvent(this, type, index, count);
  }

  public synchronized void addSelectionListener(ItemChangeListener listener)
  {
    if (!this.selectionListeners.contains(listener))
      this.selectionListeners.addElement(listener);
  }

  public synchronized void removeSelectionListener(ItemChangeListener listener)
  {
    if (this.selectionListeners.contains(listener))
      this.selectionListeners.removeElement(listener);
  }

  private boolean commitEditing()
  {
    return stopEditing();
  }

  /**
   * Not synchronized with the add and remove methods. One event object is built and handed to each
   * listener in registration order, and none is built when the list is empty.
   */
  private void fireSelectionEvent(int type, int index, int extent)
  {
    if (!this.selectionListeners.isEmpty())
    {
      TableHeaderSelectionEvent event = new TableHeaderSelectionEvent(this, type, index, extent);

      for (int i = 0; i < this.selectionListeners.size(); i++)
      {
        ((ItemChangeListener) this.selectionListeners.elementAt(i)).itemChanged(event);
      }
    }
  }

  public void setBackgroundColor(Color color)
  {
    this.backgroundColor = color;
  }

  public Color getBackgroundColor()
  {
    // A null color, whether never set or set back to null, falls back to the component background.
    if (this.backgroundColor == null)
      return getBackground();
    return this.backgroundColor;
  }

  public void setSelectionColor(Color color)
  {
    this.selectionColor = color;
  }

  protected Color getSelectionColor()
  {
    // Falls back to the table's own selection background while no selection color is set.
    if (this.selectionColor == null)
      return getSelectionBackground();
    return this.selectionColor;
  }

  public void setAlternateBackground(Color color)
  {
    this.alternateBackground = color;
  }

  protected Color getAlternateBackground()
  {
    // Without an alternate color, alternate rows use the plain background, so no striping shows.
    if (this.alternateBackground == null)
      return getBackground();
    return this.alternateBackground;
  }

  private void registerHeader(CellHost header)
  {
    if (this.selectionManager == null)
      this.selectionManager = new EditorSelectionTracker(this);
    this.selectionManager.addEditor(header);
  }

  protected EditorSelectionTracker getSelectionManager()
  {
    return this.selectionManager;
  }

  /**
   * Also adds the header to nestedTables so it follows size and model changes. Passing null clears
   * only the field, because addNestedTable ignores null.
   */
  public void setRowHeader(RowHeaderTable rowHeader)
  {
    this.rowHeader = rowHeader;

    addNestedTable(rowHeader);
  }

  public RowHeaderTable getRowHeader()
  {
    return this.rowHeader;
  }

  /**
   * Ignores null and tables already present.
   */
  public void addNestedTable(NestedTable table)
  {
    if ((table != null) && (!this.nestedTables.contains(table)))
      this.nestedTables.addElement(table);
  }

  @Override
  public void invalidateCell(int row, int column)
  {
    super.invalidateCell(row, column);
    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        CellSizeTable nestedTable = (CellSizeTable)this.nestedTables.elementAt(j);
        // Nested tables are invalidated at column 0 of the same row, whatever column was given
        // here.
        nestedTable.invalidateCell(row, 0);
      }
    }
  }

  @Override
  protected int getHeaderRowCount()
  {
    // Any installed row header makes this report exactly one header row.
    if (this.rowHeader != null)
      return 1;
    return super.getHeaderRowCount();
  }

  @Override
  public Dimension measureCell(int row, int column)
  {
    // The cell is rendered unselected and unfocused, then laid out at the table's full width and a
    // height of 100 before its preferred size is read. This lets a renderer whose preferred size
    // depends on its width report it for that width.
    if (this.wrapEditors)
    {
      Object value = getValueAt(row, column);
      Component renderer = getCellRenderer(row, column).getTableCellRendererComponent(this, value, false, false, row, column);

      renderer.setBounds(new Rectangle(0, 0, getWidth(), 100));
      renderer.validate();
      return renderer.getPreferredSize();
    }
    return super.measureCell(row, column);
  }

  /**
   * showEditorPopup passes this size to the popup as its reference size.
   */
  public Dimension getRendererPreferredSize(int row, int column)
  {
    return measureCell(row, column);
  }

  @Override
  public void tableChanged(TableModelEvent event)
  {
    // Nested tables get the same event only after this table has processed it.
    super.tableChanged(event);
    notifyNestedTables(event);
  }

  @Override
  protected void configureEnclosingScrollPane()
  {
    super.configureEnclosingScrollPane();

    // Acts only when this table is the view of a scroll pane's viewport; any other parent leaves
    // only the superclass setup in place.
    Container parent = getParent();

    if ((parent instanceof JViewport))
    {
      Container viewportParent = parent.getParent();

      if ((viewportParent instanceof JScrollPane))
      {
        JScrollPane scrollPane = (JScrollPane)viewportParent;
        JViewport viewport = scrollPane.getViewport();

        if ((viewport == null) || (viewport.getView() != this))
        {
          return;
        }

        RowHeaderTable header = getRowHeader();
        if (header != null)
        {
          Dimension size = header.getPreferredScrollableViewportSize();
          // The row header's viewport width is set to its minimum cell size, so the row-header
          // column is not wider than that.
          size.width = header.getMinimumCellSize();
          header.setPreferredScrollableViewportSize(size);
          scrollPane.setRowHeaderView(header);

          if (this.viewportSyncListener != null)
            this.viewportSyncListener.detach();
          // The listener is built after setRowHeaderView because its constructor reads
          // scrollPane.getRowHeader(), which exists only once a row header view is set.
          this.viewportSyncListener = new ViewportSyncListener(scrollPane);

          // The corner is filled with the row header's own table header, which in mode 3 is the
          // select-all header, and only when this table shows a column header.
          if (getTableHeader() != null)
            scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, header.getTableHeader());
        }
      }
    }
  }

  public void setWrapEditors(boolean wrapEditors)
  {
    this.wrapEditors = wrapEditors;
  }

  public boolean isWrapEditors()
  {
    return this.wrapEditors;
  }

  /**
   * Every editor the superclass returns must be a MouseKeyCellEditor, or this cast throws.
   */
  public MouseKeyCellEditor getNdCellEditor(int row, int column)
  {
    return (MouseKeyCellEditor)super.getCellEditor(row, column);
  }

  /**
   * Returns the delegate's component that the wrapper stored during its last
   * getTableCellEditorComponent call, or null when the active editor is not wrapped.
   */
  public Component getWrappedEditorComponent()
  {
    TableCellEditor editor = getCellEditor();

    if ((editor != null) && ((editor instanceof CellEditorWrapper)))
      return ((CellEditorWrapper)editor).editorComponent;
    return null;
  }

  /**
   * Returns null when nothing is being edited, because getCellEditor then returns null.
   */
  public MouseKeyCellEditor getUnwrappedCellEditor()
  {
    TableCellEditor editor = getCellEditor();

    MouseKeyCellEditor unwrapped;
    if ((editor != null) && ((editor instanceof CellEditorWrapper)))
      unwrapped = ((CellEditorWrapper)editor).getDelegate();
    else
      unwrapped = (MouseKeyCellEditor)editor;
    return unwrapped;
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column)
  {
    TableCellEditor editor;

    if (this.wrapEditors)
    {
      // The wrapper's delegate is fixed here by the cell passed on this first call.
      if (this.wrappedEditor == null)
      {
        this.wrappedEditor = new CellEditorWrapper(getNdCellEditor(row, column));
      }

      editor = this.wrappedEditor;
    }
    else
    {
      editor = getNdCellEditor(row, column);
    }

    return editor;
  }

  public void setPopupEnabled(boolean popupEnabled)
  {
    this.popupEnabled = popupEnabled;
    // Applies to a popup that already exists; a popup created later picks up the flag in
    // showEditorPopup.
    if (this.editorPopup != null)
      this.editorPopup.setUseLayeredPane(popupEnabled);
  }

  private void showEditorPopup(MouseKeyCellEditor editor, int row, int column, EventObject event)
  {
    // The component comes from the real editor, not the wrapper, and must be a JComponent for the
    // cast in showOver.
    Component component = editor.getTableCellEditorComponent(this, getValueAt(row, column), isCellSelected(row, column), row, column);

    if (this.editorPopup == null)
    {
      this.editorPopup = new PopupPanel();
      this.editorPopup.setUseLayeredPane(this.popupEnabled);
    }

    Rectangle cellRect = getCellRect(row, column, false);
    Dimension cellSize = cellRect.getSize();
    // The popup is never smaller than the cell rectangle. The triggering event goes to the editor
    // only after the popup is shown.
    this.editorPopup.setMinimumSize(cellSize);
    this.editorPopup.setReferenceSize(getRendererPreferredSize(row, column));
    this.editorPopup.showOver(this, (JComponent)component, cellRect.x, cellRect.y);
    editor.handleEditEvent(event);
  }

  @Override
  public boolean editCellAt(int row, int column, EventObject event)
  {
    // Ordinary edits always ask for the deferred popup resize.
    return editCellWithPopup(row, column, event, true);
  }

  /**
   * Stops every nested editor first. A nested SelectionHeaderTable that refuses does not block the
   * edit, but any other nested editor that refuses does, and then this method returns false.
   */
  public boolean editCellWithPopup(int row, int column, EventObject event, boolean showPopup)
  {
    boolean editorsStopped = true;

    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        CellSizeTable nestedTable = (CellSizeTable)this.nestedTables.elementAt(j);
        if ((nestedTable instanceof SelectionHeaderTable))
          ((SelectionHeaderTable)nestedTable).stopEditing();
        else
        {
          CellEditor nestedEditor = nestedTable.getCellEditor();
          if ((nestedEditor != null) && (!nestedEditor.stopCellEditing()))
          {
            editorsStopped = false;
          }
        }
      }

    }

    if ((editorsStopped) && (super.editCellAt(row, column, event)))
    {
      // In wrap mode the real editor decides editability from the event; if it declines,
      // removeEditor hides the popup and no edit starts.
      if (this.wrapEditors)
      {
        MouseKeyCellEditor editor = getNdCellEditor(row, column);

        if ((editor != null) && (editor.isCellEditable(event)))
        {
          // Repaints are held back while the popup is shown, and the size fix runs later.
          if (showPopup)
            setSuppressRepaint(true);
          showEditorPopup(editor, row, column, event);

          if (showPopup)
          {
            scheduleEditorPopup(row, column, false, false);
          }
          return true;
        }
        removeEditor();
        return false;
      }return true;
    }if (NdSystemProperties.isUsingSwing111())
    {
      repaint(getCellRect(row, column, false));
    }

    return false;
  }

  public void scheduleEditorPopup(final int row, final int column, final boolean forcePopupWidth, final boolean forcePopupHeight)
  {
    // Deferring to the event queue lets the popup get its shown size before applyPopupSize
    // measures it.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        applyPopupSize(row, column, forcePopupWidth, forcePopupHeight);
      }
    });
  }

  /**
   * editorPopup must already exist. Without forcing, the column and row only grow to fit the
   * popup; with forcing, they are set to match it exactly. For example, a popup 140 wide widens a
   * 100-wide column to 140; a 160-wide column stays 160 unless forcePopupWidth is set, which
   * narrows it to 140.
   */
  final void applyPopupSize(int row, int column, boolean forcePopupWidth, boolean forcePopupHeight)
  {
    boolean resized = false;

    int popupWidth = this.editorPopup.getSize().width;
    int popupHeight;

    if (forcePopupHeight)
      popupHeight = this.editorPopup.getPreferredSize().height;
    else
      popupHeight = this.editorPopup.getSize().height;

    if (((!forcePopupWidth) && (getColumnModel().getColumn(column).getPreferredWidth() < popupWidth)) || ((forcePopupWidth) && (getColumnModel().getColumn(column).getPreferredWidth() != popupWidth)))
    {
      getColumnModel().getColumn(column).setPreferredWidth(popupWidth);
      resized = true;
    }

    if (((!forcePopupHeight) && (getRowHeight(row) < popupHeight)) || ((forcePopupHeight) && (getRowHeight(row) != popupHeight)))
    {
      adjustRowHeight(row, column, popupHeight);
      if (forcePopupHeight)
      {
        // The row height is read back after adjustRowHeight, and the popup is resized to that
        // height in case the table applied a different value.
        int rowHeight = getRowHeight(row);
        Dimension size = new Dimension(popupWidth, rowHeight);
        this.editorPopup.setMinimumSize(size);
        this.editorPopup.setSize(size);
      }
      resized = true;
    }

    if (resized)
    {
      Rectangle cellRect = getCellRect(row, column, false);
      this.editorPopup.positionLater(this, cellRect.x, cellRect.y, this.editorPopup.getSize());
    }
    // The layout-pending flag is cleared on every path, whether or not anything was resized.
    setLayoutPending(false);
  }

  public void adjustRowHeight(int row, int column, int height)
  {
    applyRowHeight(row, height);
    resetRowState(row);
    // Invalidates from this row down to the last row across all columns, because every row below
    // shifts when this row's height changes.
    invalidateRegion(row, getRowCount() - 1, 0, getColumnCount() - 1);
    updateCellSizes();
    fireCellSizeChanged();
    notifyNestedTables(null);
  }

  /**
   * column is ignored. Listeners and nested tables are told only when the reset really changed the
   * row height.
   */
  protected void resetCellSize(int row, int column)
  {
    int oldHeight = getRowHeight(row);
    resetRowHeight(row);
    updateCellSizes();
    if (getRowHeight(row) != oldHeight)
    {
      fireCellSizeChanged();
      notifyNestedTables(null);
    }
  }

  protected void notifyNestedTables(TableModelEvent event)
  {
    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        CellSizeTable nestedTable = (CellSizeTable)this.nestedTables.elementAt(j);
        TableModelEvent nestedEvent = event;
        if (nestedEvent == null)
          nestedEvent = new CellChangeEvent(nestedTable.getModel(), -1, -1, 0, getColumnCount() - 1, 0);

        nestedTable.tableChanged(nestedEvent);
      }
    }
  }

  @Override
  public void removeEditor()
  {
    super.removeEditor();
    // Hiding the popup here means every path that ends an edit also removes the popup from the
    // screen.
    if (this.editorPopup != null)
      this.editorPopup.hide();
  }

  @Override
  public void dispose()
  {
    // Clears the popup, drops the wrapper and row header references and disposes the tracker
    // before the superclass dispose runs.
    if (this.editorPopup != null)
      this.editorPopup.clearContent();
    this.wrappedEditor = null;
    this.rowHeader = null;

    if (this.selectionManager != null)
      this.selectionManager.dispose();
    super.dispose();
  }

  /**
   * Select-all corner above the row header. It can be neither reordered nor resized, any click on
   * a column selects every cell, and its renderer shows no icon.
   */
  private static class SelectAllHeader extends ResizableTableHeader {
    SelectAllHeader(SelectionHeaderTable table, TableColumnModel columnModel) {
      super(table, columnModel);
      setReorderingAllowed(false);
      setResizingAllowed(false);
    }

    @Override
    public int getFitMode()
    {
      return 2;
    }

    @Override
    public boolean isSelectionEnabled() {
      return getOwnerTable().isSelectionEnabled();
    }

    @Override
    protected void selectColumn(int column)
    {
      getOwnerTable().selectAllCells();
    }

    @Override
    protected TableCellRenderer createDefaultRenderer()
    {
      return new IconCellRenderer(this)
      {
        @Override
        protected Icon getCellIcon()
        {
          return null;
        }
      };
    }
  }

  /**
   * Holds one synchronizer per axis and, from the scroll pane's property changes, repoints them
   * when the viewport or a header viewport is replaced.
   */
  private static class ViewportSyncListener
    implements PropertyChangeListener
  {
    private JScrollPane scrollPane;
    private transient ViewportSynchronizer columnSync;
    private transient ViewportSynchronizer rowSync;

    ViewportSyncListener(JScrollPane scrollPane)
    {
      this.scrollPane = scrollPane;
      // Either header viewport may be null, for example when there is no column header; the
      // synchronizer then waits until setHeader supplies one.
      this.columnSync = new ViewportSynchronizer(scrollPane.getViewport(), scrollPane.getColumnHeader(), ViewportSynchronizer.AXIS_X);

      this.rowSync = new ViewportSynchronizer(scrollPane.getViewport(), scrollPane.getRowHeader(), ViewportSynchronizer.AXIS_Y);

      scrollPane.addPropertyChangeListener(this);
    }

    /**
     * Unhooks both synchronizers and the pane listener. Because scrollPane becomes null, a second
     * call fails.
     */
    public void detach()
    {
      this.columnSync.release();
      this.rowSync.release();

      this.scrollPane.removePropertyChangeListener(this);
      this.scrollPane = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
      String newprop = event.getPropertyName();

      // These are the property names JScrollPane fires when its viewport, row header or column
      // header is replaced; other properties are ignored.
      if (newprop.equals("viewport"))
      {
        this.columnSync.setSource((JViewport)event.getNewValue());
        this.rowSync.setSource((JViewport)event.getNewValue());
      }
      else if (newprop.equals("rowHeader"))
      {
        this.rowSync.setHeader((JViewport)event.getNewValue());
      }
      else if (newprop.equals("columnHeader"))
      {
        this.columnSync.setHeader((JViewport)event.getNewValue());
      }
    }
  }

  /**
   * Listens to a header viewport and copies its position on one axis onto the main viewport, so
   * scrolling a header scrolls the table. For AXIS_X, a header at x 120 moves a source at (40,
   * 300) to (120, 300).
   */
  private static class ViewportSynchronizer
    implements ChangeListener, Runnable
  {
    public static final int AXIS_X = 1;
    public static final int AXIS_Y = 2;
    private JViewport source;
    private JViewport header;
    private int axis;

    ViewportSynchronizer(JViewport source, JViewport header, int axis)
    {
      this.source = source;
      this.header = header;
      this.axis = axis;

      if (header != null)
        header.addChangeListener(this);
    }

    public void setSource(JViewport source)
    {
      this.source = source;
    }

    public void setHeader(JViewport header)
    {
      if (this.header != null)
        this.header.removeChangeListener(this);

      this.header = header;

      if (this.header != null)
        this.header.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
      // Only schedules run, which checks the positions again, because they may change or release
      // may run before run executes.
      if ((this.source == null) || (this.header == null))
      {
        return;
      }

      if (this.axis == AXIS_X)
      {
        if (this.source.getViewPosition().x != this.header.getViewPosition().x)
          SwingUtilities.invokeLater(this);
      }
      else if (this.source.getViewPosition().y != this.header.getViewPosition().y)
      {
        SwingUtilities.invokeLater(this);
      }
    }

    @Override
    public void run()
    {
      if ((this.source == null) || (this.header == null))
      {
        return;
      }

      Point sourcePosition = this.source.getViewPosition();
      Point headerPosition = this.header.getViewPosition();

      if (this.axis == AXIS_X)
      {
        if (sourcePosition.x != headerPosition.x)
          this.source.setViewPosition(new Point(headerPosition.x, sourcePosition.y));
      }
      else if (sourcePosition.y != headerPosition.y) {
        this.source.setViewPosition(new Point(sourcePosition.x, headerPosition.y));
      }
    }

    /**
     * After this call, stateChanged and run both return early on the null checks.
     */
    public void release()
    {
      if (this.header != null) {
        this.header.removeChangeListener(this);
      }
      this.header = null;
      this.source = null;
    }
  }

  /**
   * A JLabel that sits in the edited cell as the table's editor. It takes the renderer's preferred
   * size, forwards mouse events and key bindings to the delegate, re-targets key events to the
   * delegate's component, and passes each editing call straight through.
   */
  private class CellEditorWrapper extends JLabel
    implements TableCellEditor
  {
    private MouseKeyCellEditor delegate;
    JComponent editorComponent;
    private Component rendererComponent;

    CellEditorWrapper(MouseKeyCellEditor delegate)
    {
      this.delegate = delegate;
      this.editorComponent = null;
      this.rendererComponent = null;

      // key, mouse and mouse-motion events
      enableEvents(56L);
    }

    MouseKeyCellEditor getDelegate()
    {
      return this.delegate;
    }

    @Override
    protected void processMouseEvent(MouseEvent event)
    {
      forwardMouseEvent(event);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent event)
    {
      forwardMouseEvent(event);
    }

    @Override
    protected void processKeyEvent(KeyEvent event)
    {
      forwardKeyEvent(event);
    }

    private void forwardMouseEvent(MouseEvent event)
    {
      if (this.delegate != null)
        this.delegate.handleMouseEvent(event);
    }

    private void forwardKeyEvent(KeyEvent event)
    {
      // Needs getTableCellEditorComponent to have run first; the copy keeps the original id, time,
      // modifiers, key code and character but uses the editor component as its source.
      KeyEvent retargeted = new KeyEvent(this.editorComponent, event.getID(), event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar());

      this.editorComponent.dispatchEvent(retargeted);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke keyStroke,  KeyEvent event, int condition, boolean pressed)
    {
      // Clipboard shortcuts return false here, so the delegate never receives them and other
      // bindings can act on them.
      if (isClipboardShortcut(event))
        return false;
      return this.delegate.handleKeyBinding(keyStroke, event, condition, pressed);
    }

    // Ctrl+X, Ctrl+C or Ctrl+V pressed
    private boolean isClipboardShortcut( KeyEvent event)
    {
      int keyCode = event.getKeyCode();
      return (event.isControlDown()) && (event.getID() == KeyEvent.KEY_PRESSED) && ((keyCode == KeyEvent.VK_X) || (keyCode == KeyEvent.VK_C) || (keyCode == KeyEvent.VK_V));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,  Object value,  boolean isSelected,  int row,  int column)
    {
      // The prepared renderer is kept only for sizing; the delegate's component is stored for the
      // popup and key forwarding.
      this.rendererComponent = table.prepareRenderer(table.getCellRenderer(row, column), row, column);

      this.editorComponent = ((JComponent)this.delegate.getTableCellEditorComponent(table, value, isSelected, row, column));

      Color background = table.getBackground();
      // Foreground and background are both set to the table background, so the label draws as an
      // empty cell.
      setForeground(background);
      setBackground(background);

      return this;
    }

    @Override
    public Dimension getPreferredSize()
    {
      // Uses the rendered value's size once a renderer exists, so the row is sized for the cell
      // content rather than for the editor.
      Dimension size;
      if (this.rendererComponent != null)
        size = this.rendererComponent.getPreferredSize();
      else
        size = super.getPreferredSize();
      return size;
    }

    @Override
    public Object getCellEditorValue()
    {
      return this.delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject event)
    {
      return this.delegate.isCellEditable(event);
    }

    @Override
    public boolean shouldSelectCell(EventObject event)
    {
      return this.delegate.shouldSelectCell(event);
    }

    @Override
    public boolean stopCellEditing()
    {
      return this.delegate.stopCellEditing();
    }

    @Override
    public void cancelCellEditing()
    {
      this.delegate.cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(CellEditorListener listener)
    {
      this.delegate.addCellEditorListener(listener);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener listener)
    {
      this.delegate.removeCellEditorListener(listener);
    }
  }
}
