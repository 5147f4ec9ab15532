package com.quarilix.ui.grids;
import com.quarilix.system.NdRuntimeExceptionHandler;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.base.CompatScrollBar;
import com.quarilix.ui.controls.NdControlEditable;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NdGrid extends NdComponent implements NdVirtualGridContainer {

////***************************************************************************
//
// Local variable declaration
//
////***************************************************************************

AbstractGridWindow[] rowTracks;
AbstractGridWindow[] colTracks;
AbstractGridWindow leftHeaderCol;
AbstractGridWindow leftBodyCol;
AbstractGridWindow rightBodyCol;
AbstractGridWindow topHeaderRow;
AbstractGridWindow topBodyRow;
AbstractGridWindow bottomRow;
CellBlock[][] cellBlocks;
transient Object drawLock;
private transient int lastKeyCode = -1;

NdGridSizer sizer = null;

// Version string

public static final String  VERSION_ID                  = "$Revision$";
	// Grid types
public static final int     CELL_BROWSER       = 0;
public static final int     RANGE_SELECTOR     = 1;
public static final int     CAL_SELECTOR       = 2;
public static final int     ROW_BROWSER        = 3;
public static final int     ROW_SELECTOR       = 4;
public static final int     MULTIROW_SELECTOR  = 5;
public static final int		UNIROW_SELECTOR	= 6;

    // Navigation constants

public static final int     MOVE_DOWN          = 1;
public static final int     MOVE_LEFT          = 2;
public static final int     MOVE_PAGE_DOWN     = 3;
public static final int     MOVE_PAGE_LEFT     = 4;
public static final int     MOVE_PAGE_RIGHT    = 5;
public static final int     MOVE_PAGE_UP       = 6;
public static final int     MOVE_RIGHT         = 7;
public static final int     MOVE_TO_BOTTOM     = 8;
public static final int     MOVE_TO_BOTTOM_RIGHT  = 9;
public static final int     MOVE_TO_LEFT          = 10;
public static final int     MOVE_TO_RIGHT      = 11;
public static final int     MOVE_TO_TOP        = 12;
public static final int     MOVE_TO_TOP_LEFT   = 13;
public static final int     MOVE_UP            = 14;


//////////////////////////////////////////////////////////////////////////////
//
// Private interface
//
//////////////////////////////////////////////////////////////////////////////

private static final int  EVENT_TOP_ANCHOR    = 15;
private static final int  EVENT_BOTTOM_ANCHOR = 16;
private static final int  EVENT_LEFT_ANCHOR   = 17;
private static final int  EVENT_RIGHT_ANCHOR  = 18;
private static final int  EVENT_ROW_SCROLL    = 19;
private static final int  EVENT_COL_SCROLL    = 20;
private static final int  EVENT_ROW_RESIZE    = 21;
private static final int  EVENT_COL_RESIZE    = 22;

static final int    SCROLL_HORIZ_LEFT = 0;
static final int    SCROLL_HORIZ_MID  = 1;
static final int    SCROLL_HORIZ_RIGHT= 2;
static final int    SCROLL_VERT_TOP   = 3;
static final int    SCROLL_VERT_MID   = 4;
static final int    SCROLL_VERT_BOTTOM= 5;
    
    // grid selection state flags
private static final int  FLAG_SELECT  = 0x01;
private static final int  FLAG_EXTEND  = 0x02;
private static final int  FLAG_TOGGLE  = 0x04;
private static final int  FLAG_FOCUS   = 0x08;

private static final int  MODE_NONE   = 0;
private static final int  MODE_SINGLE = 1;
private static final int  MODE_MULTI  = 3;
private static final int  MODE_RANGE  = 4;

private static final int  DEFAULT_EVENT_MASK = 17;

private static final int  DEFAULT_ROW = 0;
private static final int  DEFAULT_DELAY = 500;
private static final int  DEFAULT_MARGIN  = 8;

private NdGridBehavior behaviors[]   = new NdGridBehavior[2];
private NdGridDrawHandler behaviorProviders[] = new NdGridDrawHandler[0];

private NdGridSelector selector   = new NdGridSelector(this);

private transient NdGridListener gridListener = null;
private transient NdGridCellListener cellListener = null;
private transient NdGridCellPos clickPos    = new NdGridCellPos(-1, -1);
private transient NdGridCellPos dragCell;
private transient int pressX        = 0;
private transient int pressY        = 0;
private transient long lastEventTime = 0L;
private transient boolean pendingRedraw = false;
private transient NdGridCellPos currentCell = new NdGridCellPos(1, -1, 1, -1);
private transient Component  currentControl   = null;
private transient boolean cellEditing = false;
	
private transient GridCanvas canvas = null;
private int focusCol = -1;
private int focusRow = -1;

CompatScrollBar horizScrollBar;
CompatScrollBar vertScrollBar;

private transient boolean hasFocus = false;
private transient int pendingState = 0;
private NdLabel delivered;
private static NdGridCellSpan defaultCellSpan;

private boolean allowColSelect = false;
private boolean allowDrag      = false;
private boolean focusChangeOnMove = false;
private boolean alwaysShowHSB = false;
private boolean alwaysShowVSB = false;
private Color   blankColor = Color.white;
private NdGridContentProvider contentProvider = null;
private NdGridCellSpanProvider cellSpanProvider = null;
private NdGridSepProvider sepProvider = null;
private NdGridRowResizeHandler rowResizeHandler = null;
private NdGridColResizeHandler colResizeHandler = null;

boolean                          autoColSize = true;
boolean                          autoRowSize = true;
private NdGridSeparator          headerSeparator = null;
private NdGridSeparator          colSeparator = null;

private boolean borderEnabled = true;
private int selectionMode = 0;
private boolean circulateOnEnter = true;
private boolean fireSelectEvents = true;


	
	/* 
	 * Adjustment listener for the vertical scroll bar
	 */
	private class VerticalScrollListener implements AdjustmentListener, Serializable {
		
		public void adjustmentValueChanged(AdjustmentEvent e) 
		{ 
			try
			{
				int row;
				
				// Only the conversion of the event to a row is done under the tree lock; the
				// scroll itself runs after the lock is released.
				synchronized(getTreeLock())
				{
					row = topBodyRow.toScrollValue(e, autoRowSize);
				}
				
				// With automatic row sizing the value is a row index; otherwise it is a vertical
				// position.
				if (autoRowSize)
					scrollToRow(row, false); 
				else
					scrollToVerticalPos(row, false);
			}
			catch (RuntimeException re)
			{
				NdRuntimeExceptionHandler rteh = getRuntimeExceptionHandler();
				// With no handler the exception propagates to the event thread. The default
				// getRuntimeExceptionHandler returns null, so subclasses must override it to
				// absorb errors.
				if (rteh == null)
					throw re;
				else
					rteh.handleRuntimeException(re, Thread.currentThread());
			}
			
		} // adjustmentValueChanged(AdjustmentEvent)
		
	} // class VerticalScrollListener


	
	/* 
	 * Adjustment listener for the horizontal scroll bar
	 */
	private class HorizontalScrollListener implements AdjustmentListener, Serializable {

		public void adjustmentValueChanged(AdjustmentEvent e) 
		{ 
			try
			{
				int col;
				
				synchronized(getTreeLock())
				{
					col = leftBodyCol.toScrollValue(e, autoColSize);
				}
				
				// With automatic column sizing the value is a column index; otherwise it is a
				// horizontal position.
				if (autoColSize)
					scrollToCol(col, false); 
				else
					scrollToHorizontalPos(col, false);
			}
			catch (RuntimeException re)
			{
				NdRuntimeExceptionHandler rteh = getRuntimeExceptionHandler();
				if (rteh == null)
					throw re;
				else
					rteh.handleRuntimeException(re, Thread.currentThread());
			}
		} // adjustmentValueChanged(AdjustmentEvent)
		
	} // class HorizontalScrollListener
	
	
private VerticalScrollListener vertScrollListener;
private HorizontalScrollListener horizScrollListener;

////***************************************************************************
//
// Method initScrollers
//
////***************************************************************************

private void initScrollers() {
	drawLock = getTreeLock();
	rowTracks = new AbstractGridWindow[3];
	colTracks = new AbstractGridWindow[3];
		
	// Index 0 is the header track, 1 the body track and 2 the right or bottom track; the named
	// fields below depend on this order.
	for (int i = 0;i <= 2; i++) {
        rowTracks[i] = new RowBand(i);
		colTracks[i] = new ColBand(i);
	}
		
	leftHeaderCol = colTracks[0];
	leftBodyCol   = colTracks[1];
	rightBodyCol  = colTracks[2];
		
	topHeaderRow  = rowTracks[0];
	topBodyRow    = rowTracks[1];
	bottomRow     = rowTracks[2];
		
	// cellBlocks is indexed [row track][column track], so cellBlocks[1][1] pairs the body row with
	// the body column.
	cellBlocks = new CellBlock[3][3];
	for (int i = 0; i <= 2; i++) {
		for (int j = 0; j <= 2; j++) {
			cellBlocks[i][j] = new CellBlock(this,
											 rowTracks[i],
											 colTracks[j]);
		}
	}
		
	for (int i = 0; i < 2; i++)
		behaviors[i] = null;
		
	if (NdUtil.getToolkitType() == 1) {
		canvas = new GridCanvas();
		canvas.reshape(0,0,1,1);
		canvas.setBackground(new Color(0,0,0));
		add(canvas);
	}
								 
	// In a headless environment no scroll bars or listeners exist. Every later use of them is
	// guarded by the same check, which must stay in place.
	if (!GraphicsEnvironment.isHeadless()) {
		// The scroll bars start hidden; setAlwaysShowHSB and setAlwaysShowVSB only change flags
		// and relayout.
		horizScrollBar = new CompatScrollBar(Scrollbar.HORIZONTAL,0,50,0,100);
		horizScrollBar.setBackground(getBackground());
		add(horizScrollBar);
		horizScrollBar.setVisible(false);
			
		vertScrollBar = new CompatScrollBar(Scrollbar.VERTICAL,0,50,0,100);
		vertScrollBar.setBackground(getBackground());
		add(vertScrollBar);
		vertScrollBar.setVisible(false);
	}
		
	// The grid is relaid out once after its child components are added.
	invalidate();
    validate();
		
	if (!GraphicsEnvironment.isHeadless()) {
		vertScrollListener = new VerticalScrollListener();
		horizScrollListener = new HorizontalScrollListener();
	}
		
	enableEvents(60L);
	
	// backing store is used only before JDK 11
	if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_JDK11)){
		setUseBackingStore(false);
	}
	else
	{
		setUseBackingStore(true);
	}
}

