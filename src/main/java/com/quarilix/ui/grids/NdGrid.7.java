package com.quarilix.ui.grids;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
* NdGrid defines a grid component split into heading, body and footer bands in both axes, with
* cell selection, keyboard navigation and scroll support.
*/
public class NdGrid extends NdComponent implements NdVirtualGridContainer
{
  private NdGridDrawHandler behaviorProviders[] = new NdGridDrawHandler[0];
  private NdGridSelector selector = new NdGridSelector(this);
  private transient NdGridListener gridListener = null;
  private transient NdGridCellPos clickPos = new NdGridCellPos(-1,-1);
  private transient NdGridCellPos dragCell;
  private transient int pressX = 0;
  private transient int pressY = 0;
  private transient long lastEventTime = 0L;
  private transient NdGridCellPos currentCell = new NdGridCellPos(1,-1,1,-1);
  private transient GridCanvas canvas = null;

  // row that currently has the focus
  private int focusRow = -1;

  private transient boolean hasFocus = false;
  private transient int pendingState = 0;
  private boolean allowColSelect = false;
  private boolean allowDrag = false;
  private boolean focusChangeOnMove = false;

  // scroll horizontally / vertically by whole cells instead of by pixels
  boolean autoColSize = true;
  boolean autoRowSize = true;

  private int selectionMode = 0;

  AbstractGridWindow rowAxes[];
  AbstractGridWindow colAxes[];
  AbstractGridWindow firstColAxis;
  AbstractGridWindow colAxis;
  AbstractGridWindow footerColBand;
  AbstractGridWindow firstRowAxis;
  AbstractGridWindow rowAxis;
  AbstractGridWindow bottomRowBand;

  NdGridCellMapper cellMapper = null;

  private NdGridCellSpan getMappedCellSpan(NdGridCellPos cellPos)
  {
    // Without a mapper, the position is used for the span lookup as given.
    NdGridCellPos mappedCellPos = cellPos;
    if (cellMapper != null)
      mappedCellPos = cellMapper.translateCellPos(cellPos);
    NdGridCellSpan cellSpan = callGetCellSpan(mappedCellPos);
    return cellSpan;
  }
  int getRowOffset(NdGridRowPos rowPos) { return (rowAxes[rowPos.rowType].getCellSize(rowPos.rowIndex)); }
  int getRowOffset(int rowType, int rowIndex) { return (rowAxes[rowType].getCellSize(rowIndex)); }
  int getColOffset(NdGridColPos colPos) { return (colAxes[colPos.colType].getCellSize(colPos.colIndex)); }
  int getColOffset(int colType, int colIndex) { return (colAxes[colType].getCellSize(colIndex)); }
  
  int getColEnd(int colType, int colIndex) 
  { 
    AbstractGridWindow colAxis = colAxes[colType]; 
    // The band's gridPos is added to turn a band-relative position into grid coordinates.
    return (colAxis.gridPos + colAxis.positionOf(colIndex));
  }
  int getRowEnd(int rowType, int rowIndex) 
  { 
    AbstractGridWindow rowBand = rowAxes[rowType]; 
    return (rowBand.gridPos + rowBand.positionOf(rowIndex));
  }

  //---------------------------------- internal methods ----------------------------------------------------------
  private void fireGridEvent(NdGridEvent event)
  {
    NdGridEvent reportEvent = event;
    // Listeners receive the mapper's translated event, not the grid's raw one.
    if (cellMapper != null) reportEvent = cellMapper.translateEvent(event);
    // The listener is copied to a local, so the null check and the call use the same reference
    // even if gridListener is replaced meanwhile.
    NdGridListener listener = gridListener;
    if (listener != null) listener.onGridEvent(reportEvent);
  }
  protected void postSelectEvent()
  {
    fireGridEvent(new NdGridEvent(this,2011));
  }
  protected void postActivateEvent(NdGridCellPos pos)
  {
    fireGridEvent(new NdGridEvent(this,2012,pos));
  }
  protected void postFocusEvent(int focusRow,int focusCol)
  {
    fireGridEvent(new NdGridEvent(this,2013,focusRow,focusCol));
  }

