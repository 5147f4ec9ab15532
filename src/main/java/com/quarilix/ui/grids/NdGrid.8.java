package com.quarilix.ui.grids;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdControlEditable;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdVirtualControl;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class NdGrid extends NdComponent implements NdVirtualGridContainer {

  private transient NdGridListener gridListener = null;
  private transient NdGridCellListener cellListener = null;
  private transient NdGridCellPos currentCell = new NdGridCellPos(1, (-1), 1, (-1));
  private transient boolean cellEditing = false;
  private transient InputCanvas canvas = null;
  private int focusCol = -1;
  private int focusRow = -1;
  private transient boolean hasFocus = false;
  private transient int pendingState = 0;
  
  private NdLabel defaultControl;
  private static NdGridCellSpan defaultCellSpan;
  private NdGridContentProvider contentProvider = null;
  private NdGridCellSpanProvider cellSpanProvider = null;
  private NdGridSepProvider sepProvider = null;
  private NdGridRowResizeHandler rowResizeHandler = null;
  private NdGridColResizeHandler colResizeHandler = null;
  private NdGridSeparator headerSeparator = null;
  private NdGridSeparator colSeparator = null;
  private int selectionMode = 0;
  private boolean circulateOnEnter = true;
  
  AbstractGridWindow rowAxis;
  GridCellBlock[][] cellBlocks;
  transient Object drawLock;

  private transient NdGridCellPos cellPosScratch;

  private transient long lastKeyTime = 0L;
  private transient int lastKeyCode = -1;

  /**
   * Every key event first moves the current cell to the focus position, so the control that
   * receives the key is always the one at focusRow and focusCol.
   */
  void handleKeyEvent(KeyEvent evt) {
    boolean shift = evt.isShiftDown();
    boolean ctrl = evt.isControlDown();
    NdGridCellPos gc = new NdGridCellPos(focusRow, focusCol);
    setCurrentCell(gc);
    switch (evt.getID()) {
      case KeyEvent.KEY_TYPED:
        if (currentCell.isValid())
          dispatchKeyToCurrentControl(evt);
        break;
      case KeyEvent.KEY_PRESSED:
        switch (evt.getKeyCode()) {
          case 9: {
            if (! ctrl) {
              handleKeyNavigation(evt);
            }
            else if (currentCell.isValid()) {
              // Ctrl+Tab is passed on to the cell control with the Ctrl bit removed, so the
              // control sees a plain Tab. A Tab without Ctrl moves between cells instead.
              evt.setModifiers(evt.getModifiers() & ~KeyEvent.CTRL_MASK);
              dispatchKeyToCurrentControl(evt);
            }
            // Tab returns here, so it never reaches the general dispatch after the inner switch.
            return;
          }
          case 10:
            if (currentCell.isValid() ) {
              dispatchKeyToCurrentControl(evt);
              postActivateEvent(currentCell);
            }
            // The control gets Enter first. Only if it leaves the event unconsumed does Enter move
            // to another cell, or get swallowed when circulateOnEnter is off.
            if (! evt.isConsumed()) {
              if (circulateOnEnter) {
                handleKeyNavigation(evt);
              }
              else {
                evt.consume();
              }
            }
            break;
          case 32:
            startSelectionAt(gc, shift, ctrl);
            postSelectEvent();
            // In row mode, space moves the current cell to column index 0 of column type 1 once
            // the selection is updated.
            if (isRowMode()) {
              gc.colType = 1;
              gc.colIndex = 0;
            }
            setCurrentCell(gc);
            evt.consume();
            break;
          // The codes 33 to 40 are VK_PAGE_UP, VK_PAGE_DOWN, VK_END, VK_HOME, VK_LEFT, VK_UP,
          // VK_RIGHT and VK_DOWN. The control may consume them, for example to move its own caret,
          // before the grid navigates.
          case 33:
          case 34:
          case 35:
          case 36:
          case 37:
          case 38:
          case 39:
          case 40:
            if (currentCell.isValid())
              dispatchKeyToCurrentControl(evt);
            if (! evt.isConsumed())
              handleKeyNavigation(evt);
            break;
        }
        // Every pressed key except Tab reaches this dispatch, including the ones the cases above
        // handled.
        if (currentCell.isValid())
          dispatchKeyToCurrentControl(evt);
        break;
      case KeyEvent.KEY_RELEASED:
        // Key release clears the last-key code and time. Releasing space also clears pendingState.
        lastKeyCode = -1;
        lastKeyTime = 0;
        switch (evt.getKeyCode()) {
          case KeyEvent.VK_SPACE:
            pendingState = 0;
            break;
        }
        if (currentCell.isValid()) {
          dispatchKeyToCurrentControl(evt);
          resetCurrentControl();
        }
        break;
    }
  }

  @Override
  protected void processKeyEvent(KeyEvent evt) {
    int id = evt.getID();
    if (id == KeyEvent.KEY_RELEASED  ||  id == KeyEvent.KEY_PRESSED
            ||  id == KeyEvent.KEY_TYPED)
      handleKeyEvent(evt);
    super.processKeyEvent(evt);
  }

  /**
   * Subclasses that support dragging must override this method; the base version always throws.
   */
  protected void startDrag() {
    throw new Error(NdStrings.getString("StartDragMustBeOverriddenTo"));
  }

  public synchronized void addNdGridListener(NdGridListener l) {
    gridListener = NdGridListenerMulticast.combine(gridListener, l);
  }

  public synchronized void removeNdGridListener(NdGridListener l) {
    gridListener = NdGridListenerMulticast.remove(gridListener, l);
  }

  public synchronized void addNdGridCellListener(NdGridCellListener l) {
    cellListener = NdGridCellListenerChain.combine(cellListener, l);
  }

  public synchronized void removeNdGridCellListener(NdGridCellListener l) {
    cellListener = NdGridCellListenerChain.remove(cellListener, l);
  }

  public NdGridCellPos cellAtXY(int x, int y) {
    return getCellAt(x, y);
  }

  protected NdGridCellPos getComponentCell(Component comp) {
    // When cellPosScratch is set, it is returned for any component. Otherwise the cell under the
    // component's top-left corner is used.
    NdGridCellPos scratch = cellPosScratch;
    if (scratch != null)
      return scratch;
    Rectangle r = comp.getBounds();
    return getCellAt(r.x, r.y);
  }

  public Rectangle rectForControl(int col, int colSpan, int row, int rowSpan, boolean allowTruncated) {
    return visibleRectForCell(new NdGridCellPos(col, colSpan, row, rowSpan), allowTruncated);
  }

  public Rectangle rectForCell(int axis, int arrayIx, int block, int spanEndIx, boolean allowTruncated) {
    // The cell blocks are read under the AWT tree lock. axis and block must be valid indices into
    // cellBlocks.
    synchronized (getTreeLock()) {
      return cellBlocks[axis][block].rectForSpan(arrayIx, spanEndIx, allowTruncated);
    }
  }

  @Override
  public void processCurrentControlEvent(AWTEvent e) {
    NdGridCellPos gc, tgc;
    NdGridCellListener listener;
    // The current cell and listener are read under the grid's monitor. The listener is then called
    // without that monitor held.
    synchronized (this) {
      if (! currentCell.isValid())
        return;
      gc = new NdGridCellPos(currentCell);
      listener = cellListener;
    }
    tgc = gc;
    // When any fixed rows or columns have been set, the position is mapped by cellMapper before
    // the listener sees it.
    if (cellMapper != null)
      tgc = cellMapper.mapCell(gc);
    if (listener != null)
      listener.onCellEvent(tgc, e);
    resetCurrentControl();
  }

  @Override
  public void processCurrentControlUnusedEvent(AWTEvent e) {
    if (e instanceof KeyEvent) {
      KeyEvent ke = (KeyEvent) e;
      if (ke.getID() == KeyEvent.KEY_PRESSED) {
        handleKeyNavigation((KeyEvent) e);
      }
    }
  }

  @Override
  public boolean isControlInFocus(Component control) {
    // No control counts as focused unless the grid has focus and both focus indices are set. In
    // row mode no single cell control is ever in focus.
    if (! (hasFocus && focusRow != -1 && focusCol != -1))
      return false;
    if (isRowMode())
      return false;
    NdGridCellPos gcp = getComponentCell(control);
    if (gcp == null)
      return false;
    return cellIsInFocus(gcp);
  }

  @Override
  public boolean isControlInSelection(Component control) {
    // Selection modes 0 and 3 never report a control as selected.
    if ( (selectionMode == 0) || (selectionMode == 3) )
      return false;
    NdGridCellPos gcp = getComponentCell(control);
    return cellIsSelected(gcp);
  }
  
  @Override
  public boolean isControlInEdit(Component control) {
    NdGridCellPos gcp = getComponentCell(control);
    if (gcp == null)
      return false;
    return cellIsInEdit(gcp);
  }

  @Override
  public void startCurrentControlEdit() {
    if (! currentCell.isValid())
      return;
    // The control is sized to its visible rectangle, with truncation allowed, before startEdit.
    // All of this runs under drawLock.
    synchronized (drawLock) {
      cellEditing = true;
      Component c = getCellComponent2(currentCell);
      prepareControl(c, currentCell, visibleRectForCell(currentCell, true));
      if (c instanceof NdControlEditable) {
        ((NdControlEditable) c).startEdit();
      }
      resetControl(c);
    }
  }

  @Override
  public void endCurrentControlEdit() {
    if (currentCell.isValid()) {
      cellEditing = false;
      Component c = getCellComponent2(currentCell);
      if (c instanceof NdControlEditable) {
        ((NdControlEditable) c).endEdit();
      }
    }
    // With toolkit type 1, focus goes back to the input canvas; otherwise the grid takes it.
    if (NdUtil.getToolkitType() == 1)
      canvas.requestFocus();
    else
      requestFocus();
  }

  private void dispatchMouseToCurrentControl(MouseEvent evt) {
    Component c = getCellComponent2(currentCell);
    if (c == null)
      return;
    prepareControl(c, currentCell);
    if (c.isEnabled() ) {
      Rectangle r = visibleRectForCell(currentCell, false);
      if (r != null) {
        // The point is shifted into the control's coordinates and restored afterwards, so the
        // caller sees the original values. Example: a cell at (40,20) and a click at (55,30) reach
        // the control as (15,10).
        evt.translatePoint(-r.x, -r.y);
        c.dispatchEvent(evt);
        evt.translatePoint(+r.x, +r.y);
      }
    }
    resetControl(c);
  }

  private void dispatchKeyToCurrentControl(KeyEvent evt) {
    Component c = getCellComponent2(currentCell);
    if (c == null)
      return;
    prepareControl(c, currentCell);
    if (c.isEnabled())
      c.dispatchEvent(evt);
    resetControl(c);
  }

  /**
   * With no content provider, the grid has a default dimension, zero row heights and column
   * widths, and no cell components.
   */
  protected NdGridDimension callGetGridDimension() {
    NdGridDimension rc;
    if (contentProvider != null)
      rc = contentProvider.getGridDimension();
    else
      rc = new NdGridDimension();
    return rc;
  }

  public NdControl getDefaultControl() {
    if (defaultControl == null)
      defaultControl = new NdLabel();
    return defaultControl;
  }
  
  protected Component callGetCellComponent(NdGridCellPos gc, NdGridCellInfo cs) {
    if (contentProvider == null)
      return null;
    else
      return contentProvider.getCellComponent(gc, cs);
  }

  protected int callGetRowHeight(NdGridRowPos pos) {
    int rc;
    if (contentProvider != null)
      rc = contentProvider.getRowHeight(pos);
    else
      rc = 0;
    return rc;
  }

  protected int callGetColWidth(NdGridColPos pos) {
    int rc;
    if (contentProvider != null)
      rc = contentProvider.getColWidth(pos);
    else
      rc = 0;
    return rc;
  }

  protected NdGridCellSpan callGetCellSpan(NdGridCellPos pos) {
    NdGridCellSpan rc = null;
    if (cellSpanProvider != null)
      rc = cellSpanProvider.getCellSpan(pos);
    // A missing provider or a null span falls back to one all-false span, created once and shared
    // by every grid.
    if (rc == null) {
      if (defaultCellSpan == null)
        defaultCellSpan = new NdGridCellSpan(false, false, false, false);
      rc = defaultCellSpan;
    }
    return rc;
  }

  protected NdGridSeparator callGetRowSep(NdGridRowPos pos) {
    if (sepProvider == null)
      return null;
    else
      return sepProvider.getRowSeparator(pos);
  }

  protected NdGridSeparator callGetColSep(NdGridColPos pos) {
    if (sepProvider == null)
      return null;
    else
      return sepProvider.getColSeparator(pos);
  }

  protected void callSetRowHeight(NdGridRowPos pos, int height) {
    if (rowResizeHandler != null)
      rowResizeHandler.setRowHeight(pos, height);
  }

  protected void callSetColWidth(NdGridColPos pos, int width) {
    if (colResizeHandler != null)
      colResizeHandler.setColWidth(pos, width);
  }

  public synchronized void registerControl(NdVirtualControl control) {
  }

  public synchronized void unregisterControl(NdVirtualControl control) {
  }

  public int getFullWidth(int maxHeight) {
    return getFullSize(new Dimension(maxHeight, 0)).width;
  }

  public int getFullHeight(int maxWidth) {
    return getFullSize(new Dimension(0, maxWidth)).height;
  }

  // Canvas that forwards its mouse, key and focus input to the enclosing grid.
  class InputCanvas extends Canvas {
    InputCanvas() {
      enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
              | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }
    @Override
    protected void processMouseEvent(MouseEvent evt) {
      synchronized (this) {
        int id = evt.getID();
        if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED)
          dispatchMouseEvent(evt);
      }
      super.processMouseEvent(evt);
    }
    @Override
    protected void processMouseMotionEvent(MouseEvent evt) {
      synchronized (this) {
        int id = evt.getID();
        if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED)
          dispatchMouseEvent(evt);
      }
      super.processMouseMotionEvent(evt);
    }
    @Override
    protected void processKeyEvent(KeyEvent evt) {
      synchronized (this) {
        int id = evt.getID();
        if (id == KeyEvent.KEY_RELEASED  ||  id == KeyEvent.KEY_PRESSED
                  ||  id == KeyEvent.KEY_TYPED)
          handleKeyEvent(evt);
      }
      super.processKeyEvent(evt);
    }
    @Override
    protected void processFocusEvent(FocusEvent evt) {
      // Canvas focus changes are re-sent with the grid as the source, so the grid's focus handling
      // treats them as its own. super is not called.
      NdGrid.this.dispatchEvent(new FocusEvent(NdGrid.this, evt.getID(), evt.isTemporary()));
    }
  }

  private String rectangleToString(Rectangle r) {
    return (r == null
           ? "(null)"
           : "(" + r.x + "," + r.y + "," + r.width + "," + r.height + ")"
           );
  }

  NdGridOffsetAdjuster cellMapper = null;

  public synchronized void setTopFixedRows(int newOffset) {
    // All four fixed-row and fixed-column setters share one lazily created mapper.
    if (cellMapper == null)
      cellMapper = new NdGridOffsetAdjuster();
    cellMapper.setHeaderRowOffset(newOffset);
  }

  public synchronized void setBottomFixedRows(int newOffset) {
    if (cellMapper == null)
      cellMapper = new NdGridOffsetAdjuster();
    cellMapper.setFooterRowOffset(newOffset);
  }

  public synchronized void setLeftFixedCols(int newOffset) {
    if (cellMapper == null)
      cellMapper = new NdGridOffsetAdjuster();
    cellMapper.setHeaderColOffset(newOffset);
  }

  public synchronized void setRightFixedCols(int newOffset) {
    if (cellMapper == null)
      cellMapper = new NdGridOffsetAdjuster();
    cellMapper.setFooterColOffset(newOffset);
  }

  NdGridSizer sizer = null;

  public void setAllowColResize(boolean allow) {
    // The first call creates the sizer with the other axis disabled, so enabling columns does not
    // also enable rows. It is added as a behavior only once.
    if (sizer == null) {
      sizer = new NdGridSizer();
      this.addBehavior(sizer);
      sizer.setAllowRowResize(false);
    }
    sizer.setAllowColumnResize(allow);
  }

  public void setAllowRowResize(boolean allow) {
    if (sizer == null) {
      sizer = new NdGridSizer();
      this.addBehavior( sizer);
      sizer.setAllowColumnResize(false);
    }
    sizer.setAllowRowResize(allow);
  }

  public boolean getAllowColResize() {
    return (sizer != null && sizer.getAllowColumnResize());
  }

  public boolean getAllowRowResize() {
    return (sizer != null && sizer.getAllowRowResize());
  }

  public int getScrollRow() {
    return rowAxis.scrollPos;
  }

  public void setScrollRow(int row) {
    scrollToRow(row, true);
  }

  public boolean getShowHorizSeps() {
    return (headerSeparator != null);
  }

  public void setShowHorizSeps(boolean show) {
    // Layout runs before the redraw so the repaint uses the new separator setting.
    headerSeparator = (show ? new NdGridSeparator() : null);
    layout();
    justRedraw();
  }

  public boolean getShowVertSeps() {
    return (colSeparator != null);
  }

  public void setShowVertSeps(boolean show) {
    colSeparator = (show ? new NdGridSeparator() : null);
    layout();
    justRedraw();
  }

}