public void addNotify() {
	super.addNotify();
	if (!GraphicsEnvironment.isHeadless()) {
		// Scroll listeners are attached only while the grid is displayable and detached in
		// removeNotify, so repeated add/remove cycles do not stack listeners.
		vertScrollBar.addAdjustmentListener(vertScrollListener);
		horizScrollBar.addAdjustmentListener(horizScrollListener);
	}
}


public void removeNotify() {
	super.removeNotify();
	if (!GraphicsEnvironment.isHeadless()) {
		vertScrollBar.removeAdjustmentListener(vertScrollListener);
		horizScrollBar.removeAdjustmentListener(horizScrollListener);
	}
}


private void readObject(ObjectInputStream s) throws IOException {
	try {
		s.defaultReadObject();
			
		// The canvas is transient, so it is rebuilt on the same toolkit condition as in
		// initScrollers.
		if (NdUtil.getToolkitType() == 1) {
			canvas = new GridCanvas();
			canvas.reshape(0,0,1,1);
			canvas.setBackground(new Color(0,0,0));
			add(canvas);
		}
			
		// Transient state is not serialized, so it is reset here to the same starting values the
		// field initializers give a new grid.
		clickPos            = new NdGridCellPos(-1, -1);
		pressX              = 0;
		pressY              = 0;
		lastEventTime       = 0L;
		pendingRedraw       = false;
		currentCell         = new NdGridCellPos(1, -1, 1, -1);
		currentControl      = null;
		cellEditing         = false;
		hasFocus            = false;
		pendingState        = 0;
		lastKeyCode         = -1;
			
		Object	object;

		// listeners follow as key/value pairs, terminated by null
		while ( (object = s.readObject()) != null) {
				
			String key = ((String)object).intern();

			// The == comparison works only because the key was interned just above; comparing the
			// raw read string this way would fail for equal text.
			if ( key == "NdGridL" )
				addNdGridListener((NdGridListener)(NdGridListener)s.readObject());
			else if ( key == "NdGridCellL" )
				addNdGridCellListener((NdGridCellListener)(NdGridCellListener)s.readObject());
			else
			    s.readObject();
		}
	}
	catch (ClassNotFoundException e) {
		throw new IOException(NdStrings.formatOne("CaughtClassNotFoundException", e.getMessage()));
	}
	catch (NotActiveException e) {
		throw new IOException(NdStrings.formatOne("CaughtNotActiveException", e.getMessage()));
	}
} // readObject(ObjectInputStream)