  void handleFocusEvent(FocusEvent event)
  {		    		
    int id = event.getID();
    if (id == FocusEvent.FOCUS_GAINED)
    {
      hasFocus = true;
      refreshFocus();
    }	    	
    else if (id == FocusEvent.FOCUS_LOST && !NdUtil.isFocusEventTemporary(event))
    {
      hasFocus = false;
      refreshFocus();
    }	    	
  }					
  @Override
  protected void processFocusEvent(FocusEvent event)
  {		    		
    synchronized(this)
    {
      int id = event.getID();
      if (id == FocusEvent.FOCUS_GAINED || id == FocusEvent.FOCUS_LOST)
        handleFocusEvent(event);
    }
    // The superclass runs after the monitor is released, so focus listeners are called without
    // holding it.
    super.processFocusEvent(event);
  }
  @Override
  public boolean isFocusTraversable()
  {		
    return true;
  }

  private void startSelectionAt(NdGridCellPos pos,boolean extend,boolean additive)
  {
    if (pos == null) return;

    int rowIndex = pos.rowIndex;
    int colIndex = pos.colIndex;

    int rowType = pos.rowType;
    int colType = pos.colType;

    // A position with a -1 row or column index never starts or extends a selection.
    if (rowIndex == -1 || colIndex == -1) return;

    if (!extend)
    {
      int registerAs = -1;

      if (selectionMode == 4)
      {
      }
      else if (selectionMode == 6)
      {
        // Pressing a selected body row deselects it. Otherwise additive is forced off, so
        // startSelect gets true as its last argument whatever the Ctrl state.
        if (rowType == NdGrid.BODY)
        {
          if (selector.isRowSelected(rowIndex))
            selector.deselectRow(rowIndex);
          else
          {
            additive = false;
            registerAs = 0;
          }
        }
      }
      else if (selectionMode == 5)
      {
        if (rowType == NdGrid.BODY)
        {
          // Ctrl-pressing a selected body row deselects it. Any other body-row press starts a row
          // selection that keeps Ctrl's additive flag.
          if (additive && selector.isRowSelected(rowIndex))
            selector.deselectRow(rowIndex);
          else
            registerAs = 0;
        }
      }
      else if (selectionMode == 1)
      {
        if (colType == NdGrid.HEADING && rowType == NdGrid.BODY)
          registerAs = 0;
        else if (rowType == NdGrid.BODY && colType == NdGrid.BODY)
          registerAs = 3;
        else if (colType == NdGrid.HEADING && rowType == NdGrid.HEADING)
          registerAs = 4;
      }
      else if (selectionMode == 2)
      {
        if (rowType == NdGrid.BODY && colType == NdGrid.BODY)
          registerAs = 2;
      }
      // This overrides whatever the mode chose, for a press in a heading row over a body column.
      if (allowColSelect && rowType == NdGrid.HEADING && colType == NdGrid.BODY)
      {
        registerAs = 1;
      }
      if (registerAs != -1)
      {
        selector.startSelect(registerAs,rowIndex,colIndex,!additive);
        // State 1 lets later drags extend this selection and is cleared on release.
        pendingState = 1;
      }
    }
    else
    {
      // Shift-presses extend only in modes 5, 1 and 2. Every other mode ignores them.
      if (selectionMode != 5 && selectionMode != 1 && selectionMode != 2)
        return;
      selector.extendSelect(rowIndex,colIndex);
    }
  }
	  
