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
  private EditorSelectionTracker selectionManager;
  private Color backgroundColor;
  private Color alternateBackground;
  private Color selectionColor;
  private boolean selectionEnabled;
  private Vector selectionListeners;
  private PopupPanel editorPopup;
  private TableCellEditor wrappedEditor;
  private Vector nestedTables;
  int selectionHeaderMode;
  private boolean wrapEditors;
  private boolean popupEnabled;
  private ViewportSyncListener viewportSyncListener;

  public SelectionHeaderTable()
  {
    // Mode 4 builds no headers, and nothing is built until setSelectionHeaders is called.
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

  public SelectionHeaderTable(TableModel paramTableModel, TableColumnModel paramTableColumnModel, ListSelectionModel paramListSelectionModel)
  {
    super(paramTableModel, paramTableColumnModel, paramListSelectionModel);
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

  public SelectionHeaderTable(TableModel paramTableModel)
  {
    this(paramTableModel, null, null);
  }

  public RowHeaderTable createRowHeader(SelectionHeaderTable paramSelectionHeaderTable)
  {
    return new RowHeaderTable(paramSelectionHeaderTable);
  }

  protected ResizableTableHeader createColumnHeader(SelectionHeaderTable paramSelectionHeaderTable, TableColumnModel paramTableColumnModel)
  {
    return new ResizableTableHeader(paramSelectionHeaderTable, paramTableColumnModel);
  }

  /**
   * Stops through the unwrapped editor, so a wrapped delegate does the commit. With no edit in
   * progress this returns true.
   */
  public boolean stopEditing()
  {
    if (isEditing())
      return getUnwrappedCellEditor().stopCellEditing();
    return true;
  }

  public int getSelectedHeaderRow()
  {
    int i = -1;

    if (this.selectionManager != null)
    {
      i = this.selectionManager.getFirstSelectedIndex();

      // An index past the last row is reported as no selection.
      if (i >= getRowCount())
        i = -1;
    }
    return i;
  }

  public int getSelectedHeaderColumn()
  {
    int i = -1;

    if (this.selectionManager != null)
    {
      i = this.selectionManager.getSecondSelectedIndex();

      // An index past the last column is reported as no selection.
      if (i >= getColumnCount())
        i = -1;
    }
    return i;
  }

  public boolean isAllSelected()
  {
    boolean bool = false;

    if (this.selectionManager != null)
    {
      bool = this.selectionManager.isThirdEditorActive();
    }

    return bool;
  }

  public void setSelectionEnabled(boolean paramBoolean)
  {
    this.selectionEnabled = paramBoolean;
  }

  public boolean isSelectionEnabled()
  {
    return this.selectionEnabled;
  }

  /**
   * Mode 3 builds column header, row header and a select-all corner; 0 builds only the column
   * header; 1 builds only the row header. Any other value removes all headers and builds none.
   */
  public void setSelectionHeaders(int paramInt)
  {
    this.selectionHeaderMode = paramInt;

    // Dropping the tracker here means registerHeader starts a new one holding only the headers
    // built below.
    if (paramInt != 3)
    {
      setTableHeader(null);
      setRowHeader(null);
      this.selectionManager = null;
    }

    if ((paramInt == 3) || (paramInt == 0))
    {
      ResizableTableHeader localColumnHeaderTable = createColumnHeader(this, getColumnModel());
      registerHeader(localColumnHeaderTable);
      setTableHeader(localColumnHeaderTable);
    }

    RowHeaderTable localObject1 = null;

    if ((paramInt == 3) || (paramInt == 1))
    {
      localObject1 = createRowHeader(this);
      registerHeader(localObject1);
      setRowHeader(localObject1);
    }

    // This relies on the row header created just above for mode 3.
    if (paramInt == 3)
    {
      TableColumnModel localTableColumnModel = localObject1.getColumnModel();
      SelectAllHeader localObject2 = new SelectAllHeader(this, localTableColumnModel);
      registerHeader(localObject2);
      localObject1.setTableHeader(localObject2);
    }
  }

  public int getSelectionHeaderMode()
  {
    return this.selectionHeaderMode;
  }

  /**
   * With a row header present, selection goes through the header's coordinates instead of
   * selecting the rows directly.
   */
  public void selectRows(int paramInt1, int paramInt2)
  {
    NdBaseObject.advAssert(paramInt2 > 0);

    RowHeaderTable localRowHeaderTable = getRowHeader();

    if (localRowHeaderTable != null)
      localRowHeaderTable.setCoords(paramInt1, paramInt2);
    else
      selectRowRange(paramInt1, paramInt2);
  }

  /**
   * The range covers count rows starting at start, across all columns. For example, start 2 and
   * count 3 selects rows 2 to 4. Nothing is selected or fired if the current edit cannot be
   * stopped.
   */
  void selectRowRange(int paramInt1, int paramInt2)
  {
    if (commitEditing())
    {
      setRowSelectionInterval(paramInt1, paramInt1 + paramInt2 - 1);
      int i = getColumnCount();

      if (i > 0)
        setColumnSelectionInterval(0, i - 1);
      fireSelectionEvent(0, paramInt1, paramInt2);
    }
  }

  public void selectColumns(int paramInt1, int paramInt2)
  {
    NdBaseObject.advAssert(paramInt2 > 0);

    ResizableTableHeader localColumnHeaderTable = (ResizableTableHeader)getTableHeader();

    if (localColumnHeaderTable != null)
      localColumnHeaderTable.setCoords(paramInt1, paramInt2);
    else
      selectColumnRange(paramInt1, paramInt2);
  }

  /**
   * Mirrors selectRowRange: count columns from start, across all rows, only after the edit stops.
   */
  void selectColumnRange(int paramInt1, int paramInt2)
  {
    if (commitEditing())
    {
      setColumnSelectionInterval(paramInt1, paramInt1 + paramInt2 - 1);
      int i = getRowCount();

      if (i > 0)
        setRowSelectionInterval(0, i - 1);
      fireSelectionEvent(1, paramInt1, paramInt2);
    }
  }

  public void selectAllCells()
  {
    if (commitEditing())
    {
      selectAll();
      fireSelectionEvent(2, -1, 0);
    }
  }

  public void notifySelectionCleared()
  {
    fireSelectionEvent(3, -1, 0);
  }

  /**
   * Checked in order: row header, column header, select-all, then nothing. The type codes 0 to 3
   * match those sent by fireSelectionEvent. A count of 0 forces the index to -1.
   */
  public TableHeaderSelectionEvent getSelectionState()
  {
    int i = -1;
    int j = 0;
    int m = getSelectedHeaderRow();

    if (m != -1)
    {
      i = 0;
      j = getSelectedRowCount();
    }
    else
    {
      m = getSelectedHeaderColumn();

      if (m != -1)
      {
        i = 1;
        j = getSelectedColumnCount();
      }
      else if (isAllSelected())
      {
        i = 2;
      }
      else
      {
        i = 3;
      }
    }

    if (j == 0)
      m = -1;
    return new TableHeaderSelectionEvent(this, i, m, j);
  }

  /**
   * Adding a listener twice has no effect.
   */
  public synchronized void addSelectionListener(ItemChangeListener paramItemChangeListener)
  {
    if (!this.selectionListeners.contains(paramItemChangeListener))
      this.selectionListeners.addElement(paramItemChangeListener);
  }

  public synchronized void removeSelectionListener(ItemChangeListener paramItemChangeListener)
  {
    if (this.selectionListeners.contains(paramItemChangeListener))
      this.selectionListeners.removeElement(paramItemChangeListener);
  }

  private boolean commitEditing()
  {
    return stopEditing();
  }

  /**
   * One event object is shared by all listeners, called in the order they were added.
   */
  private void fireSelectionEvent(int paramInt1, int paramInt2, int paramInt3)
  {
    if (!this.selectionListeners.isEmpty())
    {
      TableHeaderSelectionEvent localTableHeaderSelectionEvent = new TableHeaderSelectionEvent(this, paramInt1, paramInt2, paramInt3);

      for (int i = 0; i < this.selectionListeners.size(); i++)
      {
        ((ItemChangeListener) this.selectionListeners.elementAt(i)).itemChanged(localTableHeaderSelectionEvent);
      }
    }
  }

  public void setBackgroundColor(Color paramColor)
  {
    this.backgroundColor = paramColor;
  }

  public Color getBackgroundColor()
  {
    // A null color falls back to the table's own background; the getters below fall back the same
    // way.
    if (this.backgroundColor == null)
      return getBackground();
    return this.backgroundColor;
  }

  public void setSelectionColor(Color paramColor)
  {
    this.selectionColor = paramColor;
  }

  protected Color getSelectionColor()
  {
    if (this.selectionColor == null)
      return getSelectionBackground();
    return this.selectionColor;
  }

  public void setAlternateBackground(Color paramColor)
  {
    this.alternateBackground = paramColor;
  }

  protected Color getAlternateBackground()
  {
    if (this.alternateBackground == null)
      return getBackground();
    return this.alternateBackground;
  }

  private void registerHeader(CellHost paramCellHost)
  {
    // The tracker is created on the first header registered.
    if (this.selectionManager == null)
      this.selectionManager = new EditorSelectionTracker(this);
    this.selectionManager.addEditor(paramCellHost);
  }

  protected EditorSelectionTracker getSelectionManager()
  {
    return this.selectionManager;
  }

  public void setRowHeader(RowHeaderTable paramRowHeaderTable)
  {
    this.rowHeader = paramRowHeaderTable;

    addNestedTable(paramRowHeaderTable);
  }

  public RowHeaderTable getRowHeader()
  {
    return this.rowHeader;
  }

  public void addNestedTable(NestedTable paramNestedTable)
  {
    if ((paramNestedTable != null) && (!this.nestedTables.contains(paramNestedTable)))
      this.nestedTables.addElement(paramNestedTable);
  }

  @Override
  public void invalidateCell(int paramInt1, int paramInt2)
  {
    super.invalidateCell(paramInt1, paramInt2);
    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        // Nested tables are told only column 0 of the same row.
        CellSizeTable localCellSizeTable = (CellSizeTable)this.nestedTables.elementAt(j);
        localCellSizeTable.invalidateCell(paramInt1, 0);
      }
    }
  }

  @Override
  protected int getHeaderRowCount()
  {
    // A row header counts as one header row.
    if (this.rowHeader != null)
      return 1;
    return super.getHeaderRowCount();
  }

  @Override
  public Dimension measureCell(int paramInt1, int paramInt2)
  {
    // The renderer is laid out at the table's full width first, so a renderer whose height depends
    // on width is measured for that width.
    if (this.wrapEditors)
    {
      Object localObject = getValueAt(paramInt1, paramInt2);
      Component localComponent = getCellRenderer(paramInt1, paramInt2).getTableCellRendererComponent(this, localObject, false, false, paramInt1, paramInt2);

      localComponent.setBounds(new Rectangle(0, 0, getWidth(), 100));
      localComponent.validate();
      return localComponent.getPreferredSize();
    }
    return super.measureCell(paramInt1, paramInt2);
  }

  public Dimension getRendererPreferredSize(int paramInt1, int paramInt2)
  {
    return measureCell(paramInt1, paramInt2);
  }

  @Override
  public void tableChanged(TableModelEvent paramTableModelEvent)
  {
    super.tableChanged(paramTableModelEvent);
    notifyNestedTables(paramTableModelEvent);
  }

  @Override
  protected void configureEnclosingScrollPane()
  {
    super.configureEnclosingScrollPane();

    Container localContainer = getParent();

    // Acts only when this table is the view of the enclosing scroll pane's viewport.
    if ((localContainer instanceof JViewport))
    {
      Container localContainer1 = localContainer.getParent();

      if ((localContainer1 instanceof JScrollPane))
      {
        JScrollPane localObject = (JScrollPane)localContainer1;
        JViewport localJViewport = localObject.getViewport();

        if ((localJViewport == null) || (localJViewport.getView() != this))
        {
          return;
        }

        RowHeaderTable localRowHeaderTable = getRowHeader();
        if (localRowHeaderTable != null)
        {
          Dimension localDimension = localRowHeaderTable.getPreferredScrollableViewportSize();
          // The row header's viewport is only as wide as its minimum cell size.
          localDimension.width = localRowHeaderTable.getMinimumCellSize();
          localRowHeaderTable.setPreferredScrollableViewportSize(localDimension);
          localObject.setRowHeaderView(localRowHeaderTable);

          // The listener registers itself with the scroll pane, which keeps it alive.
          if (this.viewportSyncListener != null)
            this.viewportSyncListener.detach();
          this.viewportSyncListener = new ViewportSyncListener(localObject);

          if (getTableHeader() != null)
            localObject.setCorner("UPPER_LEFT_CORNER", localRowHeaderTable.getTableHeader());
        }
      }
    }
  }

  public void setWrapEditors(boolean paramBoolean)
  {
    this.wrapEditors = paramBoolean;
  }

  public boolean isWrapEditors()
  {
    return this.wrapEditors;
  }

  public MouseKeyCellEditor getNdCellEditor(int paramInt1, int paramInt2)
  {
    // Every editor must be a MouseKeyCellEditor, or this cast fails.
    return (MouseKeyCellEditor)super.getCellEditor(paramInt1, paramInt2);
  }

  public Component getWrappedEditorComponent()
  {
    TableCellEditor localTableCellEditor = getCellEditor();

    // Returns null unless the current editor is the wrapper, and before the wrapper has been asked
    // for its component.
    if ((localTableCellEditor != null) && ((localTableCellEditor instanceof CellEditorWrapper)))
      return ((CellEditorWrapper)localTableCellEditor).editorComponent;
    return null;
  }

  public MouseKeyCellEditor getUnwrappedCellEditor()
  {
    TableCellEditor localTableCellEditor = getCellEditor();

    MouseKeyCellEditor localObject;
    if ((localTableCellEditor != null) && ((localTableCellEditor instanceof CellEditorWrapper)))
      localObject = ((CellEditorWrapper)localTableCellEditor).getDelegate();
    else
      localObject = (MouseKeyCellEditor)localTableCellEditor;
    return localObject;
  }

  @Override
  public TableCellEditor getCellEditor(int paramInt1, int paramInt2)
  {
    TableCellEditor localObject;

    // One wrapper is built around the editor of the first cell asked for, and that same wrapper is
    // returned for every cell afterwards.
    if (this.wrapEditors)
    {
      if (this.wrappedEditor == null)
      {
        this.wrappedEditor = new CellEditorWrapper(getNdCellEditor(paramInt1, paramInt2));
      }

      localObject = this.wrappedEditor;
    }
    else
    {
      localObject = getNdCellEditor(paramInt1, paramInt2);
    }

    return localObject;
  }

  public void setPopupEnabled(boolean paramBoolean)
  {
    this.popupEnabled = paramBoolean;
    if (this.editorPopup != null)
      this.editorPopup.setUseLayeredPane(paramBoolean);
  }

  private void showEditorPopup(MouseKeyCellEditor paramMouseKeyCellEditor, int paramInt1, int paramInt2, EventObject paramEventObject)
  {
    Component localComponent = paramMouseKeyCellEditor.getTableCellEditorComponent(this, getValueAt(paramInt1, paramInt2), isCellSelected(paramInt1, paramInt2), paramInt1, paramInt2);

    if (this.editorPopup == null)
    {
      this.editorPopup = new PopupPanel();
      this.editorPopup.setUseLayeredPane(this.popupEnabled);
    }

    // The popup is never smaller than the cell. The reference size is the renderer's preferred
    // size.
    Rectangle localRectangle = getCellRect(paramInt1, paramInt2, false);
    Dimension localDimension = localRectangle.getSize();
    this.editorPopup.setMinimumSize(localDimension);
    this.editorPopup.setReferenceSize(getRendererPreferredSize(paramInt1, paramInt2));
    this.editorPopup.showOver(this, (JComponent)localComponent, localRectangle.x, localRectangle.y);
    // The event that started editing reaches the delegate only after the popup is shown.
    paramMouseKeyCellEditor.handleEditEvent(paramEventObject);
  }

  @Override
  public boolean editCellAt(int paramInt1, int paramInt2, EventObject paramEventObject)
  {
    return editCellWithPopup(paramInt1, paramInt2, paramEventObject, true);
  }

  /**
   * Every nested table's editor is stopped first. A nested non-SelectionHeaderTable whose editor
   * refuses to stop prevents editing here. When showPopup is true, repaint is suppressed and the
   * popup is sized on a later event-queue turn.
   */
  public boolean editCellWithPopup(int paramInt1, int paramInt2, EventObject paramEventObject, boolean paramBoolean)
  {
    boolean bool = true;

    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        CellSizeTable localCellSizeTable = (CellSizeTable)this.nestedTables.elementAt(j);
        if ((localCellSizeTable instanceof SelectionHeaderTable))
          ((SelectionHeaderTable)localCellSizeTable).stopEditing();
        else
        {
          CellEditor localCellEditor = localCellSizeTable.getCellEditor();
          if ((localCellEditor != null) && (!localCellEditor.stopCellEditing()))
          {
            bool = false;
          }
        }
      }

    }

    if ((bool) && (super.editCellAt(paramInt1, paramInt2, paramEventObject)))
    {
      if (this.wrapEditors)
      {
        MouseKeyCellEditor localMouseKeyCellEditor = getNdCellEditor(paramInt1, paramInt2);

        // Super has already installed the editor. If the delegate rejects this event, the editor
        // is removed again and false is returned.
        if ((localMouseKeyCellEditor != null) && (localMouseKeyCellEditor.isCellEditable(paramEventObject)))
        {
          if (paramBoolean)
            setSuppressRepaint(true);
          showEditorPopup(localMouseKeyCellEditor, paramInt1, paramInt2, paramEventObject);

          if (paramBoolean)
          {
            // Both flags are false, so the row and column may only grow to fit the popup.
            scheduleEditorPopup(paramInt1, paramInt2, false, false);
          }
          return true;
        }
        removeEditor();
        return false;
      }return true;
    }if (NdSystemProperties.isUsingSwing111())
    {
      repaint(getCellRect(paramInt1, paramInt2, false));
    }

    return false;
  }

  public void scheduleEditorPopup(final int paramInt1, final int paramInt2, final boolean forcePopupWidth, final boolean forcePopupHeight)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        applyPopupSize(paramInt1, paramInt2, forcePopupWidth, forcePopupHeight);
      }
    });
  }

  /**
   * Runs later, after the popup has been shown and laid out, so its size is final here. The popup
   * must already exist; showEditorPopup creates it.
   */
  final void applyPopupSize(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
  {
    boolean i = false;

    int j = this.editorPopup.getSize().width;
    int k;

    if (paramBoolean2)
      k = this.editorPopup.getPreferredSize().height;
    else
      k = this.editorPopup.getSize().height;

    // Without forcePopupWidth the column only grows to the popup width; with it the width is set
    // exactly. For example, a preferred width of 80 with a 120-wide popup becomes 120, and a
    // 60-wide popup leaves 80 unless width is forced.
    if (((!paramBoolean1) && (getColumnModel().getColumn(paramInt2).getPreferredWidth() < j)) || ((paramBoolean1) && (getColumnModel().getColumn(paramInt2).getPreferredWidth() != j)))
    {
      getColumnModel().getColumn(paramInt2).setPreferredWidth(j);
      i = true;
    }

    // Row height follows the same rule: it only grows, unless forcePopupHeight is set. A forced
    // height also resizes the popup to the height the row actually got.
    if (((!paramBoolean2) && (getRowHeight(paramInt1) < k)) || ((paramBoolean2) && (getRowHeight(paramInt1) != k)))
    {
      adjustRowHeight(paramInt1, paramInt2, k);
      if (paramBoolean2)
      {
        int m = getRowHeight(paramInt1);
        Dimension localDimension = new Dimension(j, m);
        this.editorPopup.setMinimumSize(localDimension);
        this.editorPopup.setSize(localDimension);
      }
      i = true;
    }

    if (i)
    {
      Rectangle localRectangle = getCellRect(paramInt1, paramInt2, false);
      this.editorPopup.positionLater(this, localRectangle.x, localRectangle.y, this.editorPopup.getSize());
    }
    // Cleared on every call, even when nothing changed size.
    setLayoutPending(false);
  }

  public void adjustRowHeight(int paramInt1, int paramInt2, int paramInt3)
  {
    applyRowHeight(paramInt1, paramInt3);
    resetRowState(paramInt1);
    // Every row from this one to the last is invalidated, because rows below shift when this
    // height changes.
    invalidateRegion(paramInt1, getRowCount() - 1, 0, getColumnCount() - 1);
    updateCellSizes();
    fireCellSizeChanged();
    notifyNestedTables(null);
  }

  protected void resetCellSize(int paramInt1, int paramInt2)
  {
    int i = getRowHeight(paramInt1);
    resetRowHeight(paramInt1);
    updateCellSizes();
    // Listeners and nested tables hear of it only when the height really changed.
    if (getRowHeight(paramInt1) != i)
    {
      fireCellSizeChanged();
      notifyNestedTables(null);
    }
  }

  protected void notifyNestedTables(TableModelEvent paramTableModelEvent)
  {
    if (this.nestedTables != null)
    {
      int i = this.nestedTables.size();

      for (int j = 0; j < i; j++)
      {
        CellSizeTable localCellSizeTable = (CellSizeTable)this.nestedTables.elementAt(j);
        TableModelEvent localTableModelEvent = paramTableModelEvent;
        // With no event, each nested table gets a change event built on its own model, spanning
        // every column of this table.
        if (localTableModelEvent == null)
          localTableModelEvent = new CellChangeEvent(localCellSizeTable.getModel(), -1, -1, 0, getColumnCount() - 1, 0);

        localCellSizeTable.tableChanged(localTableModelEvent);
      }
    }
  }

  @Override
  public void removeEditor()
  {
    super.removeEditor();
    // Hiding the popup here ends any popup edit together with the table's own editor.
    if (this.editorPopup != null)
      this.editorPopup.hide();
  }

  @Override
  public void dispose()
  {
    if (this.editorPopup != null)
      this.editorPopup.clearContent();
    this.wrappedEditor = null;
    this.rowHeader = null;

    if (this.selectionManager != null)
      this.selectionManager.dispose();
    super.dispose();
  }

  /**
   * Corner header whose click on any column selects every cell. It cannot be reordered or resized,
   * and it shows no icon.
   */
  private static class SelectAllHeader extends ResizableTableHeader {
    SelectAllHeader(SelectionHeaderTable paramSelectionHeaderTable, TableColumnModel paramTableColumnModel) {
      super(paramSelectionHeaderTable, paramTableColumnModel);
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
    protected void selectColumn(int paramInt)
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
   * Keeps the two synchronizers attached to whichever viewport, row header and column header the
   * scroll pane currently holds.
   */
  private static class ViewportSyncListener
    implements PropertyChangeListener
  {
    private JScrollPane scrollPane;
    private transient ViewportSynchronizer columnSync;
    private transient ViewportSynchronizer rowSync;

    ViewportSyncListener(JScrollPane paramJScrollPane)
    {
      this.scrollPane = paramJScrollPane;
      this.columnSync = new ViewportSynchronizer(paramJScrollPane.getViewport(), paramJScrollPane.getColumnHeader(), 1);

      this.rowSync = new ViewportSynchronizer(paramJScrollPane.getViewport(), paramJScrollPane.getRowHeader(), 2);

      paramJScrollPane.addPropertyChangeListener(this);
    }

    public void detach()
    {
      this.columnSync.release();
      this.rowSync.release();

      // After detaching, this listener must not be used again.
      this.scrollPane.removePropertyChangeListener(this);
      this.scrollPane = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent)
    {
      String newprop = paramPropertyChangeEvent.getPropertyName();

      if (newprop.equals("viewport"))
      {
        // The new value may be null; the synchronizers then do nothing until it is set again.
        this.columnSync.setSource((JViewport)paramPropertyChangeEvent.getNewValue());
        this.rowSync.setSource((JViewport)paramPropertyChangeEvent.getNewValue());
      }
      else if (newprop.equals("rowHeader"))
      {
        this.rowSync.setHeader((JViewport)paramPropertyChangeEvent.getNewValue());
      }
      else if (newprop.equals("columnHeader"))
      {
        this.columnSync.setHeader((JViewport)paramPropertyChangeEvent.getNewValue());
      }
    }
  }

  /**
   * Copies the header viewport's position along one axis into the main viewport, so scrolling a
   * header scrolls the table.
   */
  private static class ViewportSynchronizer
    implements ChangeListener, Runnable
  {
    public static final int AXIS_X = 1;
    public static final int AXIS_Y = 2;
    private JViewport source;
    private JViewport header;
    private int axis;

    ViewportSynchronizer(JViewport paramJViewport1, JViewport paramJViewport2, int paramInt)
    {
      this.source = paramJViewport1;
      this.header = paramJViewport2;
      this.axis = paramInt;

      if (paramJViewport2 != null)
        paramJViewport2.addChangeListener(this);
    }

    public void setSource(JViewport paramJViewport)
    {
      this.source = paramJViewport;
    }

    public void setHeader(JViewport paramJViewport)
    {
      if (this.header != null)
        this.header.removeChangeListener(this);

      this.header = paramJViewport;

      if (this.header != null)
        this.header.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent paramChangeEvent)
    {
      if ((this.source == null) || (this.header == null))
      {
        return;
      }

      if (this.axis == 1)
      {
        // Only a mismatch on this synchronizer's own axis schedules a sync.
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
      // Positions are read again when the sync runs, so a request that has gone stale does
      // nothing.
      if ((this.source == null) || (this.header == null))
      {
        return;
      }

      Point localPoint1 = this.source.getViewPosition();
      Point localPoint2 = this.header.getViewPosition();

      if (this.axis == 1)
      {
        if (localPoint1.x != localPoint2.x)
          this.source.setViewPosition(new Point(localPoint2.x, localPoint1.y));
      }
      else if (localPoint1.y != localPoint2.y) {
        this.source.setViewPosition(new Point(localPoint1.x, localPoint2.y));
      }
    }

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
   * A label placed in the cell while the real editor runs in the popup. Mouse events go to the
   * delegate, and key events are re-sent to the editor component.
   */
  private class CellEditorWrapper extends JLabel
    implements TableCellEditor
  {
    private MouseKeyCellEditor delegate;
    JComponent editorComponent;
    private Component rendererComponent;

    CellEditorWrapper(MouseKeyCellEditor paramMouseKeyCellEditor)
    {
      this.delegate = paramMouseKeyCellEditor;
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
    protected void processMouseEvent(MouseEvent paramMouseEvent)
    {
      forwardMouseEvent(paramMouseEvent);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent paramMouseEvent)
    {
      forwardMouseEvent(paramMouseEvent);
    }

    @Override
    protected void processKeyEvent(KeyEvent paramKeyEvent)
    {
      forwardKeyEvent(paramKeyEvent);
    }

    private void forwardMouseEvent(MouseEvent paramMouseEvent)
    {
      if (this.delegate != null)
        this.delegate.handleMouseEvent(paramMouseEvent);
    }

    private void forwardKeyEvent(KeyEvent paramKeyEvent)
    {
      // The key event is re-targeted at the editor component, which exists only after
      // getTableCellEditorComponent.
      KeyEvent localKeyEvent = new KeyEvent(this.editorComponent, paramKeyEvent.getID(), paramKeyEvent.getWhen(), paramKeyEvent.getModifiers(), paramKeyEvent.getKeyCode(), paramKeyEvent.getKeyChar());

      this.editorComponent.dispatchEvent(localKeyEvent);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke paramKeyStroke,  KeyEvent paramKeyEvent, int paramInt, boolean paramBoolean)
    {
      // Returning false leaves clipboard shortcuts to other key bindings instead of the delegate.
      if (isClipboardShortcut(paramKeyEvent))
        return false;
      return this.delegate.handleKeyBinding(paramKeyStroke, paramKeyEvent, paramInt, paramBoolean);
    }

    // Ctrl+X, Ctrl+C or Ctrl+V pressed
    private boolean isClipboardShortcut( KeyEvent paramKeyEvent)
    {
      int k = paramKeyEvent.getKeyCode();
      return (paramKeyEvent.isControlDown()) && (paramKeyEvent.getID() == 401) && ((k == 88) || (k == 67) || (k == 86));
    }

    @Override
    public Component getTableCellEditorComponent(JTable paramJTable,  Object paramObject,  boolean paramBoolean,  int paramInt1,  int paramInt2)
    {
      this.rendererComponent = paramJTable.prepareRenderer(paramJTable.getCellRenderer(paramInt1, paramInt2), paramInt1, paramInt2);

      this.editorComponent = ((JComponent)this.delegate.getTableCellEditorComponent(paramJTable, paramObject, paramBoolean, paramInt1, paramInt2));

      Color localColor = paramJTable.getBackground();
      // Foreground equals background, so the label's own text is invisible.
      setForeground(localColor);
      setBackground(localColor);

      return this;
    }

    @Override
    public Dimension getPreferredSize()
    {
      Dimension localDimension;
      // The row is sized as the renderer would draw it, not by the label.
      if (this.rendererComponent != null)
        localDimension = this.rendererComponent.getPreferredSize();
      else
        localDimension = super.getPreferredSize();
      return localDimension;
    }

    @Override
    public Object getCellEditorValue()
    {
      return this.delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject paramEventObject)
    {
      return this.delegate.isCellEditable(paramEventObject);
    }

    @Override
    public boolean shouldSelectCell(EventObject paramEventObject)
    {
      return this.delegate.shouldSelectCell(paramEventObject);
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
    public void addCellEditorListener(CellEditorListener paramCellEditorListener)
    {
      this.delegate.addCellEditorListener(paramCellEditorListener);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener paramCellEditorListener)
    {
      this.delegate.removeCellEditorListener(paramCellEditorListener);
    }
  }
}