private void writeObject(ObjectOutputStream s) throws IOException {
	s.defaultWriteObject();

	NdGridListenerMulticast.writeListener(s, "NdGridL", gridListener);
	NdGridCellListenerChain.writeListener(s, "NdGridCellL", cellListener);
    
	// The null ends the listener pairs and is the terminator readObject loops until; further data
	// must go before it or readObject would stop early.
	s.writeObject(null);
} // writeObject(ObjectOutputStream)

	
/**
 * Returns null by default, so runtime exceptions in scroll handling are rethrown.
 */
protected NdRuntimeExceptionHandler getRuntimeExceptionHandler()
{
	return null;
}

////***************************************************************************
//
// Constructor
//
////***************************************************************************

public NdGrid()
{
	super();
	initScrollers();
		
}
public void addBehavior(NdGridBehavior b) {
	// The behavior is linked to the grid before it is placed in any chain. A behavior implementing
	// several interfaces is inserted into each matching chain.
	b.linkToGrid(this); // link it in first
		
	if (b instanceof NdGridContentProvider) {
		insertContentProvider(b);
	}
	if (b instanceof NdGridCellSpanProvider) {
		insertCellSpanProvider(b);
	}
	if (b instanceof NdGridSepProvider) {
		insertSepProvider(b);
	}
	if (b instanceof NdGridColResizeHandler) {
		insertColResizeHandler(b);
	}
	if (b instanceof NdGridRowResizeHandler) {
		insertRowResizeHandler(b);
	}
	if (b instanceof NdGridDrawHandler) {
		addBehaviorProvider(b);
	}
	if (b instanceof NdGridSizer) {
		// Only the first sizer added is kept; later sizers are still linked and chained but never
		// become the sizer.
		if (sizer == null) {
			sizer = (NdGridSizer)b;
		}
	}
}
/**
 * Indicates if column selection is allowed.
 *
 * @param allowColSelect  true if column selection is allowed.
 */