  private void autoScrollWhileDragging(int x,int y)
  {
    NdGridCellPos pos = clickPos;
    if (pos.rowIndex != -1 && pos.rowType == BODY)
    {
      int newPos;
      int skipFactor;
      // Each drag event steps one whole cell, or 10 pixels when the axis scrolls by pixels. The
      // position is reapplied even when the pointer is inside the window.
      if (autoRowSize)
      {
        // scroll by whole rows...
        newPos = rowAxis.firstIndex;
        skipFactor = 1;
      }
      else
      {
        // scroll by pixels...
        newPos = rowAxis.windowPos;
        skipFactor = 10;
      }
      if (y < rowAxis.gridPos)
        newPos -= skipFactor;
      else if (y > rowAxis.gridPos + rowAxis.extent)
        newPos += skipFactor;
      if (autoRowSize)
        setScrollRow(newPos);
      else
        setVerticalScrollPos(newPos);
    }
    if (pos.colIndex != -1 && pos.colType == BODY)
    {
      int newPos;
      int skipFactor;
      if (autoColSize)
      {
        // scroll by whole cols...
        newPos = colAxis.firstIndex;
        skipFactor = 1;
      }
      else
      {
        // scroll by pixels...
        newPos = colAxis.windowPos;
        skipFactor = 10;
      }
      if (x < colAxis.gridPos)
        newPos -= skipFactor;
      else if (x >= colAxis.gridPos + colAxis.extent)
        newPos += skipFactor;
      if (autoColSize)
        setScrollCol(newPos); 
      else
        setHorizontalScrollPos(newPos); 
    }
  }
  private void extendDragSelection(int x,int y)
  {
    int extendColEnd; 
    int extendRowEnd;
	    
    synchronized (getTreeLock())
    {
      // A pointer beyond the body clamps to the first or last visible index. For example, with
      // firstIndex 20 and indexCount 15, a point past the right edge gives 34.
      if (x < colAxis.gridPos)
        extendColEnd = colAxis.firstIndex;
      else if (x > colAxis.gridPos + colAxis.totalExtent)
        extendColEnd = colAxis.firstIndex + colAxis.indexCount - 1;
      else
        extendColEnd = colAxis.findIndexAtPosition(x - colAxis.gridPos);

      if (y < rowAxis.gridPos)
        extendRowEnd = rowAxis.firstIndex;
      else if (y > rowAxis.gridPos + rowAxis.totalExtent)
        extendRowEnd = rowAxis.firstIndex + rowAxis.indexCount - 1;
      else
        extendRowEnd = rowAxis.findIndexAtPosition(y - rowAxis.gridPos);
    }
    // A -1 from either lookup leaves focus and selection unchanged.
    if (extendRowEnd == -1 || extendColEnd == -1)
      return;
    if ((selectionMode == 3 || selectionMode == 4) && clickPos.rowType == BODY)
    {
      // focus follows the mouse while drag-selecting body rows...
      if (extendRowEnd != focusRow)
      {
        changeFocus(extendRowEnd,extendColEnd,0,1,true,true);
      }
    }
    if (allowColSelect && clickPos.rowType == 0 || selectionMode == 5 
     || selectionMode == 1 || selectionMode == 2)
      selector.extendSelect(extendRowEnd,extendColEnd);
  }

  void dispatchMouseEvent(MouseEvent event)
  {							
    int x = event.getX();
    int y = event.getY();
    int id = event.getID();
      	
    boolean extend = event.isShiftDown();
    boolean additive = event.isControlDown();

    boolean doubleClick = false;
		
    // A press counts as a double click only when it comes less than 500 ms after the previous
    // press and moves less than 2 pixels on each axis. For example, a press at (101,50) 300 ms
    // after one at (100,50) qualifies, but one at (102,50) does not.
    if (id == MouseEvent.MOUSE_PRESSED && (event.getWhen() - lastEventTime) < 500
      && Math.abs(x - pressX) < 2 && Math.abs(y - pressY) < 2)
      doubleClick = true;
    // The third and later clicks of a series never count as a double click, so a rapid triple
    // click does not post activation twice.
    if (event.getClickCount() > 2)
      doubleClick = false;

    // These are recorded after the double-click test so that the test compares against the
    // previous press. They also anchor the 8-pixel drag dead band.
    if (id == MouseEvent.MOUSE_PRESSED)
    {
      pressX = x;
      pressY = y;
      lastEventTime = event.getWhen();
    }

    synchronized (getTreeLock())
    {
      // The accepted area runs from the start of the first heading bands to the exclusive end of
      // the footer bands. Releases, moves and drags are never filtered here.
      boolean validPress = id == MouseEvent.MOUSE_PRESSED
        && x >= firstColAxis.gridPos && x < footerColBand.gridPos + footerColBand.extent
        && y >= firstRowAxis.gridPos && y < bottomRowBand.gridPos + bottomRowBand.extent;

      // presses outside the grid bands are ignored
      if (id == MouseEvent.MOUSE_PRESSED && !validPress)
        return;
    }

    NdGridCellPos pos;
    boolean validPos;
    synchronized (getTreeLock())
    {
      pos = getCellPosAt(x,y);
      Rectangle cellRect = pos == null ? null : getCellRect(pos,true);
      validPos = cellRect != null && NdUtil.pointInRect(x,y,cellRect);
    }
    // Handlers see the event in array order. The first one that consumes it stops the later
    // handlers and all of the grid's own handling.
    for (int pIndex = 0; pIndex < behaviorProviders.length && !event.isConsumed(); pIndex++)
      behaviorProviders[pIndex].handleMouseEvent(event,pos,doubleClick);
    if (event.isConsumed())
      return;

    switch(id)
    {
      case MouseEvent.MOUSE_PRESSED:
        if (NdUtil.getToolkitType() == 1)
          canvas.requestFocus();
        else
          this.requestFocus();

        // clickPos is never null after a press. A press outside any cell stores -1 indices, which
        // later auto-scroll, drag extension and startSelectionAt ignore.
        if (pos == null) clickPos = new NdGridCellPos(BODY,-1,BODY,-1);
        else
          clickPos = new NdGridCellPos(pos);

        // Only a press without Shift inside a body cell moves focus, so a Shift press extends from
        // the existing focus.
        if (validPos && !extend && pos != null && pos.rowType == NdGrid.BODY && pos.colType == NdGrid.BODY)
        {
          changeFocus(pos.rowIndex,pos.colIndex,0,1,true,true);
          makeCellVisible(pos);
        }

        if (doubleClick && pos != null) postActivateEvent(pos);

        if (validPos)
        {
          // When dragging is allowed, a press on a selected cell defers reselection to release
          // (pendingState 4). This lets the whole selection be dragged instead of collapsing it
          // first.
          if (allowDrag && cellIsSelected(pos))
          {
            // start drag of row set after passing mouse motion dead bands...
            pendingState = 4;
          }
          else
          {
            // start select dragging of rows or cells...
            startSelectionAt(pos,extend,additive);
          }
          if (!extend && !additive)
          {
            setCurrentCell(pos);
            if (currentCell.isValid())
              dispatchMouseToCurrentControl(event);
          }
        }
        break;
      case MouseEvent.MOUSE_RELEASED:
        if (pendingState == 3)
        {
          pendingState = 0;
          postSelectEvent();
        }
        else if (pendingState == 4)
        {
          // single click started on selected rows so leave that state...
          startSelectionAt(pos,extend,additive);
          pendingState = 0;
          postSelectEvent();
        }
        else
        {
          // Every release posts a select event, whether or not the selection changed.
          if (pendingState == 1)
            pendingState = 0;
          postSelectEvent();
        }                  
        if (currentCell.isValid())
        {
          dispatchMouseToCurrentControl(event);
          resetCurrentControl();
        }
        break;
      case MouseEvent.MOUSE_MOVED:
        if (focusChangeOnMove)
        {
          if (NdUtil.getToolkitType() == 1)
            canvas.requestFocus();
          else            
            this.requestFocus();

          if (dragCell == null || !dragCell.equals(pos))
          {
            if (pos != null && pos.rowType == NdGrid.BODY && pos.colType == NdGrid.BODY)
            {
              changeFocus(pos.rowIndex,pos.colIndex,0,1,true,true);
              makeCellVisible(pos);
              dragCell = pos;
            }
          }
        }
        break;
      case MouseEvent.MOUSE_DRAGGED:
        // Auto-scroll and drag extension happen only when dragging is disallowed.
        if (!allowDrag)
        {
          // while not dragging legal, watch the grid boundary edges for auto scroll or extend.
          autoScrollWhileDragging(x,y);
          if (validPos && (pendingState == 1 || selectionMode == 3 
           || selectionMode == 4))
          {
            // for click and drag selections, extend the selection range as mouse moves...
            extendDragSelection(x,y);
          }
        }
        if (validPos && allowDrag && pendingState != 3)
        {
          // start drag operation if we're outside the dead-band zone...
          if (x >= pressX + 8 || x <= pressX - 8 || y >= pressY + 8 || y <= pressY - 8)
          {
            if (cellIsSelected(clickPos))
            {
              // The current cell is cleared before startDrag, so its control stops getting the
              // mouse events of the drag.
              setCurrentCell(null);
              startDrag();
              // State 3 keeps later drag events from starting the drag again, and it makes release
              // only clear the state and report.
              pendingState = 3; 
            }
          }
        }
        if (currentCell.isValid()) dispatchMouseToCurrentControl(event);
        break;
      default:
        break;
    }
  }
  @Override
  protected void processMouseEvent(MouseEvent event)
  {
    dispatchMouseEvent(event);
    super.processMouseEvent(event);
  }
  @Override
  protected void processMouseMotionEvent(MouseEvent event)
  {
    // The tree lock is taken before this object's monitor, which is the order dispatchMouseEvent
    // expects when it takes the tree lock again. Nesting the two locks in the opposite order
    // elsewhere could deadlock.
    synchronized (getTreeLock())
    {
      synchronized (this)
      {
        dispatchMouseEvent(event);
      }
    }
    super.processMouseMotionEvent(event);
  }