public void setAllowColSelect(boolean allowColSelect)
{
    this.allowColSelect = allowColSelect;
    
} // setAllowColSelect(boolean)

/**
 * Returns if column selection is allowed.
 *
 * @return true if column selection is allowed
 */
public boolean getAllowColSelect()
{
    return allowColSelect;
    
} // getAllowColSelect()

/**
 * Indicates if dragging is enabled for Grid cells.
 *
 * @param allowDrag  true if cell dragging is enabled
 */
public void setAllowDrag(boolean allowDrag)
{
    this.allowDrag = allowDrag;
    
} // setAllowDrag(boolean)

/**
 * Returns if the grid supports dragging of cells.
 *
 * @return true if cell dragging is enabled
 */
public boolean getAllowDrag()
{
    return allowDrag;
    
} // getAllowDrag()

/**
 * Indicates if navigation changes the cursor focus.
 *
 * @param focusChangeOnMove  true if focus changes with navigation.
 */
public void setFocusChangeOnMove(boolean focusChangeOnMove)
{
    this.focusChangeOnMove = focusChangeOnMove;
    
} // setFocusChangeOnMove(boolean)

/**
 * Returns if navigation changes the grid's cursor.
 *
 * @return true if navigation changes the grid's cursor.
 */
public boolean getFocusChangeOnMove()
{
    return focusChangeOnMove;
    
} // getFocusChangeOnMove()

/**
 * Enables/disables always showing the horizontal scroll bar.
 * 
 * @param show  true if the horizontal scroll bar always shows
 */
public void setAlwaysShowHSB(boolean show)
{
    alwaysShowHSB = show;
    // Scroll bar visibility affects layout, so layout runs before the redraw.
    layout();
    justRedraw();
    
} // setAlwaysShowHSB(boolean)

/**
 * Returns the flag indicating if the horizontal scroll bar shows all 
 * of the time.
 *
 * @return true if the horizontal scroll bar shows
 */
public boolean getAlwaysShowHSB()
{
    return alwaysShowHSB;
    
} // getAlwaysShowHSB()

/**
 * Enables/disables always showing the vertical scroll bar.
 * 
 * @param show  true if the vertical scroll bar always shows
 */
public void setAlwaysShowVSB(boolean show)
{
    alwaysShowVSB = show;
    layout();
    justRedraw();
    
} // setAlwaysShowVSB(boolean)

/**
 * Returns the flag indicating if the vertical scroll bar shows all of
 * the time.
 *
 * @return true if the vertical scroll bar shows
 */
public boolean getAlwaysShowVSB()
{
    return alwaysShowVSB;
    
} // getAlwaysShowVSB()

/**
 * Set the background color of any blank regions in the Grid.
 *
 * @param color  color for blank regions
 */
public void setBlankColor(Color color)
{
    blankColor = color;
    justRedraw();
    
} // setBlankColor(Color)

/**
 * Gets the background color for blank regions of the grid.
 *
 * @return the color for background blank regions
 */
public Color getBlankColor()
{
    return blankColor;
    
} // getBlankColor()

/**
 * Indicates if the shadow is drawn around the grid.
 *
 * @param shadow show or hide
 */
public void setShowShadow(boolean shadow)
{
    // The shadow takes space, so toggling it needs a relayout as well as a redraw.
    borderEnabled = shadow;
    layout();
    justRedraw();    
}

/**
 * Returns if the shadow is drawn around the grid.
 *
 * @return true if the shadow is shown
 */
public boolean getShowShadow()
{
    return borderEnabled;    
}

/**
 * Returns the current column focus.
 *
 * @return the column index that has the focus
 */
public int getFocusCol() {
	return focusCol;
}

/**
 * Returns the current row focus.
 *
 * @return the row index that has the focus
 */
public int getFocusRow() {
	return focusRow;
}

/**
 * Returns the current focus cell position.
 *
 * @return a cell position identifying the current focus or
 *         (-1, -1) for no current focus.
 */
public NdGridCellPos getFocusCell()
{
    // A new position is built on each call; changing it does not move the grid's focus.
    return new NdGridCellPos(focusRow, focusCol);
    
} // getFocusCell()



/**
 * Sets the focus position to the specified position; does nothing
 * if the position is not valid.
 *
 * @param newPos  cell position where the focus will be set.
 */

public void setFocusCell(NdGridCellPos newPos)
{
	// Only positions whose row and column types both equal RANGE_SELECTOR (1) are accepted. Any
	// other position returns silently, even if its indices are in range.
	if (!(newPos.rowType == RANGE_SELECTOR &&
		  newPos.colType == RANGE_SELECTOR)) {
		return;
	}
	if (isValidPos(newPos))
		changeFocus(newPos.row, newPos.col,0,1,true,true);
	
}

public void setFocusCell(int rowPos, int colPos)
{
	setFocusCell(new NdGridCellPos(rowPos,colPos));
}



	
public NdGridSeparator getHorizSeps() {
	return headerSeparator;
}

public void setHorizSeps(NdGridSeparator sep) {
	headerSeparator = sep;
	layout();
	justRedraw();
}
	
public NdGridSeparator getVertSeps() {
	return colSeparator;
}

public void setVertSeps(NdGridSeparator sep) {
	colSeparator = sep;
	layout();
	justRedraw();
}

public void setType(int newType) {
	// selectionMode holds one of the grid type constants; isRowMode treats types 3 to 6 as row
	// based.
	selectionMode = newType;
	layout();
	justRedraw();
}

public int getType() {
	return selectionMode;
}


public boolean isCirculateOnEnter() {
	return circulateOnEnter;
}

public void setCirculateOnEnter(boolean circ) {
	circulateOnEnter = circ;
}

public void setSelectOnCirculate(boolean fire) {
	fireSelectEvents = fire;
}


private boolean isRowMode() 
{
	// True for ROW_BROWSER, ROW_SELECTOR, MULTIROW_SELECTOR and UNIROW_SELECTOR; any other value,
	// including unknown ones, is cell based.
	if (selectionMode != ROW_BROWSER &&
		selectionMode != ROW_SELECTOR &&
		selectionMode != MULTIROW_SELECTOR &&
		selectionMode != UNIROW_SELECTOR)
		return false;
	else
		return true;
}



/**
* informs grid that rows have been inserted.
*/
public synchronized void rowsInserted(int startRow, int rowCount) {

	selector.adjustForRowsInserted(startRow, rowCount);
	// A focus at or after the insert point shifts down. Inserting 3 rows at 5 moves focus 5 to 8;
	// a focus at 4 stays put.
	if (focusRow >= startRow) {
		changeFocus(focusRow+rowCount, focusCol, 0, 1, false, true);
	}

}