  //-------------------------------------------------------------------------------------------------------------
  // Class specific key handling routines...
  //-------------------------------------------------------------------------------------------------------------

  private void navigateKey(KeyEvent event, int navigateOp,boolean consume)
  {
    navigateFocus(navigateOp,consume);
    event.consume();
  }

  private transient long lastKeyTime = 0L;
  private transient int lastKeyCode = -1;

  public static final int HEADING = 0;
  public static final int BODY    = 1;
  public static final int FOOTER  = 2;
  public static final int ABSOLUTE = 3;

  private void handleKeyNavigation(KeyEvent event)
  {
    // skip events of the same key that were generated before the last one was handled
    if (event.getKeyCode() == lastKeyCode && event.getWhen() < lastKeyTime) return;		

    // Any key combined with Alt is left unhandled and unconsumed.
    if (event.isAltDown()) return;
    boolean extend = event.isShiftDown();
    boolean control = event.isControlDown();
    switch (event.getKeyCode())
    {
      case KeyEvent.VK_UP:
        if (!control && !extend)
          navigateKey(event,14,true);
        else if (!control && extend)
          navigateKey(event,22,true);
        else if (control && !extend)
          navigateKey(event,6,true);
        break;
      case KeyEvent.VK_DOWN:
        if (!control && !extend)
          navigateKey(event,1,true);
        else if (!control && extend)
          navigateKey(event,15,true);
        else if (control && !extend)
          navigateKey(event,3,true);
        break;
      case KeyEvent.VK_PAGE_UP:
        if (!control && !extend)
          navigateKey(event,6,true);
        else if (!control && extend)
          navigateKey(event,20,true);
        else if (control && !extend)
          navigateKey(event,4,true);
        else if (control && extend)
          navigateKey(event,18,true);
        break;
      case KeyEvent.VK_PAGE_DOWN:
        if (!control && !extend)
          navigateKey(event,3,true);
        else if (!control && extend)
          navigateKey(event,17,true);
        else if (control && !extend)
          navigateKey(event,5,true);
        else if (control && extend)
          navigateKey(event,19,true);
        break;
      case KeyEvent.VK_HOME:
        if (!control && !extend)
          navigateKey(event,12,true);
        else if (control && !extend)
          navigateKey(event,13,true);
        break;
      case KeyEvent.VK_END:
        if (!control && !extend)
          navigateKey(event,8,true);
        else if (control && !extend)
          navigateKey(event,9,true);
        break;
      case KeyEvent.VK_LEFT:
        // When columns scroll by pixels in row mode, Left and Right scroll 10 pixels, or 100 with
        // Shift, instead of moving focus, and Ctrl is ignored. For example, windowPos 250 becomes
        // 240, or 150 with Shift.
        if (!autoColSize && isRowMode())
        {
          int skipCount = extend ? 100 : 10;
          int newPos = colAxis.windowPos - skipCount;
          setHorizontalScrollPos(newPos);
        }
        else if (!control && !extend)
          navigateKey(event,2,true);
        else if (!control && extend)
          navigateKey(event,16,true);
        else if (control && !extend)
          navigateKey(event,4,true);
        break;
      case KeyEvent.VK_RIGHT:
        if (!autoColSize && isRowMode())
        {
          int skipCount = extend ? 100 : 10;
          int newPos = colAxis.windowPos + skipCount;
          setHorizontalScrollPos(newPos);
        }
        else if (!control && !extend)
          navigateKey(event,7,true);
        else if (!control && extend)
          navigateKey(event,21,true);
        else if (control && !extend)
          navigateKey(event,5,true);
        break;
      // Tab navigates like Right and Shift+Tab like Left. Ctrl combinations are ignored.
      case KeyEvent.VK_TAB:
        if (!control && !extend)
          navigateKey(event,7,true);
        else if (!control && extend)
          navigateKey(event,2,true);
        break;
      // Enter navigates like Down and Shift+Enter like Up.
      case KeyEvent.VK_ENTER:
        if (!control && !extend)
          navigateKey(event,1,true);
        else if (!control && extend)
          navigateKey(event,14,true);
        break;
      default:
        break;
      }
    // The stamp is taken after the navigation is handled, so same-key events generated while it
    // ran are skipped.
    lastKeyTime = System.currentTimeMillis();
    lastKeyCode = event.getKeyCode();
  }
}