/**
* informs grid that rows have been removed.
*/
public synchronized void rowsRemoved(int startRow, int rowCount) {

	// A pending edit is validated and ended before indices shift, so the edit is not applied to a
	// row that has moved or gone.
	if (cellEditing) {
		if (currentControl instanceof NdControlEditable) {
			((NdControlEditable)currentControl).validateEdit();
		}
		endCurrentControlEdit();
	}
	selector.adjustForRowsRemoved(startRow, rowCount);
	// A focus inside the removed range is cleared directly without changeFocus. Removing 3 rows at
	// 2 drops rows 2..4: focus 3 becomes -1, and focus 7 moves to 4.
	if (focusRow >= startRow && focusRow < startRow + rowCount) {
        focusRow = -1;
	} else if (focusRow >= startRow + rowCount) {
		changeFocus(focusRow-rowCount, focusCol, 0, 1, false, true);
	}
	

}


public void	setGridContentProvider(NdGridContentProvider newNdGridContentProvider) {
	setContentProviderChain(newNdGridContentProvider);
}

synchronized void setContentProviderChain(NdGridContentProvider newNdGridContentProvider) {

	// When the head is a behavior, only the final provider at the end of the chain is replaced, so
	// inserted behaviors stay in place.
	if (contentProvider instanceof NdGridBehavior) {
		((NdGridBehavior)contentProvider).setFinalContentProvider(newNdGridContentProvider);
	}
	else { 
		contentProvider = newNdGridContentProvider;
	}	
	
}

synchronized void setContentProviderRaw(NdGridContentProvider newNdGridContentProvider) {
	contentProvider = newNdGridContentProvider;
}

synchronized void insertContentProvider(NdGridBehavior behavior) {
	
	if (!(behavior instanceof NdGridContentProvider)) {
		return;
	}

	NdGridContentProvider prev = null;
	NdGridContentProvider cur = contentProvider;
	
	// walk the chain up to the first provider not ranked below the new behavior
	while ((cur instanceof NdGridBehavior) 
		   && (((NdGridBehavior)cur).getRank() < behavior.getRank())) {		
		prev = cur;
		cur = ((NdGridBehavior)prev).getDirectContentProvider();
		
	}
	behavior.setDirectContentProvider(cur);
	// No lower-ranked behavior was found, so the new behavior becomes the chain head the grid
	// calls first.
	if (prev == null) {
		contentProvider = (NdGridContentProvider)behavior;
	}
	else {
		((NdGridBehavior)prev).setDirectContentProvider((NdGridContentProvider)behavior);
	}
	
}


public NdGridContentProvider getGridContentProvider() {

	// Callers get the final provider, not a behavior at the head of the chain.
	if (contentProvider instanceof NdGridBehavior) {
		return ((NdGridBehavior)contentProvider).getFinalContentProvider();
	}
	else { 
		return contentProvider;
	}
}


public void	setGridRowResizeHandler(NdGridRowResizeHandler newNdGridRowResizeHandler) {
	setRowResizeHandlerChain(newNdGridRowResizeHandler);
}


synchronized void setRowResizeHandlerChain(NdGridRowResizeHandler newNdGridRowResizeHandler) {	
	if (rowResizeHandler instanceof NdGridBehavior) {
		((NdGridBehavior)rowResizeHandler).setFinalRowResizeHandler(newNdGridRowResizeHandler);
	}
	else { 
		rowResizeHandler = newNdGridRowResizeHandler;
	}
}


synchronized void setRowResizeHandlerRaw(NdGridRowResizeHandler newNdGridRowResizeHandler) {
	rowResizeHandler = newNdGridRowResizeHandler;
}

synchronized void insertRowResizeHandler(NdGridBehavior behavior) {
	
	if (!(behavior instanceof NdGridRowResizeHandler)) {
		return;
	}

	NdGridRowResizeHandler prev = null;
	NdGridRowResizeHandler cur = rowResizeHandler;
	
	// walk the chain up to the first handler not ranked below the new behavior
	while ((cur instanceof NdGridBehavior)
		   && (((NdGridBehavior)cur).getRank() < behavior.getRank())) {
		prev = cur;
		cur = ((NdGridBehavior)prev).getDirectRowResizeHandler();
		
	}
	behavior.setDirectRowResizeHandler(cur);
	if (prev == null) {
		rowResizeHandler = (NdGridRowResizeHandler)behavior;
	}
	else {
		((NdGridBehavior)prev).setDirectRowResizeHandler((NdGridRowResizeHandler)behavior);
	}
	
}


public NdGridRowResizeHandler getGridRowResizeHandler() {
	// This returns the chain head, which may be an inserted behavior rather than the handler given
	// to setGridRowResizeHandler.
	return rowResizeHandler;
}


public void setGridColResizeHandler(NdGridColResizeHandler newNdGridColResizeHandler) {
	setBaseColResizeHandler(newNdGridColResizeHandler);
}

}
