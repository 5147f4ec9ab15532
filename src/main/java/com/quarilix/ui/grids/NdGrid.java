/*
 * Implements a scrollable AWT grid built from three row bands (heading, body, footer) crossed with
 * three column bands, which gives nine cell blocks that each paint through an NdGridSpanLayout.
 * Cell components, sizes, spans and separators come from provider chains that behaviors join in
 * rank order, optionally through a cellMapper that offsets positions for fixed rows and columns.
 * Mouse, key and scrollbar input drives focus, selection and scrolling. Scrolling either shifts a
 * backing-store image and paints only the exposed strip, or redraws the body band. The current
 * cell owns a realized control that receives forwarded events and edits, and layout() must run
 * after counts or sizes change.
 */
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

import com.quarilix.ui.controls.NdVirtualControl;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Image;
import java.awt.Point;
import com.quarilix.objects.dotnet.NdDotNETLib;
import javax.swing.SwingUtilities;
import java.util.Vector;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import com.quarilix.ui.controls.NdControl;
import java.awt.AWTEvent;
import java.awt.Canvas;
/**
 * Implements NdVirtualGridContainer so that virtual cell controls can ask whether they are
 * focused, selected or in edit, and can hand their events back to the grid. Code that reads or
 * changes band geometry locks on the AWT tree lock. Methods that change the selection or the
 * listener chains also lock on the grid itself.
 */
public class NdGrid extends NdComponent implements NdVirtualGridContainer {

////***************************************************************************
//
// Local variable declaration
//
////***************************************************************************

AbstractGridWindow[] rowTracks;
/**
 * Column bands are indexed by band type 0 to 2, matching HEADING, BODY and FOOTER. initScrollers
 * points colBands and colAxes at this same array, and rowBands and rowAxes at rowTracks.
 */
AbstractGridWindow[] colTracks;
/**
 * leftHeaderCol is colTracks[0], leftBodyCol colTracks[1] and rightBodyCol colTracks[2]. The row
 * fields follow the same indices, so go by the index when reading code that mixes these names with
 * the aliases.
 */
AbstractGridWindow leftHeaderCol;
AbstractGridWindow leftBodyCol;
AbstractGridWindow rightBodyCol;
AbstractGridWindow topHeaderRow;
AbstractGridWindow topBodyRow;
AbstractGridWindow bottomRow;
/**
 * Indexed [row band][column band], with one span layout for each crossing. draw(), rectForCell()
 * and normalizeCell() index it with the row type first.
 */
NdGridSpanLayout[][] cellBlocks;
/**
 * Set to the AWT tree lock in initScrollers and again in readObject, because a transient field
 * comes back null after deserialization.
 */
transient Object drawLock;
/**
 * Holds the key code of the last handled navigation key and is reset to -1 on any key release.
 * Together with lastKeyTime it drops stale repeats of the same key.
 */
private transient int lastKeyCode = -1;

/**
 * Holds the first NdGridSizer behavior that was added. setAllowColResize and setAllowRowResize
 * create and register one when none exists.
 */
NdGridSizer sizer = null;

// Version string

public static final String  VERSION_ID                  = "$Revision$";
	// Grid types
public static final int     CELL_BROWSER       = 0;
/**
 * setType stores these values in selectionMode. The selection code compares selectionMode with the
 * raw numbers, so 1 means RANGE_SELECTOR, 4 means ROW_SELECTOR and 6 means UNIROW_SELECTOR.
 */
public static final int     RANGE_SELECTOR     = 1;
public static final int     CAL_SELECTOR       = 2;
public static final int     ROW_BROWSER        = 3;
public static final int     ROW_SELECTOR       = 4;
public static final int     MULTIROW_SELECTOR  = 5;
public static final int		UNIROW_SELECTOR	= 6;

    // Navigation constants

public static final int     MOVE_DOWN          = 1;
/**
 * The cases in navigateFocus use these same numbers. Its codes 15 to 22 are shift-extended moves
 * that fold back onto 1 to 7 and 14.
 */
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
/**
 * Draw-handler behaviors, kept sorted by ascending rank. preDraw and mouse handling walk the array
 * in that order, and postDraw walks it in reverse.
 */
private NdGridDrawHandler behaviorProviders[] = new NdGridDrawHandler[0];

/**
 * Owns the selected rows, columns and ranges. All selection queries and changes in this class
 * delegate to it.
 */
private NdGridSelector selector   = new NdGridSelector(this);

private transient NdGridListener gridListener = null;
private transient NdGridCellListener cellListener = null;
/**
 * The cell where the last mouse press landed, with -1 indices when the press hit no cell. Drag
 * auto-scroll and drag selection read its band types.
 */
private transient NdGridCellPos clickPos    = new NdGridCellPos(-1, -1);
/**
 * The last body cell that took focus from mouse movement while focusChangeOnMove is on. It stops
 * repeated moves inside one cell from refocusing that cell.
 */
private transient NdGridCellPos dragCell;
/**
 * The point and time of the previous press. They serve both the double-click test and the 8-pixel
 * drag dead band.
 */
private transient int pressX        = 0;
private transient int pressY        = 0;
private transient long lastEventTime = 0L;
private transient boolean pendingRedraw = false;
/**
 * The cell whose control is realized; isValid() is false when there is none. setCurrentCell and
 * reset() change it in place, so any reference to it sees later changes.
 */
private transient NdGridCellPos currentCell = new NdGridCellPos(1, -1, 1, -1);
private transient Component  currentControl   = null;
/**
 * True between startCurrentControlEdit and endCurrentControlEdit. An edit always belongs to
 * currentCell.
 */
private transient boolean cellEditing = false;
	
/**
 * Created only when the toolkit type is 1. Focus requests then go to this 1x1 child instead of to
 * the grid.
 */
private transient InputCanvas canvas = null;
/**
 * Body-band indices of the focus cell, -1 for none. In the row modes only focusRow affects
 * drawing.
 */
private int focusCol = -1;
private int focusRow = -1;

/**
 * Both scrollbars are null in a headless environment, and every use checks
 * GraphicsEnvironment.isHeadless() first.
 */
CompatScrollBar horizScrollBar;
CompatScrollBar vertScrollBar;

/**
 * Tracks keyboard focus. A temporary focus loss leaves it true.
 */
private transient boolean hasFocus = false;
/**
 * State of the mouse handling: 0 is idle, 1 means a click started a selection, 3 means a drag has
 * started, and 4 means a press on a selected cell may still become a drag.
 */
private transient int pendingState = 0;
private NdLabel delivered;
/**
 * One span with all flags false, shared by every grid and created on first need in
 * callGetCellSpan.
 */
private static NdGridCellSpan defaultCellSpan;

private boolean allowColSelect = false;
private boolean allowDrag      = false;
private boolean focusChangeOnMove = false;
private boolean alwaysShowHSB = false;
private boolean alwaysShowVSB = false;
/**
 * Fill colour for cells without a component and for body-band space past the last row or column.
 */
private Color   blankColor = Color.white;
/**
 * Head of the content chain. It is either a behavior that delegates down the chain or, when no
 * behaviors are linked, the final provider itself. The other four provider fields follow the same
 * pattern.
 */
private NdGridContentProvider contentProvider = null;
private NdGridCellSpanProvider cellSpanProvider = null;
private NdGridSepProvider sepProvider = null;
private NdGridRowResizeHandler rowResizeHandler = null;
private NdGridColResizeHandler colResizeHandler = null;

/**
 * When true the scroll listeners treat scrollbar values as column indices, otherwise as pixel
 * offsets. updateGridBandForCol totals pixel widths only when it is false.
 */
boolean                          autoColSize = true;
boolean                          autoRowSize = true;
/**
 * Drawn across after the heading row band and after the body row band when footer rows exist. Its
 * thickness is reserved in layout and in getFullSize.
 */
private NdGridSeparator          headerSeparator = null;
private NdGridSeparator          colSeparator = null;

/**
 * When set, a shadow border insets the grid content by 2 pixels on each side.
 */
private boolean borderEnabled = true;
/**
 * Holds one of the grid type constants, set by setType.
 */
private int selectionMode = 0;
private boolean circulateOnEnter = true;
private boolean fireSelectEvents = true;


	
	/* 
	 * Adjustment listener for the vertical scroll bar
	 */
	private class VerticalScrollListener implements AdjustmentListener, Serializable {
		
		/**
		 * Converts the scrollbar value to a body row index or to a pixel offset, as autoRowSize
		 * chooses, and scrolls without the immediate flush. The value is read under the tree lock
		 * so that layout cannot change the band while it is scaled.
		 */
		public void adjustmentValueChanged(AdjustmentEvent e) 
		{ 
			try
			{
				int row;
				
				synchronized(getTreeLock())
				{
					row = topBodyRow.scaleScrollValue(e, autoRowSize);
				}
				
				if (autoRowSize)
					scrollToRow(row, false); 
				else
					scrollToVerticalPos(row, false);
			}
			catch (RuntimeException re)
			{
				// The base getRuntimeExceptionHandler returns null, so the exception is rethrown
				// unless a subclass supplies a handler.
				NdRuntimeExceptionHandler rteh = getRuntimeExceptionHandler();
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

		/**
		 * Column counterpart of the vertical listener, keyed on autoColSize and on the body column
		 * band.
		 */
		public void adjustmentValueChanged(AdjustmentEvent e) 
		{ 
			try
			{
				int col;
				
				synchronized(getTreeLock())
				{
					col = leftBodyCol.scaleScrollValue(e, autoColSize);
				}
				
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
	
	
/**
 * Both listeners are created only outside headless mode. They are attached in addNotify and
 * detached in removeNotify.
 */
private VerticalScrollListener vertScrollListener;
private HorizontalScrollListener horizScrollListener;

////***************************************************************************
//
// Method initScrollers
//
////***************************************************************************

private void initScrollers() {
	// Called from the constructor before anything lays out or paints. It builds the bands, the
	// nine span layouts that refer to them, the optional input canvas and the hidden scrollbars.
	// drawLock shares the tree lock, so painting and layout exclude each other.
	drawLock = getTreeLock();
	rowTracks = new AbstractGridWindow[3];
	colTracks = new AbstractGridWindow[3];
		
	// Band i on each axis gets band type i, so index 0 is the heading band, 1 the body band and 2
	// the footer band.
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

	// The same tracks under the names that the sizing, scrolling and focus code reads.
	colAxes = colBands = colTracks;
	rowAxes = rowBands = rowTracks;
	firstColAxis  = leftHeaderCol;
	colAxis       = leftBodyCol;
	footerColBand = rightBodyCol;
	firstRowAxis  = topHeaderRow;
	rowAxis       = topBodyRow;
	bottomRowBand = bottomRow;
		
	// The blocks are created after the tracks because each block keeps the row track and column
	// track it crosses.
	cellBlocks = new NdGridSpanLayout[3][3];
	for (int i = 0; i <= 2; i++) {
		for (int j = 0; j <= 2; j++) {
			cellBlocks[i][j] = new NdGridSpanLayout(this,
											 rowTracks[i],
											 colTracks[j]);
		}
	}
		
	for (int i = 0; i < 2; i++)
		behaviors[i] = null;
		
	// Under toolkit type 1 a 1x1 black child canvas is added first, so it exists before the
	// scrollbars.
	if (NdUtil.getToolkitType() == 1) {
		canvas = new InputCanvas();
		canvas.reshape(0,0,1,1);
		canvas.setBackground(new Color(0,0,0));
		add(canvas);
	}
								 
	// Both scrollbars start hidden with a 0 to 100 range. layoutScrollbars sizes them, sets their
	// values and shows them only when needed.
	if (!GraphicsEnvironment.isHeadless()) {
		horizScrollBar = new CompatScrollBar(Scrollbar.HORIZONTAL,0,50,0,100);
		horizScrollBar.setBackground(getBackground());
		add(horizScrollBar);
		horizScrollBar.setVisible(false);
			
		vertScrollBar = new CompatScrollBar(Scrollbar.VERTICAL,0,50,0,100);
		vertScrollBar.setBackground(getBackground());
		add(vertScrollBar);
		vertScrollBar.setVisible(false);
	}
		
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

/**
 * The scrollbar listeners are attached only while the grid has a peer. Each addNotify pairs with
 * the removal in removeNotify, so a listener is never registered twice.
 */
public void addNotify() {
	super.addNotify();
	if (!GraphicsEnvironment.isHeadless()) {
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


/**
 * Restores the serialized fields, then rebuilds each transient field to its constructor value,
 * because defaultReadObject leaves them at Java defaults. The input canvas is recreated the same
 * way as in initScrollers.
 */
private void readObject(ObjectInputStream s) throws IOException {
	try {
		s.defaultReadObject();
		drawLock = getTreeLock();
			
		if (NdUtil.getToolkitType() == 1) {
			canvas = new InputCanvas();
			canvas.reshape(0,0,1,1);
			canvas.setBackground(new Color(0,0,0));
			add(canvas);
		}
			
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
				
			// Keys are interned so that the == tests below match the literal key strings. The
			// value of an unknown key is read and dropped to keep the stream aligned.
			String key = ((String)object).intern();

			if ( key == "NdGridL" )
				addNdGridListener((NdGridListener)s.readObject());
			else if ( key == "NdGridCellL" )
				addNdGridCellListener((NdGridCellListener)s.readObject());
			else
			    s.readObject();
		}
	}
	catch (ClassNotFoundException e) {
		// readObject may only throw IOException, so a class lookup failure is wrapped with a
		// localized message.
		throw new IOException(NdStrings.formatOne("CaughtClassNotFoundException", e.getMessage()));
	}
	catch (NotActiveException e) {
		throw new IOException(NdStrings.formatOne("CaughtNotActiveException", e.getMessage()));
	}
} // readObject(ObjectInputStream)

/**
 * Writes the default fields, then each listener chain as key/value pairs through its multicast
 * helper, and ends with the null that readObject's loop stops on. The order here must match what
 * readObject reads.
 */
private void writeObject(ObjectOutputStream s) throws IOException {
	s.defaultWriteObject();

	NdGridListenerMulticast.writeListener(s, "NdGridL", gridListener);
	NdGridCellListenerChain.writeListener(s, "NdGridCellL", cellListener);
    
	s.writeObject(null);
} // writeObject(ObjectOutputStream)

	
/**
 * Returns null, so the scroll listeners rethrow. Override this to route runtime exceptions from
 * scrollbar callbacks to a handler.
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
	// Runs after the superclass constructor so that getTreeLock() and add() act on a fully built
	// component.
	initScrollers();
		
}
public void addBehavior(NdGridBehavior b) {
	// Links the behavior to the grid before inserting it, then splices it into each provider chain
	// whose interface it implements, so one behavior can join several chains. Only the first
	// NdGridSizer added is kept in sizer.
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
    // Layout runs before the redraw so that the space for the scrollbar is recomputed first. The
    // other look setters below follow the same order.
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
	// Accepts only positions whose row type and column type are both 1, the body bands; the test
	// uses RANGE_SELECTOR, whose value is 1. changeFocus then fires a focus event and redraws,
	// stepping right past a cell that cannot take focus.
	if (!(newPos.rowType == RANGE_SELECTOR &&
		  newPos.colType == RANGE_SELECTOR)) {
		return;
	}
	if (isValidPos(newPos))
		changeFocus(newPos.rowIndex, newPos.colIndex,0,1,true,true);
	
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
	// The row modes are ROW_BROWSER, ROW_SELECTOR, MULTIROW_SELECTOR and UNIROW_SELECTOR. In these
	// modes focus and the highlight cover whole rows instead of single cells.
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

	// The selection is shifted first. A focus row at or after the insertion point moves down by
	// rowCount without firing an event; for example, focus on row 7 with 3 rows inserted at 5
	// becomes row 10.
	selector.adjustForRowsInserted(startRow, rowCount);
	if (focusRow >= startRow) {
		changeFocus(focusRow+rowCount, focusCol, 0, 1, false, true);
	}

}


/**
* informs grid that rows have been removed.
*/
public synchronized void rowsRemoved(int startRow, int rowCount) {

	// An open edit is validated and ended first, because its cell may be among the removed rows. A
	// focus row inside the removed block is cleared to -1, and one after it moves up; for example,
	// removing 3 rows at 5 moves focus from row 10 to row 7.
	if (cellEditing) {
		if (currentControl instanceof NdControlEditable) {
			((NdControlEditable)currentControl).validateEdit();
		}
		endCurrentControlEdit();
	}
	selector.adjustForRowsRemoved(startRow, rowCount);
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

	// When behaviors are in the chain, the new provider replaces the final provider at the end of
	// the chain and every behavior stays linked. Otherwise the new provider becomes the head.
	if (contentProvider instanceof NdGridBehavior) {
		((NdGridBehavior)contentProvider).setFinalContentProvider(newNdGridContentProvider);
	}
	else { 
		contentProvider = newNdGridContentProvider;
	}	
	
}

synchronized void setContentProviderRaw(NdGridContentProvider newNdGridContentProvider) {
	// Replaces the head directly, which drops every behavior from the content chain.
	contentProvider = newNdGridContentProvider;
}

synchronized void insertContentProvider(NdGridBehavior behavior) {
	
	// Keeps the chain sorted by ascending rank. The walk stops at the first link that is not a
	// behavior, which is the final provider. The new behavior goes before the first link whose
	// rank is not lower, so it also precedes an equal rank. With ranks 10 and 30 ahead of the
	// final provider, inserting 20 gives 10, 20, 30, final.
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
	if (prev == null) {
		contentProvider = (NdGridContentProvider)behavior;
	}
	else {
		((NdGridBehavior)prev).setDirectContentProvider((NdGridContentProvider)behavior);
	}
	
}


public NdGridContentProvider getGridContentProvider() {

	// Returns the final provider rather than the head, so callers get back the provider they set,
	// not a behavior.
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

/**
 * Uses the same rank-ordered insertion as insertContentProvider, applied to the row resize chain.
 */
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
	// Unlike getGridContentProvider, this returns the head of the chain, which may be a behavior.
	return rowResizeHandler;
}


public void setGridColResizeHandler(NdGridColResizeHandler newNdGridColResizeHandler) {
	setColResizeHandlerInternal(newNdGridColResizeHandler);
}


	/**
	 * Null until a fixed rows or fixed columns setter runs. Once set, every position sent to the
	 * providers, every grid dimension and every posted event is translated through it.
	 */
	NdGridOffsetAdjuster cellMapper = null;

	synchronized void setColResizeHandlerInternal(NdGridColResizeHandler crdr) {
		if (colResizeHandler instanceof NdGridBehavior)
			((NdGridBehavior) colResizeHandler).setFinalColResizeHandler(crdr);
		else
			colResizeHandler = crdr;
	}

	synchronized void setColResizeHandlerDirect(NdGridColResizeHandler dlr) {
		colResizeHandler = dlr;
	}

	synchronized void insertColResizeHandler(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridColResizeHandler))
			return;
		NdGridColResizeHandler rh = null;
		rh = colResizeHandler;
		NdGridColResizeHandler prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectColResizeHandler();
		}
		dlr.setDirectColResizeHandler(rh);
		if (prevrh == null)
			colResizeHandler = (NdGridColResizeHandler) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectColResizeHandler((NdGridColResizeHandler) dlr);
	}

	public NdGridColResizeHandler getGridColResizeHandler() {
		return colResizeHandler;
	}

	public void setGridCellSpanProvider(NdGridCellSpanProvider p) {
		setCellSpanProviderInternal(p);
	}

	synchronized void setCellSpanProviderInternal(NdGridCellSpanProvider cp) {
		if (cellSpanProvider instanceof NdGridBehavior)
			((NdGridBehavior) cellSpanProvider).setFinalCellSpanProvider(cp);
		else
			cellSpanProvider = cp;
	}

	synchronized void insertCellSpanProvider(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridCellSpanProvider))
			return;
		NdGridCellSpanProvider rh = null;
		rh = cellSpanProvider;
		NdGridCellSpanProvider prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectCellSpanProvider();
		}
		dlr.setDirectCellSpanProvider(rh);
		if (prevrh == null)
			cellSpanProvider = (NdGridCellSpanProvider) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectCellSpanProvider((NdGridCellSpanProvider) dlr);
	}

	/**
	 * Replaces the head and also pushes it into all nine span layouts, which keep their own
	 * reference to the span provider.
	 */
	void resetCellSpanProvider(NdGridCellSpanProvider cp) {
		cellSpanProvider = cp;
		for (int i = 0; i <= 2; i++)
			for (int j = 0; j <= 2; j++)
				cellBlocks[i][j].setSpanProvider(cp);
	}

	public NdGridCellSpanProvider getGridCellSpanProvider() {
		return cellSpanProvider;
	}

	public void setGridSepProvider(NdGridSepProvider p) {
		setSepProviderInternal(p);
	}

	synchronized void setSepProviderInternal(NdGridSepProvider sp) {
		if (sepProvider instanceof NdGridBehavior)
			((NdGridBehavior) sepProvider).setFinalSepProvider(sp);
		else
			sepProvider = sp;
	}

	synchronized void insertSepProvider(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridSepProvider))
			return;
		NdGridSepProvider rh = null;
		rh = sepProvider;
		NdGridSepProvider prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectSepProvider();
		}
		dlr.setDirectSepProvider(rh);
		if (prevrh == null)
			sepProvider = (NdGridSepProvider) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectSepProvider((NdGridSepProvider) dlr);
	}

	/**
	 * Replaces only the head; no other object keeps a reference to the separator provider.
	 */
	void resetSepProvider(NdGridSepProvider sp) {
		sepProvider = sp;
	}

	public NdGridSepProvider getGridSepProvider() {
		return sepProvider;
	}

	public void addBehaviorProvider(NdGridBehavior dlr) {
		// Builds an array one entry longer. Handlers of lower rank are copied first, the new
		// handler goes at the first one of equal or higher rank, and the rest move up by one. With
		// ranks [10, 30], a new 20 gives [10, 20, 30], and a new 30 lands before the existing 30.
		// Each existing entry must also be an NdGridBehavior for the rank cast to succeed.
		NdGridDrawHandler[] dl = new NdGridDrawHandler[behaviorProviders.length + 1];
		int i = 0;
		for (; i < behaviorProviders.length; i++)
			if (((NdGridBehavior) behaviorProviders[i]).getRank() < dlr
					.getRank())
				dl[i] = behaviorProviders[i];
			else
				break;
		dl[i] = (NdGridDrawHandler) dlr;
		for (; i < behaviorProviders.length; i++)
			dl[i + 1] = behaviorProviders[i];
		behaviorProviders = dl;
	}

	public void updateGridBandForCol() {
		// Used only under pixel scrolling. The total is each cell plus the gap after it, except
		// that the last cell adds no gap. Three 50-pixel columns with 1-pixel gaps total
		// 50+1+50+1+50 = 152, and an empty band totals 0.
		if (!autoColSize) {
			int totalSize = 0;
			for (int i = 0; i < colAxis.count - 1; i++)
				totalSize += colAxis.getCellSize(i) + colAxis.getGapSize(i);
			if (colAxis.count > 0)
				colAxis.totalSize = totalSize + colAxis.getCellSize(colAxis.count - 1);
			else
				colAxis.totalSize = 0;
		}
	}

	public void updateGridBandForRow() {
		if (!autoRowSize) {
			int totalSize = 0;
			for (int i = 0; i < rowAxis.count - 1; i++)
				totalSize += rowAxis.getCellSize(i) + rowAxis.getGapSize(i);
			if (rowAxis.count > 0)
				rowAxis.totalSize = totalSize + rowAxis.getCellSize(rowAxis.count - 1);
			else
				rowAxis.totalSize = 0;
		}
	}

	/**
	 * Set while bind() updates band counts, so a nested call returns at once.
	 */
	private boolean bindingInProgress = false;
	static final int firstIndex = 0;
	/**
	 * Aliases of rowTracks, colTracks and their entries, assigned in initScrollers. colBands and
	 * colAxes are the same array object.
	 */
	AbstractGridWindow[] colBands;
	AbstractGridWindow[] colAxes;
	AbstractGridWindow firstColAxis;
	AbstractGridWindow colAxis;
	AbstractGridWindow footerColBand;
	AbstractGridWindow firstRowAxis;
	AbstractGridWindow rowAxis;
	AbstractGridWindow bottomRowBand;

	public void bind() {
		// Re-reads the grid dimensions from the content provider and rebuilds the bands. Any
		// current cell is released first, which ends its edit and hides a virtual control, because
		// its position may no longer exist. Band caches are cleared before pixel totals are
		// recomputed, and focus indices past the new body size are clamped to the last row or
		// column before layout and a full redraw.
		NdGridDimension dim = callGetGridDimension();
		if (currentCell.isValid()) {
			Component oldControl = currentControl;
			if (cellEditing)
				endCurrentControlEdit();
			if (oldControl instanceof NdVirtualControl)
				oldControl.setVisible(false);
			currentCell.reset();
			currentControl = null;
		}
		synchronized (getTreeLock()) {
			synchronized (this) {
				if (bindingInProgress)
					return;
				bindingInProgress = true;
				if (cellMapper != null)
					dim = cellMapper.translateDimension(dim);
				firstRowAxis.count = dim.getHeaderRows();
				rowAxis.count = dim.getBodyRows();
				bottomRowBand.count = dim.getFooterRows();
				firstColAxis.count = dim.getHeaderCols();
				colAxis.count = dim.getBodyCols();
				footerColBand.count = dim.getFooterCols();
				resetBands();
				updateGridBandForCol();
				updateGridBandForRow();
				// When clamping moved the focus, changeFocus runs with no events and no redraw. It
				// clamps the indices it receives again through findSelectableCell; for example,
				// focus on row 19 after a rebind to 10 rows ends on row 9.
				int prevFocusRow = focusRow;
				int prevFocusCol = focusCol;
				if (focusRow >= dim.getBodyRows())
					focusRow = dim.getBodyRows() - 1;
				if (focusCol >= dim.getBodyCols())
					focusCol = dim.getBodyCols() - 1;
				if (prevFocusRow != focusRow || prevFocusCol != focusCol)
					changeFocus(prevFocusRow, prevFocusCol, 0, 1, false, false);
				bindingInProgress = false;
			}
		}
		layout();
		justRedraw();
	}

	private void resetBands() {
		for (int i = 0; i <= 2; i++) {
			rowBands[i].clearCaches();
			colAxes[i].clearCaches();
		}
	}

	/**
	 * Replaces all five chain heads at once, which discards any behaviors linked into them.
	 */
	protected void setGridDrivers(NdGridContentProvider dr,
			NdGridCellSpanProvider cp, NdGridSepProvider sp,
			NdGridRowResizeHandler rdr, NdGridColResizeHandler crdr) {
		contentProvider = dr;
		cellSpanProvider = cp;
		sepProvider = sp;
		rowResizeHandler = rdr;
		colResizeHandler = crdr;
	}

	/**
	 * A position is valid when both indices are non-negative and below the count of the band named
	 * by its type. A type outside 0 to 2 is invalid. For example, with 2 heading rows, row type 0
	 * with index 2 is rejected.
	 */
	private boolean isValidPos(NdGridCellPos pos) {
		if (pos.rowIndex < 0 || pos.colIndex < 0)
			return false;
		switch (pos.rowType) {
		case 0:
			if (pos.rowIndex > firstRowAxis.count - 1)
				return false;
			break;
		case 1:
			if (pos.rowIndex > rowAxis.count - 1)
				return false;
			break;
		case 2:
			if (pos.rowIndex > bottomRowBand.count - 1)
				return false;
			break;
		default:
			return false;
		}
		switch (pos.colType) {
		case 0:
			if (pos.colIndex > firstColAxis.count - 1)
				return false;
			break;
		case 1:
			if (pos.colIndex > colAxis.count - 1)
				return false;
			break;
		case 2:
			if (pos.colIndex > footerColBand.count - 1)
				return false;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Index 0 of a band is the grid's first column only when every band to its left is empty.
	 * drawRowHighlight relies on this to draw the left edge of a row only once.
	 */
	protected boolean cellIsInFirstCol(NdGridCellPos pos) {
		if (pos.colIndex != 0)
			return false;
		switch (pos.colType) {
		case 0:
			return true;
		case 1:
			return firstColAxis.count == 0;
		case 2:
			return firstColAxis.count == 0 && colAxis.count == 0;
		default:
			return false;
		}
	}

	/**
	 * Mirrors cellIsInFirstCol: the last index of a band is the grid's last column only when every
	 * band to its right is empty.
	 */
	protected boolean cellIsInLastCol(NdGridCellPos pos) {
		switch (pos.colType) {
		case 0:
			return footerColBand.count == 0 && colAxis.count == 0
					&& pos.colIndex == firstColAxis.count - 1;
		case 1:
			return footerColBand.count == 0 && pos.colIndex == colAxis.count - 1;
		case 2:
			return pos.colIndex == footerColBand.count - 1;
		default:
			return false;
		}
	}

	/**
	 * A body cell counts as focused only while the grid has keyboard focus and is not in a row
	 * mode.
	 */
	protected boolean cellIsInFocus(NdGridCellPos pos) {
		return hasFocus
				&& !isRowMode() && pos.rowType == 1
				&& pos.rowIndex == focusRow && pos.colType == 1
				&& pos.colIndex == focusCol;
	}

	protected boolean cellIsInRowFocus(NdGridCellPos pos) {
		return hasFocus
				&& isRowMode() && pos.rowType == 1
				&& pos.rowIndex == focusRow;
	}

	protected boolean cellIsCurrentControl(NdGridCellPos pos) {
		return (pos != null) && pos.equals(currentCell);
	}

	protected boolean cellIsInEdit(NdGridCellPos pos) {
		return cellEditing && pos.equals(currentCell);
	}

	public boolean isInEdit() {
		return cellEditing;
	}

	/**
	 * Describes an area by band and index rather than by pixels, so getBounds() measures it
	 * against the layout current at drawing time. Kind 3 is a full row, kind 4 a full column and
	 * kind 5 a single cell.
	 */
	private class GridRegion {
		int kind; // 3 = row area, 4 = column area, 5 = cell area
		int posA; // row index (row and cell areas)
		int bandA; // row band (row and cell areas)
		int posB; // column index (column and cell areas)
		int bandB; // column band (column and cell areas)

		/**
		 * Handles whole rows (kind 3) or whole columns (kind 4). For kind 4 the rowBand and row
		 * parameters carry the column band and index. Any other kind throws Error.
		 */
		GridRegion(int kind, int rowBand, int row) {
			this.kind = kind;
			switch (kind) {
			case 3:
				posA = row;
				bandA = rowBand;
				break;
			case 4:
				posB = row;
				bandB = rowBand;
				break;
			default:
				throw (new Error());
			}
		}

		GridRegion(int rowBand1, int row1, int rowBand2, int row2) {
			kind = 5;
			bandA = rowBand1;
			posA = row1;
			bandB = rowBand2;
			posB = row2;
		}

		/**
		 * A row runs across from the heading column band to the end of the footer column band. A
		 * column runs down from the heading row band to the end of the footer row band. A cell
		 * uses rectForCell with insets.
		 */
		Rectangle getBounds() {
			switch (kind) {
			case 3: {
				AbstractGridWindow band = rowBands[bandA];
				int x = firstColAxis.gridPos, y = band.gridPos
						+ band.positionOf(posA);
				int width = footerColBand.gridPos + footerColBand.extent
						- firstColAxis.gridPos;
				int height = band.getCellSize(posA);
				return new Rectangle(x, y, width, height);
			}
			case 4: {
				AbstractGridWindow band = colAxes[bandB];
				int x = band.gridPos + band.positionOf(posB), y = firstRowAxis.gridPos;
				int width = band.getCellSize(posB);
				int height = bottomRowBand.gridPos + bottomRowBand.extent
						- firstRowAxis.gridPos;
				return new Rectangle(x, y, width, height);
			}
			case 5:
				return rectForCell(bandA, posA, bandB, posB, true);
			default:
				return null;
			}
		}

	}

	/**
	 * Paints under drawLock in this order: pre-draw hooks in ascending rank, background, the nine
	 * cell blocks, border, post-draw hooks in descending rank, then separators. Each hook gets its
	 * own graphics copy. With a 0x0 size, painting stops right after the pre-draw hooks.
	 */
	@Override
	public void draw(Graphics g, Rectangle r) {
		synchronized (drawLock) {
			for (int i = 0; i < behaviorProviders.length; i++)
				behaviorProviders[i].preDraw(NdUtil.cloneGraphics(g));
			Dimension size = getSize();
			if (size.width == 0 && size.height == 0)
				return;
			Rectangle gridBounds = new Rectangle(size);
			Graphics g2 = null;
			g2 = NdUtil.cloneGraphics(g);
			if (borderEnabled) {
				// The 2-pixel border inset is clipped away so that cells never paint over the
				// shadow.
				gridBounds.grow(-2, -2);
				g2.clipRect(gridBounds.x, gridBounds.y, gridBounds.width,
						gridBounds.height);
			}
			paintBackground(g2, gridBounds);
			boolean clipClient = false;
			// Each visible scrollbar takes 17 pixels from the bottom or the right, and cells are
			// clipped clear of that space.
			if (!GraphicsEnvironment.isHeadless()) {
				if (horizScrollBar.isVisible()) {
					clipClient = true;
					gridBounds.height -= 17;
				}
				if (vertScrollBar.isVisible()) {
					clipClient = true;
					gridBounds.width -= 17;
				}
			}
			if (clipClient)
				g2.clipRect(gridBounds.x, gridBounds.y, gridBounds.width,
						gridBounds.height);
			int i, j;
			for (i = 0; i <= 2; i++)
				for (j = 0; j <= 2; j++)
					if (cellBlocks[i][j].hasVisibleCells()) {
						Rectangle bounds = cellBlocks[i][j].getRect();
						Rectangle cliprect = g2.getClipBounds();
						if (cliprect != null && bounds.intersects(cliprect)) {
							Graphics g3 = NdUtil.cloneGraphics(g2);
							g3.clipRect(bounds.x, bounds.y, bounds.width,
									bounds.height);
							cellBlocks[i][j].paint(g3);
							g3.dispose();
						}
					}
			if (borderEnabled) {
				Rectangle cliprect = g.getClipBounds();
				if (cliprect != null
						&& cliprect.intersects(new Rectangle(size)))
					NdUtil.drawBorder(g, 0, 0, size.width, size.height,
							4, 2, Color.lightGray);
			}
			// Post-draw hooks run in descending rank, mirroring the pre-draw order, so the
			// lowest-ranked handler paints last.
			for (i = behaviorProviders.length - 1; i >= 0; i--)
				behaviorProviders[i].postDraw(NdUtil.cloneGraphics(g));
			if (headerSeparator != null)
				paintHeaderSeparators(g2, gridBounds);
			if (colSeparator != null)
				paintColSeparators(g2, gridBounds);
			g2.dispose();
		}
	}

	void drawCellAt(Graphics g, NdGridCellPos pos, Rectangle rect) {
		Component comp = getCellComponentFor(pos);
		drawCell(g, pos, comp, rect);
	}

	/**
	 * The cell's graphics is translated to the cell origin, and the caller's clip is shifted by
	 * the same amount, so only the damaged part of the cell is painted. The component is prepared
	 * with the cell's bounds and state, painted, then reset so it can serve the next cell. A cell
	 * without a component is filled with blankColor. The row focus outline is drawn last on the
	 * untranslated graphics.
	 */
	protected void drawCell(Graphics g, NdGridCellPos pos, Component comp,
			Rectangle rect) {
		Graphics g2 = g.create(rect.x, rect.y, rect.width, rect.height);
		Rectangle cliprect = g.getClipBounds();
		cliprect.translate(-rect.x, -rect.y);
		g2.clipRect(cliprect.x, cliprect.y, cliprect.width, cliprect.height);
		if (comp != null) {
			prepareControl(comp, pos, rect);
			comp.paint(g2);
			resetControl(comp);
		} else {
			g2.setColor(blankColor);
			g2.fillRect(0, 0, rect.width, rect.height);
		}
		g2.dispose();
		if (cellIsInRowFocus(pos))
			drawRowHighlight(g, rect, cellIsInFirstCol(pos),
					cellIsInLastCol(pos));
	}

	/**
	 * Dashed top and bottom edges are drawn in every cell of the row, but vertical edges only in
	 * its first and last columns, so the cells join into one outline around the row. For a 50x20
	 * cell at (10,5), the lines run from x 10 to 59 at y 5 and at y 24.
	 */
	protected void drawRowHighlight(Graphics g, Rectangle r, boolean firstCol,
			boolean lastCol) {
		int x1 = r.x;
		int x2 = r.x + r.width - 1;
		int y1 = r.y;
		int y2 = r.y + r.height - 1;
		int hWidth = x2 - x1 + 1;
		int vHeight = y2 - y1 + 1;
		NdUtil.drawHorizDashedLine(g, x1, y1, hWidth, Color.black, Color.white);
		NdUtil.drawHorizDashedLine(g, x1, y2, hWidth, Color.black, Color.white);
		if (firstCol)
			NdUtil.drawVertDashedLine(g, x1, y1, vHeight, Color.black,
					Color.white);
		if (lastCol)
			NdUtil.drawVertDashedLine(g, x2, y1, vHeight, Color.black,
					Color.white);
	}


  // Divisor used to derive the smooth scrolling step sizes from the scrolled area.
  private static final int MAX_SCROLL_PIXELS = 35000;

  // The three row bands, indexed by band type
  AbstractGridWindow rowBands[];

  /**
   * The strips right of the footer column band's used extent and below the footer row band's used
   * extent are filled with the background colour. The unused tail of each body band is filled with
   * blankColor; for example, a 300-pixel body row band whose rows use 240 pixels gets 60 pixels of
   * blankColor across the clip width.
   */
  private void paintBackground(Graphics g, Rectangle clipR)
  {
    g.setColor(getBackground());

    // Fill the area to the right of the footer column band.
    int scrollPix;
    scrollPix = footerColBand.gridPos + footerColBand.usedExtent;
    int l = (clipR.x + clipR.width) - scrollPix;
    if (l > 0) {
      g.fillRect(scrollPix, clipR.y, l, clipR.height);
    }

    // Fill the area below the bottom row band.
    scrollPix = bottomRowBand.gridPos + bottomRowBand.usedExtent;
    l = (clipR.y + clipR.height) - scrollPix;
    if (l > 0) {
      g.fillRect(clipR.x, scrollPix, clipR.width, l);
    }

    // Fill the unused part of the interior bands with blankColor.
    g.setColor(blankColor);

    AbstractGridWindow band;
    band = rowAxis;
    if (band.usedExtent < band.extent) {
      g.setColor(blankColor);
      g.fillRect(clipR.x, band.gridPos + band.usedExtent,
        clipR.width, band.extent - band.usedExtent);
    }

    band = colAxis;
    if (band.usedExtent < band.extent) {
      g.setColor(blankColor);
      g.fillRect(band.gridPos + band.usedExtent, clipR.y,
        band.extent - band.usedExtent, clipR.height);
    }
  }

  /**
   * A line is drawn just after the heading row band when it has rows, and just after the body row
   * band only when footer rows exist. Lines that miss the clip rectangle are skipped.
   */
  private void paintHeaderSeparators(Graphics g, Rectangle clipR)
  {
    // Draw the horizontal separators below the first row band
    // and below the interior row band.
    Rectangle separatorR;
    Rectangle paintR = g.getClipBounds();

    separatorR = new Rectangle(
      clipR.x, -1, clipR.width, headerSeparator.getThickness());

    if (firstRowAxis.count > 0) {
      separatorR.y =
      (firstRowAxis.gridPos + firstRowAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        headerSeparator.paintLine(g, separatorR.x, separatorR.y, separatorR.width);
      }
    }

    if (bottomRowBand.count > 0) {
      separatorR.y =
      (rowAxis.gridPos + rowAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        headerSeparator.paintLine(g, separatorR.x, separatorR.y, separatorR.width);
      }
    }
  }

  /**
   * Column counterpart of paintHeaderSeparators. It draws vertical lines after the heading column
   * band and, when footer columns exist, after the body column band.
   */
  private void paintColSeparators(Graphics g, Rectangle clipR)
  {
    // Draw the vertical separators right of the first column band
    // and right of the interior column band.
    Rectangle separatorR;
    Rectangle paintR = g.getClipBounds();

    separatorR = new Rectangle(
      -1, clipR.y, colSeparator.getThickness(), clipR.height);

    if (firstColAxis.count > 0) {
      separatorR.x =
      (firstColAxis.gridPos + firstColAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        colSeparator.paintLineAlt(g, separatorR.x, separatorR.y, separatorR.height);
      }
    }

    if (footerColBand.count > 0) {
      separatorR.x =
      (colAxis.gridPos + colAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        colSeparator.paintLineAlt(g, separatorR.x, separatorR.y, separatorR.height);
      }
    }
  }

  /**
   * Scrolls the contents of <code>scrollR</code> by <code>delta</code>:
   * the part that stays visible is copied, the uncovered strip is redrawn.
   */
  private void scrollBackingStore(Graphics missingPaintG, Rectangle scrollR,
                                  Point delta)
  {
    // The part of scrollR that is copied.
    Rectangle missingPaintR = new Rectangle(scrollR);
    // Callers pass a delta on one axis only. The copied area is the part of scrollR that stays
    // visible after the shift. For a scrollR at y 0 that is 100 high and a delta.y of 10, the top
    // 90 pixels are copied down to y 10, and the strip from y 0 to 10 is redrawn.
    if (delta.y < 0) {
      missingPaintR.y += delta.y;
      missingPaintR.height += delta.y;
    } else if (delta.y > 0) {
      missingPaintR.height += -delta.y;
    } else if (delta.x < 0) {
      missingPaintR.x += delta.x;
      missingPaintR.width += delta.x;
    } else if (delta.x > 0) {
      missingPaintR.width += -delta.x;
    }

    // The part of scrollR that is redrawn.
    Rectangle actualPaintR = new Rectangle(scrollR);
    if (delta.x < 0) {
      actualPaintR.x = (actualPaintR.x - missingPaintR.width + delta.x);
      actualPaintR.width = (scrollR.x + scrollR.width) - actualPaintR.x;
    } else if (delta.x > 0) {
      actualPaintR.width = (missingPaintR.x + delta.x);
    } else if (delta.y < 0) {
      actualPaintR.y = (actualPaintR.y - missingPaintR.height + delta.y);
      actualPaintR.height = (scrollR.y + scrollR.height) - actualPaintR.y;
    } else if (delta.y > 0) {
      actualPaintR.height = (missingPaintR.y + delta.y);
    }

    // The copy and the strip redraw both run under the backing-store lock, so a repaint cannot
    // show a half-shifted image. The on-screen repaint is requested only after the lock is
    // released.
    synchronized (getBackingStoreLock()) {
      missingPaintG = NdUtil.cloneGraphics(missingPaintG);

      // Move the section of the image that stays visible.
      if (missingPaintR.width > 0 && missingPaintR.height > 0) {
        if ((NdSystemProperties.getJavaVersionType() != NdSystemProperties.JAVA_VERSION_12
        && NdSystemProperties.getJavaVersionType() != NdSystemProperties.JAVA_VERSION_11)
        || (delta.x <= 0 && delta.y <= 0)) {
          missingPaintG.setClip(scrollR);
          missingPaintG.copyArea(
          missingPaintR.x, missingPaintR.y,
          missingPaintR.width, missingPaintR.height, delta.x, delta.y);
        } else {
          // On Java 1.1 and 1.2, scrolling right or down copies
          // through a temporary image instead of copyArea.
          Image backStoreImage = getBackStoreImage();
          Image bufferImg = createImage(missingPaintR.width, missingPaintR.height);
          bufferImg.getGraphics().drawImage(
          backStoreImage,-missingPaintR.x,-missingPaintR.y, this);
          missingPaintG.setClip(
            missingPaintR.x + delta.x, missingPaintR.y + delta.y,
            missingPaintR.width, missingPaintR.height);
          missingPaintG.drawImage(
          bufferImg, delta.x + missingPaintR.x, delta.y + missingPaintR.y, this);
        }
      }

      // Redraw the uncovered strip.
      missingPaintG.setClip(
        actualPaintR.x, actualPaintR.y,
        actualPaintR.width, actualPaintR.height);
      this.draw(missingPaintG, actualPaintR);

      missingPaintG.dispose();
    }

    // Redraw the widget.
    repaint(scrollR.x, scrollR.y, scrollR.width, scrollR.height);
  }

  /**
   * Sends the new height to the resize chain with the position translated through cellMapper. It
   * then refreshes the cached size for the untranslated position, because RowBand translates by
   * itself when it measures, and lays out again.
   */
  void setRowHeight(NdGridRowPos rowPos, int newDepth)
  {
    callSetRowHeight((cellMapper == null) ? rowPos : cellMapper.translateRowPos(rowPos), newDepth);

    // Recompute the grid's cache of the bands' parameters.
    AbstractGridWindow band = rowBands[rowPos.rowType];
    band.updateCaches(rowPos.rowIndex);

    // Do Layout
    layout();
  }

  /**
   * Scrolls the rows of the row's band that follow the row,
   * from <code>deleteIndex</code> to <code>insertIndex</code> pixels past the row.
   */
  void shiftRowBand(boolean effectImmediately, NdGridRowPos rowPos,
                    int deleteIndex, int insertIndex)
  {
    // The row's start comes from getRowEnd, and both deltas are added to it. For a row at y 100
    // with deleteIndex 20 and insertIndex 30, the rows after it move from y 120 to y 130.
    int gridPos = getRowEnd(rowPos.rowType, rowPos.rowIndex);
    scrollRows(effectImmediately, rowPos.rowType,
      gridPos, gridPos + deleteIndex, gridPos + insertIndex);
  }

  /**
   * Sets a column's width through <code>callSetColWidth</code>,
   * then refreshes the band's cache and lays out the grid.
   */
  void setColWidth(NdGridColPos colPos, int newWidth)
  {
    // Update the setting in the data model.
    callSetColWidth((cellMapper == null) ? colPos : cellMapper.translateColPos(colPos), newWidth);

    // Recompute the grid's cache of the bands' parameters.
    AbstractGridWindow band = colBands[colPos.colType];
    band.updateCaches(colPos.colIndex);

    // Do Layout
    layout();
  }

  /**
   * Scrolls the columns of the column's band that follow the column,
   * from <code>delIndex</code> to <code>insIndex</code> pixels past the column.
   */
  void shiftColBand(boolean effectImmediately, NdGridColPos colPos,
                    int delIndex, int insIndex)
  {
    int gridPos = getColEnd(colPos.colType, colPos.colIndex);
    scrollColumns(effectImmediately, colPos.colType,
      gridPos, gridPos + delIndex, gridPos + insIndex);
  }

  /**
   * Moves the columns right of <code>oldEnd</code> so that they start at
   * <code>newEnd</code>, redrawing the uncovered area.  Only the interior
   * band is scrolled; other bands are laid out and redrawn.
   */
  void scrollColumns(boolean effectImmediately, int type,
                     int oldEndcol, int oldEnd, int newEnd)
  {
    // A zero shift does nothing. The heading and footer bands are never shifted pixel by pixel;
    // they are laid out and redrawn whole.
    if (newEnd == oldEnd)
      return;

    if (type != 1) {
      layout();
      justRedraw();
      return;
    }

    Rectangle origBounds;
    int top, bottom, left;

    // Delay the repaint until the image is fully updated.
    synchronized (getTreeLock()) {
      synchronized (getBackingStoreLock()) {
        // Pending drawing is flushed so the copy starts from an up-to-date image. The band is laid
        // out for the new scroll state before its bounds are read.
        flushDrawing();

        // Update the scroller's apparent range.
        if (autoColSize)
          colBands[type].layoutFromIndex(getScrollCol());
        else
          colBands[type].scrollToPosition(getHorizontalScrollPos());

        // Get the bounds of the area to be redrawn.
        origBounds = getSpanBounds(-1, type);
        // left holds the right edge of the area (x plus width). Columns from oldEnd up to that
        // edge are the ones that move.
        top = origBounds.y;
        bottom = top + origBounds.height;
        left = origBounds.x + origBounds.width;

        // Get a graphics context for painting in the Offscreen buffer.
        Graphics g = getBackingStoreGraphics();

        // Without backing-store graphics, the area from the changed column to the right edge is
        // simply redrawn.
        if (g == null) {
          // Redraw the widget from scratch.
          redraw(new Rectangle(oldEndcol, top, left - oldEndcol, bottom - top));
          return;
        }

        Graphics copyG = NdUtil.cloneGraphics(g);

        // Shift the section of the image that won't be redrawn.
        copyG.setClip(origBounds.x, top, origBounds.width, bottom - top);
        // Pixels from oldEnd to the right edge shift by newEnd - oldEnd, then oldEndcol to newEnd
        // is redrawn. When shrinking, the strip uncovered at the right edge is redrawn too; for
        // example, oldEnd 200, newEnd 180 and a right edge at 500 redraw x 480 to 500.
        copyG.copyArea(oldEnd, top, left - oldEnd, bottom - top, newEnd - oldEnd, 0);

        // Redraw the section of the image that must be redrawn.
        copyG.setClip(oldEndcol, top, newEnd - oldEndcol, bottom - top);
        draw(copyG);

        if (newEnd < oldEnd) {
          // Scrolling negative
          copyG.setClip(left + newEnd - oldEnd, top, oldEnd - newEnd, bottom - top);
          draw(copyG);
        }

        copyG.dispose();

        // If necessary, scroll smoothly on the screen.
        g = null;
        // Only the body band animates on screen, and only when effectImmediately is set. Otherwise
        // the final repaint alone updates the screen.
        if (type == 1 && effectImmediately)
          g = getGraphics();

        if (g != null) {
          Image bufferedImage = getBackStoreImage();

          if (newEnd > oldEnd) {
            // Scrolling right
            g.setClip(oldEndcol, top, oldEnd - oldEndcol, bottom - top);
            g.drawImage(bufferedImage, 0, 0, this);
          }

          // Four step sizes; smaller steps are used near the end of the scroll.
          int steps[] = makeStepSizes(left - (oldEnd + newEnd) / 2, bottom - top);
          int maxStep = steps[3];

          // Copy the buffered image to the screen step by step.
          if (newEnd > oldEnd) {
            // Each step shifts the screen right by the step size and fills the uncovered strip
            // from the buffered image. The last step is shortened so it lands exactly on newEnd.
            for (int scrolled = oldEnd; scrolled < newEnd;) {
              // Calculate step.
              int step = stepFor(newEnd - scrolled, steps);
              if (scrolled + step >= newEnd)
                step = newEnd - scrolled;

              g.setClip(scrolled, top, left - scrolled, bottom - top);
              g.copyArea(scrolled, top, left - scrolled - step, bottom - top, step, 0);
              g.setClip(scrolled, top, step, bottom - top);
              g.drawImage(bufferedImage, 0, 0, this);
              scrolled += step;
            }
          } else {
            // Each step shifts left, clamped so it never copies from left of the band's start. The
            // strip uncovered at the right edge is filled from the buffered image at the matching
            // offset.
            for (int scrolled = oldEnd; scrolled > newEnd;) {
              // Calculate step.
              int step = stepFor(scrolled - newEnd, steps);
              if (scrolled - step < newEnd)
                step = scrolled - newEnd;

              int scrollL = Math.max(origBounds.x, scrolled - step);
              g.setClip(scrollL, top, left - scrollL, bottom - top);
              g.copyArea(scrollL, top, left - scrollL, bottom - top, -step, 0);
              g.setClip(left - step, top, step, bottom - top);
              g.drawImage(bufferedImage, scrolled - step - newEnd, 0, this);
              scrolled -= step;
            }

            if (newEnd < oldEnd) {
              // Scrolling left
              g.setClip(oldEndcol, top, newEnd - oldEndcol, bottom - top);
              g.drawImage(bufferedImage, 0, 0, this);
            }
          }

          // Clean up.
          g.dispose();
        }
      }
    }

    // Update the screen
    repaint(oldEndcol, top, left - oldEndcol, bottom - top);
  }

  /**
   * Moves the rows below <code>oldEnd</code> so that they start at
   * <code>newEnd</code>, redrawing the uncovered area.  Only the interior
   * band is scrolled; other bands are laid out and redrawn.
   */
  void scrollRows(boolean effectImmediately, int type,
                  int oldEndRow, int oldEnd, int newEnd)
  {
    // Vertical counterpart of scrollColumns: rows below oldEnd move so that they start at newEnd.
    if (newEnd == oldEnd)
      return;

    if (type != 1) {
      layout();
      justRedraw();
      return;
    }

    Rectangle origBounds;
    int left, width, bottom;

    // Delay the repaint until the image is fully updated.
    synchronized (getTreeLock()) {
      synchronized (getBackingStoreLock()) {
        flushDrawing();

        // Update the scroller's apparent range.
        if (autoRowSize)
          rowBands[type].layoutFromIndex(getScrollRow());
        else
          rowBands[type].scrollToPosition(getVerticalScrollPos());

        // Get the bounds of the area to be redrawn.
        origBounds = getSpanBounds(type, -1);
        left = origBounds.x;
        width = origBounds.width;
        bottom = origBounds.y + origBounds.height;

        // Get a graphics context for painting in the Offscreen buffer.
        Graphics g = getBackingStoreGraphics();

        if (g == null) {
          // Redraw the widget from scratch.
          redraw(new Rectangle(left, oldEndRow, width, bottom - oldEndRow));
          return;
        }

        Graphics copyG = NdUtil.cloneGraphics(g);

        // Shift the section of the image that won't be redrawn.
        copyG.setClip(left, origBounds.y, width, origBounds.height);
        // For example, with oldEndRow 100, oldEnd 120 and newEnd 130, the content from y 120 to
        // the bottom moves down 10 pixels, and y 100 to 130 is redrawn.
        copyG.copyArea(left, oldEnd, width, bottom - oldEnd, 0, newEnd - oldEnd);

        // Redraw the section of the image that must be redrawn.
        copyG.setClip(left, oldEndRow, width, newEnd - oldEndRow);
        draw(copyG);

        if (newEnd < oldEnd) {
          // Scrolling negative
          copyG.setClip(left, bottom + newEnd - oldEnd, width, oldEnd - newEnd);
          draw(copyG);
        }

        copyG.dispose();

        // If necessary, scroll smoothly on the screen.
        g = null;
        if (type == 1 && effectImmediately)
          g = getGraphics();

        if (g != null) {
          Image bufferedImage = getBackStoreImage();

          if (newEnd > oldEnd) {
            // Scrolling down
            g.setClip(left, oldEndRow, width, oldEnd - oldEndRow);
            g.drawImage(bufferedImage, 0, 0, this);
          }

          // Four step sizes; smaller steps are used near the end of the scroll.
          int steps[] = makeStepSizes(width, bottom - (oldEnd + newEnd) / 2);
          int maxStep = steps[3];

          // Copy the buffered image to the screen step by step.
          if (newEnd > oldEnd) {
            for (int scrolled = oldEnd; scrolled < newEnd;) {
              // Calculate step.
              int step = stepFor(newEnd - scrolled, steps);
              if (scrolled + step >= newEnd)
                step = newEnd - scrolled;

              g.setClip(left, scrolled, width, bottom - scrolled);
              g.copyArea(left, scrolled, width, bottom - scrolled - step, 0, step);
              g.setClip(left, scrolled, width, step);
              g.drawImage(bufferedImage, 0, 0, this);
              scrolled += step;
            }
          } else {
            for (int scrolled = oldEnd; scrolled > newEnd;) {
              // Calculate step.
              int step = stepFor(scrolled - newEnd, steps);
              if (scrolled - step < newEnd)
                step = scrolled - newEnd;

              g.setClip(left, scrolled - step, width, bottom - scrolled + step);
              g.copyArea(left, scrolled, width, bottom - scrolled, 0, -step);
              g.setClip(left, bottom - step, width, step);
              g.drawImage(bufferedImage, 0, scrolled - step - newEnd, this);
              scrolled -= step;
            }

            if (newEnd < oldEnd) {
              // Scrolling up
              g.setClip(left, oldEndRow, width, newEnd - oldEndRow);
              g.drawImage(bufferedImage, 0, 0, this);
            }
          }

          // Clean up.
          g.dispose();
        }
      }
    }

    // Update the screen
    repaint(left, oldEndRow, width, bottom - oldEndRow);
  }

  /**
   * steps[3] is maxDelta * y / 35000, at least 1, and each smaller step is half the one above it,
   * never below 1. For 700 by 500 this gives 700*500/35000 = 10, so the steps are 1, 2, 5, 10.
   */
  private int[] makeStepSizes(int maxDelta, int y)
  {
    int[] steps = new int[4];
    steps[3] = maxDelta * y / MAX_SCROLL_PIXELS;
    if (steps[3] < 1) steps[3] = 1;
    steps[2] = (steps[3] / 2 >= 1) ? steps[3] / 2 : 1;
    steps[1] = (steps[2] / 2 >= 1) ? steps[2] / 2 : 1;
    steps[0] = (steps[1] / 2 >= 1) ? steps[1] / 2 : 1;

    return steps;
  }

  /**
   * Chooses smaller steps as the remaining distance shrinks: under 10 pixels uses steps[0], under
   * 20 steps[1], under 30 steps[2], and anything else steps[3]. With the steps 1, 2, 5, 10, a
   * remaining distance of 25 moves 5 pixels.
   */
  private int stepFor(int y, int[] steps)
  {
    if (y < 10)
      return steps[0];

    else if (y < 20)
      return steps[1];

    else if (y < 30)
      return steps[2];

    else
      return steps[3];
  }

  /**
   * Redraw a single column band from the first row band to the bottom row band.
   */
  private void redrawColumnBand(AbstractGridWindow band)
  {
    // The area covers the band's full height, from the heading row band to the end of the footer
    // row band.
    synchronized (getTreeLock()) {
      Rectangle bounadries = new Rectangle();
      bounadries.x = band.gridPos;
      bounadries.width = band.extent;
      bounadries.y = firstRowAxis.gridPos;
      bounadries.height =
      (bottomRowBand.gridPos +
      bottomRowBand.extent) - firstRowAxis.gridPos;
      justRedraw(bounadries);
    }
  }

  /**
   * Redraw a single row band from the first column band to the footer column band.
   */
  private void redrawRowBand(AbstractGridWindow band)
  {
    synchronized (getTreeLock()) {
      Rectangle bounadries = new Rectangle();
      bounadries.x = firstColAxis.gridPos;
      bounadries.width =
      (footerColBand.gridPos +
      footerColBand.extent) - firstColAxis.gridPos;
      bounadries.y = band.gridPos;
      bounadries.height = band.extent;
      justRedraw(bounadries);
    }
  }

  // ==============================================================================================
  // Redraw convenience methods
  // ==============================================================================================

  public void redrawRow(int bandType, int rowIndex)
  {
    redrawRow(new NdGridRowPos(bandType, rowIndex));
  }

  /** Refresh the cached size of a row, then redraw it.
   */
  public void redrawRow(NdGridRowPos rowPos)
  {
    // Refreshes the row's cached height before the redraw. If the current cell lies in this row,
    // its control's realized state is reset so it repaints from current data.
    rowBands[rowPos.rowType].updateCaches(rowPos.rowIndex);

    // Reset the current control, if necessary.
    if (currentCell.isInRow(rowPos)) resetCurrentControl();
    justRedrawRow(rowPos);
  }

  protected void justRedrawRow(int bandType, int rowIndex)
  {
    justRedrawRow(new NdGridRowPos(bandType, rowIndex));
  }

  protected void justRedrawRow(NdGridRowPos rowPos)
  {
    synchronized (getTreeLock()) {
      // Redraw the row in each of the column bands.
      AbstractGridWindow band = rowBands[rowPos.rowType];

      // Rows outside the visible part of their band are skipped. The row is redrawn once per
      // column band, and each rectangle is only as wide as that band's used extent.
      if (!band.isIndexVisible(rowPos.rowIndex))
        return;

      Rectangle rowR = new Rectangle();
      rowR.y = band.gridPos +
      band.positionOf(rowPos.rowIndex);
      rowR.height = band.getCellSize(rowPos.rowIndex);

      for (int i = 0; i <= 2; i++) {
        AbstractGridWindow colBand = colBands[i];
        rowR.x = colBand.gridPos;
        rowR.width = colBand.usedExtent;
        justRedraw(rowR);
      }
    }
  }


  public void redrawCol(int bandType, int colIndex)
  {
    redrawCol(new NdGridColPos(bandType, colIndex));
  }

  /** Refresh the cached size of a column, then redraw it.
   */
  public void redrawCol(NdGridColPos colPos)
  {
    colBands[colPos.colType].updateCaches(colPos.colIndex);

    // Reset the current control, if necessary.
    if (currentCell.isInCol(colPos)) resetCurrentControl();
    justRedrawCol(colPos);
  }

  protected void justRedrawCol(int bandType, int colIndex)
  {
    justRedrawCol(new NdGridColPos(bandType, colIndex));
  }

  protected void justRedrawCol(NdGridColPos colPos)
  {
    synchronized (getTreeLock()) {
      // Redraw the column in each of the row bands.
      AbstractGridWindow band = colBands[colPos.colType];

      if (!band.isIndexVisible(colPos.colIndex))
        return;

      Rectangle colR = new Rectangle();
      colR.x = band.gridPos +
      band.positionOf(colPos.colIndex);
      colR.width = band.getCellSize(colPos.colIndex);

      for (int i = 0; i <= 2; i++) {
        AbstractGridWindow rowBand = rowBands[i];
        colR.y = rowBand.gridPos;
        colR.height = rowBand.usedExtent;
        justRedraw(colR);
      }
    }
  }

  /** Redraw the current cell, if there is one.
   */
  public void redrawCurrentControl()
  {
    NdGridCellPos cellPos = currentCell;
    if (cellPos.isValid()) redrawCell(cellPos);
  }

  public void redrawCell(int rowType, int rowIndex, int colType, int colIndex)
  {
    redrawCell(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
  }

  /** Refresh the cached sizes of the cell's row and column, then redraw the cell.
   */
  public void redrawCell(NdGridCellPos cellPos)
  {
    rowBands[cellPos.rowType].updateCaches(cellPos.rowIndex);
    colBands[cellPos.colType].updateCaches(cellPos.colIndex);

    if (cellPos.equals(currentCell))
      resetCurrentControl();

    justRedrawCell(cellPos);
  }

  public void justRedrawCell(int rowType, int rowIndex, int colType, int colIndex)
  {
    justRedrawCell(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
  }

  /** Redraw a cell without refreshing cached sizes.
   */
  public void justRedrawCell(NdGridCellPos cellPos)
  {
    // Uses the cell rectangle with insets. When rectForCell returns null, nothing is redrawn.
    Rectangle cellR = rectForCell(cellPos, true);
    if (cellR != null) redraw(cellR);
  }

  /** Redraw the entire control
   */
  public void redrawAll()
  {
    resetBands();
    resetCurrentControl();
    justRedraw();
  }

  public void justRedraw(Rectangle r)
  {
    // Goes straight to the base component's redraw, with no cache refresh and no control reset.
    super.redraw(r);
  }

  public void justRedraw()
  {
    super.redraw();
  }

  private void redrawFocus()
  {
    // In the row modes the whole focus row is redrawn. Otherwise only the focus cell is redrawn,
    // and only when a column has focus.
    if (focusRow == -1)
      return;

    if (isRowMode()) {
      redrawRow(new NdGridRowPos(1, focusRow));
    } else if (focusCol != -1) {
      redrawCell(new NdGridCellPos(1, focusRow, 1, focusCol));
    }
  }

    /**
     * True scrolls the body column band by whole columns from firstVisIndex; false scrolls it by
     * pixels from windowPos. useScrollRow does the same for rows.
     */
    boolean useScrollCol = true;
    boolean useScrollRow = true;
   
    /**
     * Redraws the visible part of the given cell range.
     */
    public void redrawRange(NdCellRange cellRange) {
        resetBands();
        resetCurrentControl();   
        redrawVisibleRange(cellRange);
    }

	/**
	 * Orders the range, then clamps its rows and columns to the visible body range, noting whether
	 * each axis overlaps it at all. Range type 0 redraws whole rows, 1 whole columns, 3 a block of
	 * cells and 4 everything. For example, rows 2 to 40 with rows 10 to 30 visible redraw rows 10
	 * to 30.
	 */
	void redrawVisibleRange(NdCellRange cellRange){
	       NdCellRange visibleRange = getVisibleRange();
			NdCellRange r = cellRange.order();
			int lr = r.getFirstRow();
			int hr = r.getLastRow();
			int lc = r.getFirstCol();
			int hc = r.getLastCol();
			boolean isVisRow = false;
			if(lr <= visibleRange.getLastRow() && hr >= visibleRange.getFirstRow()) {
				isVisRow = true;
				if(lr < visibleRange.getFirstRow()) lr = visibleRange.getFirstRow();
				if(hr > visibleRange.getLastRow())  hr = visibleRange.getLastRow();
			}
			boolean isVisCol = false;
			if(lc <= visibleRange.getLastCol() && hc >= visibleRange.getFirstCol()) {
				isVisCol = true;
				if(lc < visibleRange.getFirstCol()) lc = visibleRange.getFirstCol();
				if(hc > visibleRange.getLastCol())  hc = visibleRange.getLastCol();
			}
			// Type 2 is a run of cells in reading order. Rows strictly between the first and last
			// are redrawn whole, the first row from its first column to the last visible column,
			// and the last row from the first visible column to its last column.
			int repType = r.getType();
			if(repType == 0 && isVisRow) {
				// whole rows
				for(int i = lr; i <= hr; i++) justRedrawRow(new NdGridRowPos(1, i));
			} else if(repType == 1 && isVisCol) {
				// whole columns
				for(int j = lc; j <= hc; j++) justRedrawCol(new NdGridColPos(1, j));
			} else if(repType == 3 && isVisRow && isVisCol) {
				// rectangular block of cells
				NdGridCellPos pos = new NdGridCellPos();
				pos.colType = 1;
				pos.rowType = 1;
				for(pos.rowIndex = lr; pos.rowIndex <= hr; pos.rowIndex++) {
					for(pos.colIndex = lc; pos.colIndex <= hc; pos.colIndex++) {
						justRedrawCell(pos);
					}
				}
			}else if(repType == 2) {
				//redraw only cells in cell range
				NdGridCellPos pos = new NdGridCellPos();
				pos.colType = 1;
				pos.rowType = 1;
				for(int i = r.getFirstRow()+1;i <= r.getLastRow()-1; i++){
					justRedrawRow(new NdGridRowPos(1, i));
				}
				if(r.getFirstRow()==r.getLastRow()){
					pos.rowIndex =  r.getFirstRow();
					for(pos.colIndex = r.getFirstCol();pos.colIndex <= r.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
				}else{
					pos.rowIndex =  r.getFirstRow();
					for(pos.colIndex = r.getFirstCol();pos.colIndex <= visibleRange.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
					pos.rowIndex =  r.getLastRow();
					for(pos.colIndex = visibleRange.getFirstCol();pos.colIndex <= r.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
				}
			}else if(repType == 4) {
				justRedraw();
			}
	}
   

    /**
     * These flags flip on every scroll by an odd number of pixels, and getRowParity and
     * getColParity report them as 0 or 1.
     */
    private boolean rowBandsVisible = true;
    private boolean colBandsVisible = true;

    
    /**
     * Gets the sizes of a column band from the providers. The width comes from callGetColWidth and
     * the gap from the column separator's thickness (0 without one), both after translation
     * through cellMapper.
     */
    private class ColBand extends AbstractGridWindow {
        private NdGridColPos colPos;

        ColBand(int _bandType) {
            super(_bandType);
            colPos = new NdGridColPos(_bandType, -1);
        }

        @Override
        int computeCellSize(int i) {
            // colPos is reused on every call with only its index changed, so providers must not
            // keep the object.
            colPos.colIndex = i;
            NdGridColPos cpos = NdGrid.this.cellMapper == null ? colPos : NdGrid.this.cellMapper.translateColPos(colPos);
            return NdGrid.this.callGetColWidth(cpos);
        }

        @Override
        int computeGapSize(int i) {
            colPos.colIndex = i;
            NdGridColPos cpos = NdGrid.this.cellMapper == null ? colPos : NdGrid.this.cellMapper.translateColPos(colPos);
            NdGridSeparator sep = NdGrid.this.callGetColSep(cpos);

            return sep == null ? 0 : sep.getThickness();
        }

    }

    private class RowBand extends AbstractGridWindow {
        private NdGridRowPos rowPos;

        RowBand(int _bandType) {
            super(_bandType);
            rowPos = new NdGridRowPos(_bandType, -1);
        }


        @Override
        int computeCellSize(int i) {
            rowPos.rowIndex = i;
            NdGridRowPos cpos = NdGrid.this.cellMapper == null ? rowPos : NdGrid.this.cellMapper.translateRowPos(rowPos);
            return NdGrid.this.callGetRowHeight(cpos);
        }

        @Override
        int computeGapSize(int j) {
            rowPos.rowIndex = j;
            NdGridRowPos cpos = NdGrid.this.cellMapper == null ? rowPos : NdGrid.this.cellMapper.translateRowPos(rowPos);
            NdGridSeparator sep = NdGrid.this.callGetRowSep(cpos);

            return sep == null ? 0 : sep.getThickness();
        }
    } 
    
    /**
     * The last row is firstVisIndex + visCount - 1; for example, first row 10 with 12 visible
     * gives rows 10 to 21. Columns are computed the same way, and the result is a block range
     * (type 3).
     */
    public NdCellRange getVisibleRange() {
    	NdCellRange rr = null;
    	synchronized (getTreeLock()) {
	    	int topVisibleRow = rowAxis.firstVisIndex;			
	    	int leftVisibleCol = colAxis.firstVisIndex;
	    	// block range of the visible body cells
	    	rr = new NdCellRange(3, topVisibleRow, leftVisibleCol, topVisibleRow + rowAxis.visCount - 1, leftVisibleCol + colAxis.visCount - 1);
    	}
    	return rr;
   }
        
    /**
     * Computes the pixel size needed to show every cell, with dropSize as a cap on each axis where
     * 0 means no cap. The width adds 17 for an always-shown vertical bar, 4 for the border,
     * separator thickness for each non-empty outer band, then every column plus the gaps inside
     * each band. Once the running width passes the cap, fullHoriz is set and the result width
     * becomes the cap. The height is computed the same way.
     */
    public Dimension getFullSize(Dimension dropSize) {
    	Dimension full;
    	synchronized (getTreeLock()) {
			int wsize_all = 0;
			int wcap = dropSize.width;
			int hsize_all = 0;
			int hcap = dropSize.height;
			boolean fullHoriz = false;
			boolean fullVert = false;
			if (alwaysShowVSB)
				wsize_all = 17;

			if (borderEnabled)
				wsize_all += 4;
			if (colSeparator != null) {
				if (firstColAxis.count > 0)
					wsize_all += colSeparator.getThickness();
				if (footerColBand.count > 0)
					wsize_all += colSeparator.getThickness();
			}
			if (wcap > 0 && wsize_all > wcap)
				fullHoriz = true;
			if (!fullHoriz) {
				AbstractGridWindow colBandArray[] = colAxes;
				for (int i = 0; i <= 2 && !fullHoriz; i++) {
					AbstractGridWindow colband = colBandArray[i];
					for (int j = 0; j < colband.count; j++) {
						int cellSize = colband.getCellSize(j);
						wsize_all += cellSize;
						if (j < colband.count - 1)
							wsize_all += colband.getGapSize(j);
						if (wcap > 0 && wsize_all > wcap) {
							fullHoriz = true;
							break;
						}
					}

				}

			}
			if (fullHoriz || alwaysShowHSB)
				hsize_all += 17;
			if (borderEnabled)
				hsize_all += 4;
			if (headerSeparator != null) {
				if (firstRowAxis.count > 0)
					hsize_all += headerSeparator.getThickness();
				if (bottomRowBand.count > 0)
					hsize_all += headerSeparator.getThickness();
			}
			if (hcap > 0 && hsize_all > hcap)
				fullVert = true;
			if (!fullVert) {
				// rowBands supplies the row heights here.
				AbstractGridWindow rowBandArray[] = rowBands;
				for (int i = 0; i <= 2 && !fullVert; i++) {
					AbstractGridWindow rowband = rowBandArray[i];
					for (int j = 0; j < rowband.count; j++) {
						int cellSize = rowband.getCellSize(j);
						hsize_all += cellSize;
						if (j < rowband.count - 1)
							hsize_all += rowband.getGapSize(j);
						if (hcap > 0 && hsize_all > hcap) {
							fullVert = true;
							break;
						}
					}

				}

			}
			// A vertical scrollbar that was not counted up front adds 17 to the width. That can
			// push the width past its cap, which then needs a horizontal scrollbar and its 17
			// pixels of height.
			if (!alwaysShowVSB && fullVert) {
				wsize_all += 17;
				if (!fullHoriz) {
					if (!alwaysShowHSB) {
						if (wcap > 0 && wsize_all > wcap) {
							fullHoriz = true;
							hsize_all += 17;
						}
					} else if (wcap > 0 && wsize_all > wcap)
						fullHoriz = true;
				}
			}
			// Both totals gain another 4 pixels here whether or not the border is on. For example,
			// uncapped, with a border, no separators and three 50-pixel columns with 1-pixel gaps,
			// the width is 4 + 152 + 4 = 160.
			wsize_all += 4;
			hsize_all += 4;
			full = new Dimension(wsize_all, hsize_all);
			if (fullHoriz)
				full.width = wcap;
			if (fullVert)
				full.height = hcap;
    	}
        return full;
    }

    /*
     * Returns the full size without any size limit.
     */
    public Dimension getFullSize() {
        return getFullSize(new Dimension (0, 0));
    }
    

	@Override
	public Dimension minimumSize() {
        return new Dimension (10, 10);
    }
    
    @Override
    public Dimension preferredSize() {
        return new Dimension (100, 100);
    }

    /*
     * Returns the bounds of the given row and column bands; -1 stands for the whole client area.
     */
    Rectangle getSpanBounds(int row, int col){
    	// -1 for either band means the client area: the component size less the 2-pixel border and
    	// 17 pixels for each visible scrollbar. A band index uses that band's gridPos and extent
    	// on its axis, so (1, -1) is the body row band across the whole client width.
    	Rectangle br = null;
		if (row == -1 || col == -1) {
			br = new Rectangle(this.getSize());
			if (borderEnabled)
				br.grow(-2, -2);
			if (!GraphicsEnvironment.isHeadless()) {
				if (vertScrollBar.isVisible())
					br.width -= 17;
				if (horizScrollBar.isVisible())
					br.height -= 17;
			}
		}
		Rectangle innerbr = new Rectangle();
		if (col == -1) {
			innerbr.x = br.x;
			innerbr.width = br.width;
		} else {
			innerbr.x = colAxes[col].gridPos;
			innerbr.width = colAxes[col].extent;
		}
		if (row == -1) {
			innerbr.y = br.y;
			innerbr.height = br.height;
		} else {
			innerbr.y = rowBands[row].gridPos;
			innerbr.height = rowBands[row].extent;
		}
		return innerbr;
    }

    
    /**
     * Computes band extents, band positions and which scrollbars show, and does nothing while the
     * grid has zero width or height. The outer bands are fitted first, and the body bands get what
     * is left, less 17 pixels for each always-shown scrollbar. A body band that cannot fit all its
     * cells needs a scrollbar, which takes 17 pixels from the other axis, so rows and columns are
     * laid out again until both choices hold.
     */
    @Override
    public void layout() {
    	Rectangle br;
		boolean needHoriz;
		boolean needVert;    	
    	synchronized (getTreeLock()) {
            br = new Rectangle(this.getSize());
            if (br.width == 0 || br.height == 0)
            	return; 
            if (borderEnabled)
            	br.grow(-2, -2);
            Rectangle workArea = new Rectangle(br);
            distributeSpace(workArea);
	        needHoriz = alwaysShowHSB;
	        needVert = alwaysShowVSB;
    		colAxis.extent = workArea.width - (needVert ? 17 : 0);
	        boolean vTemp = needVert;
	        rowAxis.extent = workArea.height - (needHoriz ? 17 : 0);
	        boolean wasNeedHoriz = needHoriz;
	        if(colAxis.extent < 0)
	        	colAxis.extent = 0;
	        if(rowAxis.extent < 0) 
	            rowAxis.extent = 0;
	        boolean success;
	        // Index scrolling lays rows out again from the current first visible row, and pixel
	        // scrolling from windowPos. A false result means the rows do not all fit.
	        if(useScrollRow)
	        	success = rowAxis.layoutFromIndex(rowAxis.firstVisIndex);
	        else
	        	success = rowAxis.scrollToPosition(rowAxis.windowPos);
	        if(!success) 
            {
            	needVert = true;
            }
            if(needVert && !vTemp) 
            {
                vTemp = true;
                colAxis.extent -= 17;
                if(colAxis.extent < 0)
                	colAxis.extent = 0;
            }
            if(useScrollCol)
            	success = colAxis.layoutFromIndex(colAxis.firstVisIndex);
	        else
	        	success = colAxis.scrollToPosition(colAxis.windowPos);
            if(!success) 
            {
	        	needHoriz = true;
            }
            // A horizontal bar that became necessary after the columns were laid out shrinks the
            // rows. The rows are laid out again and may now need a vertical bar, which the next
            // step handles.
            if(needHoriz && !wasNeedHoriz) 
            {
            	wasNeedHoriz = true;
                rowAxis.extent -= 17;
                if(rowAxis.extent < 0)
                	rowAxis.extent = 0;
                if(useScrollRow)
                	success = rowAxis.layoutFromIndex(rowAxis.firstVisIndex);
        	        else
        	        	success = rowAxis.scrollToPosition(rowAxis.windowPos);
                if(!success) 
                {
                	needVert = true;
                }
            }
            // keep a partly hidden focused last row fully in view
            if(NdDotNETLib.isDotNETSupportEnabled() && !rowAxis.lastFullyVis && useScrollRow && needVert && focusRow == rowAxis.count - 1){
            	rowAxis.firstVisIndex++;
            	rowAxis.visCount--;
            	rowAxis.lastFullyVis = true;
            }
            if(needVert && !vTemp) 
            {
                colAxis.extent -= 17;
                if(colAxis.extent < 0)
                	colAxis.extent = 0;
	            if(useScrollCol)
	            	success = colAxis.layoutFromIndex(colAxis.firstVisIndex);
		        else
		        	success = colAxis.scrollToPosition(colAxis.windowPos);
                if(!success) 
                {
                	needHoriz = true;
                }
            }
    	}
        // After the locked pass, pixel totals, scrollbars, band positions and the current
        // control's bounds are updated in that order. positionBands needs the final extents
        // computed above.
        updateGridBandForCol();
        updateGridBandForRow();
        layoutScrollbars(needHoriz, needVert, br);
        positionBands();
        refreshIntersections();
        for (int j = 0; j <= 2; j++)
        {
            refreshIntersection(colAxes[j], rowAxis);
            refreshIntersection(colAxis, colBands[j]);
        }
        updateCurrentCellComponent();
    }
    

    /**
     * firstVisible is a column index under index scrolling and a pixel offset otherwise. The
     * scrollbar is updated only while it is visible. Then the three areas where the body column
     * band crosses the row bands are redrawn, and the current control is repositioned.
     */
    private void resizeColBand(int firstVisible, boolean autoAdjust) {
        synchronized (getTreeLock()) {
			if (useScrollCol)
				colAxis.layoutFromIndex(firstVisible);
			else
				colAxis.scrollToPosition(firstVisible);
		}
		if (!GraphicsEnvironment.isHeadless() && this.horizScrollBar.isVisible())
			colAxis.updateScrollbarValues(horizScrollBar, useScrollCol, autoAdjust);
        refreshIntersection(colAxis, firstRowAxis);
        refreshIntersection(colAxis, bottomRowBand);
        refreshIntersection(colAxis, rowAxis);
        updateCurrentCellComponent();
    }

    private void resizeRowBand(int firstVisible, boolean autoAdjust) 
    {
        synchronized (getTreeLock()) {
			if (useScrollRow)
				rowAxis.layoutFromIndex(firstVisible);
			else
				rowAxis.scrollToPosition(firstVisible);
		}
		if (!GraphicsEnvironment.isHeadless() && this.vertScrollBar.isVisible())
			rowAxis.updateScrollbarValues(vertScrollBar, useScrollRow, autoAdjust);
        refreshIntersection(firstColAxis, rowAxis);
        refreshIntersection(footerColBand, rowAxis);
        refreshIntersection(colAxis, rowAxis);
        updateCurrentCellComponent();
    }


    /**
     * Shrinks the rectangle's width and height to the space left for the body bands after the
     * outer bands and their separators.
     */
    private void distributeSpace(Rectangle rectangle) 
    {
        int headerDim = colSeparator == null ? 0 : colSeparator.getThickness();
        rectangle.width = fitBands(colAxes, headerDim, rectangle.width);
        headerDim = headerSeparator == null ? 0 : headerSeparator.getThickness();
        rectangle.height = fitBands(rowBands, headerDim, rectangle.height);
    }


    /*
     * Fits the leading and trailing bands into the given space and returns the space left for the middle band.
     */
    private int fitBands(AbstractGridWindow bands[], int headerDim, int sizePot) 
    {
        // The leading band takes cells from index 0, and the trailing band from its last index
        // backwards, while space remains, each cell with the gap between it and its neighbour. A
        // separator's thickness is taken after a non-empty band when space is left. For example,
        // with 200 pixels, a separator of 2, a leading band of 20 and 20 with a 1-pixel gap, and
        // one trailing 30-pixel cell: the leading extent is 41, leaving 157; the trailing extent
        // is 30, leaving 125 for the body.
        AbstractGridWindow leftBand = bands[0];
        int leftExtent = 0;
        int visLeft = 0;
        for(int i = 0; sizePot > 0 && i < leftBand.count; i++) {
            visLeft++;
            int sizeLeft = leftBand.getCellSize(i);
            if(i < leftBand.count - 1)
                sizeLeft += leftBand.getGapSize(i);
            sizePot -= sizeLeft;
            leftExtent += sizeLeft;
        }
        leftBand.visCount = visLeft;
        leftBand.lastFullyVis = sizePot >= 0;
        // A leading band wider than the space is cut: its extent drops by the overflow, its last
        // cell is marked not fully visible, and no space remains.
        if(sizePot < 0) {
            leftExtent += sizePot;
            sizePot = 0;
        }
        leftBand.totalSize = leftExtent;
        leftBand.extent = leftExtent;
        leftBand.firstVisIndex = 0;
        leftBand.firstVisPos = 0;
        if(sizePot > 0 && bands[0].count > 0) {
            sizePot -= headerDim;
           	if(sizePot < 0)	sizePot =  0;
        }
        AbstractGridWindow rightBand = bands[2];
        int rightExtent = 0;
        int visRight = 0;
        int firstVis = rightBand.count - 1;
        for(int firstI = rightBand.count - 1; sizePot > 0 && firstI >= 0; firstI--) {
            firstVis = firstI;
            visRight++;
            int sizeRight = rightBand.getCellSize(firstI);
            if(firstI > 0)
                sizeRight += rightBand.getGapSize(firstI - 1);
            sizePot -= sizeRight;
            rightExtent += sizeRight;
        }
        rightBand.firstVisIndex = firstVis;
        rightBand.visCount = visRight;
        rightBand.lastFullyVis = sizePot >= 0;
        rightBand.firstVisPos = 0;
        // For a trailing band that overflows, the overflow is recorded as a negative firstVisPos
        // and its extent is cut to the space that was left.
        if(sizePot < 0)
        {
            rightBand.firstVisPos = sizePot;
            rightExtent += sizePot;
            sizePot = 0;
        }
        rightBand.totalSize = rightExtent;
        rightBand.extent = rightExtent;
        if(sizePot > 0 && bands[2].count > 0) {
            sizePot -= headerDim;
            if(sizePot < 0)
                sizePot = 0;
        }
        return sizePot;
    }


    /**
     * Places the bands end to end starting at 2 when the border is on, or 0 when it is off, and
     * adds separator thickness after a non-empty heading band. For example, with the border on,
     * heading columns 40 wide and a 1-pixel separator, body columns start at 43. The separator
     * before the footer band is added only when every footer cell is shown and the last one fully.
     */
    private void positionBands() {
        firstColAxis.gridPos = borderEnabled ? 2 : 0;
        colAxis.gridPos = firstColAxis.gridPos + firstColAxis.extent;
        if(colSeparator != null && firstColAxis.count > 0)
            colAxis.gridPos += colSeparator.getThickness();
        footerColBand.gridPos = colAxis.gridPos + colAxis.extent;
        if(colSeparator != null && footerColBand.count > 0 && footerColBand.visCount == footerColBand.count &&footerColBand.lastFullyVis)
            footerColBand.gridPos += colSeparator.getThickness();
        firstRowAxis.gridPos = borderEnabled ? 2 : 0;
        rowAxis.gridPos = firstRowAxis.gridPos + firstRowAxis.extent;
        if(headerSeparator != null && firstRowAxis.count > 0)
            rowAxis.gridPos += headerSeparator.getThickness();
        bottomRowBand.gridPos = rowAxis.gridPos + rowAxis.extent;
        if(headerSeparator != null && bottomRowBand.count > 0 && bottomRowBand.visCount == bottomRowBand.count && bottomRowBand.lastFullyVis)
            bottomRowBand.gridPos += headerSeparator.getThickness();
    }

   
    /**
     * Set by prepareControl and cleared by resetControl. While set, getComponentCell returns the
     * cell being handled instead of hit-testing the component's bounds.
     */
    private transient NdGridCellPos cellPosScratch;


	/**
	 * The horizontal bar lies along the bottom 17 pixels of the inner rectangle and the vertical
	 * bar along the right edge. When both show, each is 17 pixels shorter so they do not overlap
	 * in the corner. Values and increments come from the body bands, using the index or pixel
	 * scrolling mode.
	 */
	private void layoutScrollbars(final boolean needHorizScroll,
		final boolean needVertScroll, final Rectangle rect)
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		if (needHorizScroll)
		{
			int adjWidth = needVertScroll ? rect.width - 17 : rect.width;
			horizScrollBar.setBounds(rect.x, rect.y + rect.height -
				17, adjWidth, 17);
			leftBodyCol.updateScrollbarValues(horizScrollBar, useScrollCol, true);
			leftBodyCol.updateScrollbarIncrements(horizScrollBar, useScrollCol);
			showScrollbar(horizScrollBar);
		}
		else
			horizScrollBar.setVisible(false);
		if (needVertScroll)
		{
			int adjHeight = needHorizScroll ? rect.height - 17 : rect.height;
			vertScrollBar.setBounds(rect.x + rect.width -
				17, rect.y, 17, adjHeight);
			topBodyRow.updateScrollbarValues(vertScrollBar, useScrollRow, true);
			topBodyRow.updateScrollbarIncrements(vertScrollBar, useScrollRow);
			showScrollbar(vertScrollBar);
		}
		else
			vertScrollBar.setVisible(false);
	}

	/**
	 * When NdDotNETLib reports its support as enabled, showing the bar is deferred to the event
	 * dispatch thread through invokeLater; otherwise it happens at once.
	 */
	private void showScrollbar(final CompatScrollBar scrollBar)
	{
		if (NdDotNETLib.isDotNETSupportEnabled())
		{
			// defer showing the scrollbar to the event thread
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					scrollBar.setVisible(true);
					scrollBar.validate();
				}
			});
		}
		else
		{
			scrollBar.setVisible(true);
			scrollBar.validate();
		}
	}

	private void linkBodyTracks()
	{
		linkTracks(topHeaderRow, leftHeaderCol);
		linkTracks(topHeaderRow, rightBodyCol);
		linkTracks(bottomRow, leftHeaderCol);
		linkTracks(bottomRow, rightBodyCol);
	}

	/**
	 * Redraws the region where the column track and the row track cross.
	 */
	private void refreshIntersection(AbstractGridWindow colTrack, AbstractGridWindow rowTrack)
	{
		justRedraw(new Rectangle(colTrack.gridPos, rowTrack.gridPos, colTrack.extent, rowTrack.extent));
	}

	/**
	 * Redraws every region of the grid.
	 */
	private void refreshIntersections()
	{
		justRedraw();
	}

	private void linkTracks(AbstractGridWindow rowTrack, AbstractGridWindow colTrack)
	{
	}

	/**
	 * Moves the current cell's component onto the visible part of the cell, or hides the component
	 * when no part of the cell is on screen.
	 */
	private void updateCurrentCellComponent()
	{
		if (!currentCell.isValid())
			return;
		Rectangle r = visibleRectForCell(currentCell, true); // constrain to screen
		Component comp = getCellComponentFor(currentCell);
		if (comp != null)
		{
			if (r == null)
				comp.setVisible(false);
			else
			{
				comp.setBounds(r.x, r.y, r.width, r.height);
				comp.setVisible(true);
			}
		}
	}

	/**
	 * Finds the row band and index under y, taking the first band that claims the point, then the
	 * column under x. The column loop does not stop at a match, so the last band that claims x
	 * wins. Returns null outside all bands. A hit is passed through normalizeCell, which asks the
	 * block's span layout for the position to report.
	 */
	private NdGridCellPos getCellAt(int x, int y)
	{
		NdGridCellPos result = new NdGridCellPos();
		result.rowIndex = -1;
		for (int rowBand = 0; rowBand <= 2; ++rowBand)
		{
			int rowIndex =
				rowTracks[rowBand].findIndexContainingPosition(
					y - rowTracks[rowBand].gridPos);
			if (rowIndex != -1)
			{
				result.rowType = rowBand;
				result.rowIndex = rowIndex;
				break;
			}
		}
		if (result.rowIndex == -1)
			return null; // outside all row bands
		result.colIndex = -1;
		for (int colBand = 0; colBand <= 2; ++colBand)
		{
			int colIndex =
				colTracks[colBand].findIndexContainingPosition(
					x - colTracks[colBand].gridPos);
			if (colIndex != -1)
			{
				result.colType = colBand;
				result.colIndex = colIndex;
			}
		}
		if (result.colIndex == -1)
			return null; // outside all col bands
		return normalizeCell(result);
	}

	/**
	 * Starts from the cell rectangle without insets and lets subclasses adjust it through
	 * offsetCellRectForControl. An empty result is rejected, and when asked the rectangle is cut
	 * to the inset rectangle. Returns null whenever any step has no rectangle.
	 */
	private Rectangle visibleRectForCell(final NdGridCellPos cellPos,
		final boolean constrainToVisible)
	{
		synchronized (getTreeLock())
		{
			Rectangle r = rectForCell(cellPos, false);
			if (r == null)
				return null;
			offsetCellRect(cellPos, r);
			if (r.width <= 0 || r.height <= 0)
				return null;
			if (constrainToVisible)
			{
				Rectangle visibleRect = rectForCell(cellPos, true);
				if (visibleRect == null)
					return null;
				// limit it to the visible part of the cell
				r = NdUtil.rectIntersect(r, visibleRect);
			}
			return r;
		}
	}

	/**
	 * Looks the cell up in the block for its row type and column type. The lookup runs under the
	 * tree lock so that layout cannot move the bands meanwhile.
	 */
	public Rectangle rectForCell(final NdGridCellPos cellPos,
		final boolean includeInset)
	{
		if (cellPos == null)
			return null;
		Rectangle r = null;
		synchronized (getTreeLock())
		{
			r = cellBlocks[cellPos.rowType][cellPos.colType].getCellRect(cellPos.rowIndex,
				cellPos.colIndex, includeInset);
		}
		return r;
	}

	private NdGridCellPos normalizeCell(NdGridCellPos cellPos)
	{
		return cellBlocks[cellPos.rowType][cellPos.colType].getCellPos(cellPos.rowIndex,
			cellPos.colIndex);
	}

	private void offsetCellRect(NdGridCellPos cellPos, Rectangle r)
	{
		offsetCellRectForControl(cellPos.rowType, cellPos.rowIndex, cellPos.colType,
			cellPos.colIndex, r);
	}

	/**
	 * Hook that may move or resize the control rectangle in place; this class leaves it unchanged.
	 */
	protected void offsetCellRectForControl(int rowType,
		int rowIndex, int colType, int colIndex, Rectangle r)
	{
	}

	public boolean getScrollByRow() { return useScrollRow; }

	public void setScrollByRow(boolean value)
	{
		// Switching to pixel scrolling turns the first visible row into a pixel offset and totals
		// the band height. With 20-pixel rows, 1-pixel gaps and row 3 first visible, windowPos
		// becomes 3 * 21 = 63. Switching back to index scrolling leaves firstVisIndex as it is.
		if (useScrollRow == value)
			return;
		useScrollRow = value;
		if (!useScrollRow)
		{
			topBodyRow.windowPos = 0;
			for (int i = 0; i < topBodyRow.firstVisIndex; ++i)
				topBodyRow.windowPos += topBodyRow.getCellSize(i) +
					topBodyRow.getGapSize(i);
			int pos = 0;
			for (int i = 0; i < topBodyRow.count - 1; ++i)
				pos += topBodyRow.getCellSize(i) + topBodyRow.getGapSize(i);
			if (topBodyRow.count > 0)
				topBodyRow.totalSize = pos + topBodyRow.getCellSize(topBodyRow.count - 1);
		}
		layout();
		justRedraw();
	}

	public boolean getScrollByCol() { return useScrollCol; }

	public void setScrollByCol(boolean value)
	{
		if (useScrollCol == value)
			return;
		useScrollCol = value;
		if (!useScrollCol)
		{
			leftBodyCol.windowPos = 0;
			for (int i = 0; i < leftBodyCol.firstVisIndex; ++i)
				leftBodyCol.windowPos += leftBodyCol.getCellSize(i) +
					leftBodyCol.getGapSize(i);
			int pos = 0;
			for (int i = 0; i < leftBodyCol.count - 1; ++i)
				pos += leftBodyCol.getCellSize(i) + leftBodyCol.getGapSize(i);
			if (leftBodyCol.count > 0)
				leftBodyCol.totalSize = pos + leftBodyCol.getCellSize(leftBodyCol.count - 1);
		}
		layout();
		justRedraw();
	}

	public NdGridRowPos getFirstVisibleRow()
	{
		return new NdGridRowPos(topBodyRow.firstVisIndex);
	}

	public void makeFirstVisibleRow(final NdGridRowPos rowPos)
	{
		if (rowPos.getRowType() == 1)
			scrollToRow(rowPos.getRowIndex(), true);
	}

	/**
	 * Clamps the index to 0..count-1; for example, 50 in a 20-row band becomes 19. Without a
	 * backing store the band is laid out from the new row and redrawn. With one, the visible
	 * ranges before and after the scroll are compared: without overlap, or without backing-store
	 * graphics, the band is redrawn; otherwise the shared rows move by their pixel distance and
	 * only the exposed strip is painted.
	 */
	void scrollToRow(int scrollIndex, boolean wantFlush)
	{
		if (scrollIndex < 0)
			scrollIndex = 0;
		if (scrollIndex >= topBodyRow.count)
			scrollIndex = topBodyRow.count - 1;
		if (topBodyRow.firstVisIndex == scrollIndex)
			return;
		if (!getUseBackingStore())
		{
			resizeRowBand(scrollIndex, wantFlush);
			redrawRowBand(topBodyRow);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			flushInvalidRegions();
			int oldSI;
			int oldEI;
			int sI;
			int eI;
			synchronized (getTreeLock())
			{
				oldSI = topBodyRow.firstVisIndex;
				oldEI = topBodyRow.firstVisIndex + topBodyRow.visCount - 1;
				// A partly visible last row is left out of the old range, so it is repainted
				// rather than copied.
				if (!topBodyRow.lastFullyVis)
					--oldEI;
				resizeRowBand(scrollIndex, wantFlush);
				sI = topBodyRow.firstVisIndex;
				eI = topBodyRow.firstVisIndex + topBodyRow.visCount - 1;
			}
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			if (backingStoreGraphics == null || oldEI < sI || oldSI > eI)
			{
				redrawRowBand(topBodyRow);
				return;
			}
			// distanceBetween gives the signed pixel shift of the content. The shifted rectangle
			// spans all three column bands at the height of the body row band.
			int stepsToScroll = topBodyRow.distanceBetween(sI, oldSI);
			Rectangle rect = new Rectangle(leftHeaderCol.gridPos, topBodyRow.gridPos,
				rightBodyCol.gridPos + rightBodyCol.extent -
				leftHeaderCol.gridPos, topBodyRow.extent);
			// An odd-pixel shift flips the row parity that getRowParity reports.
			if (stepsToScroll % 2 != 0)
				rowBandsVisible = !rowBandsVisible;
			scrollBackingStore(backingStoreGraphics, rect, new Point(0, stepsToScroll));
		}
	}

	public int getScrollCol()
	{
		return leftBodyCol.firstVisIndex;
	}

	public void setScrollCol(int scrollIndex)
	{
		scrollToCol(scrollIndex, true);
	}
	public NdGridColPos getFirstVisibleCol()
	{
		return new NdGridColPos(leftBodyCol.firstVisIndex);
	}

	public void makeFirstVisibleCol(final NdGridColPos colPos)
	{
		if (colPos.getColType() == 1)
			scrollToCol(colPos.getColIndex(), true);
	}

	/**
	 * Column counterpart of scrollToRow. The shifted rectangle covers the body column band over
	 * all three row bands.
	 */
	void scrollToCol(int scrollIndex, boolean wantFlush)
	{
		if (scrollIndex < 0)
			scrollIndex = 0;
		if (scrollIndex >= leftBodyCol.count)
			scrollIndex = leftBodyCol.count - 1;
		if (leftBodyCol.firstVisIndex == scrollIndex)
			return;
		if (!getUseBackingStore())
		{
			resizeColBand(scrollIndex, wantFlush);
			redrawColumnBand(leftBodyCol);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldSI;
			int oldEI;
			int sI;
			int eI;
			synchronized (getTreeLock())
			{
				oldSI = leftBodyCol.firstVisIndex;
				oldEI = leftBodyCol.firstVisIndex + leftBodyCol.visCount - 1;
				if (!leftBodyCol.lastFullyVis)
					--oldEI;
				resizeColBand(scrollIndex, wantFlush);
				sI = leftBodyCol.firstVisIndex;
				eI = leftBodyCol.firstVisIndex + leftBodyCol.visCount - 1;
			}
			if (backingStoreGraphics == null || oldEI < sI || oldSI > eI)
			{
				redrawColumnBand(leftBodyCol);
				return;
			}
			int stepsToScroll = leftBodyCol.distanceBetween(sI, oldSI);
			Rectangle clipRect = new Rectangle(leftBodyCol.gridPos, topHeaderRow.gridPos,
				leftBodyCol.extent,
				bottomRow.gridPos + bottomRow.extent - topHeaderRow.gridPos);
			if (stepsToScroll % 2 != 0)
				colBandsVisible = !colBandsVisible;
			if (stepsToScroll > 0)
			{
				int left = leftBodyCol.gridPos;
				int right = leftBodyCol.gridPos + stepsToScroll;
			}
			else
			{
				int left = leftBodyCol.gridPos;
				int right = leftBodyCol.gridPos + stepsToScroll;
			}
			scrollBackingStore(backingStoreGraphics, clipRect, new Point(stepsToScroll, 0));
		}
	}

	public int getHorizontalScrollPos()
	{
		return leftBodyCol.windowPos;
	}

	public int getHorizScrollPos() { return getHorizontalScrollPos(); }

	public synchronized void setHorizontalScrollPos(int pos)
	{
		scrollToHorizontalPos(pos, true);
	}
	public void setHorizScrollPos(int value)
	{
		setHorizontalScrollPos(value);
	}

	/**
	 * A negative offset becomes 0. The band's scrollToPosition sets the final windowPos, which is
	 * read back afterwards. When the old and new windows do not overlap the band is redrawn.
	 * Otherwise the image shifts by the old offset minus the new one; for example, moving from 100
	 * to 130 shifts it 30 pixels left.
	 */
	synchronized void scrollToHorizontalPos(int pos, boolean wantFlush)
	{
		if (pos < 0)
			pos = 0;
		if (pos == leftBodyCol.windowPos)
			return;
		if (!getUseBackingStore())
		{
			resizeColBand(pos, wantFlush);
			redrawColumnBand(leftBodyCol);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldPos;
			int oldExtent;
			int newPos;
			Rectangle r;
			synchronized (getTreeLock())
			{
				oldPos = leftBodyCol.windowPos;
				oldExtent = leftBodyCol.extent;
				resizeColBand(pos, wantFlush);
				newPos = leftBodyCol.windowPos;
				r = new Rectangle(
					leftBodyCol.gridPos,
					topHeaderRow.gridPos,
					leftBodyCol.extent,
					bottomRow.gridPos + bottomRow.extent - topHeaderRow.gridPos);
			}
			// The two windows overlap unless one ends before the other starts, measured with the
			// extent from before the scroll.
			if (backingStoreGraphics == null || oldPos + oldExtent < newPos || newPos + oldExtent < oldPos)
			{
				redrawColumnBand(leftBodyCol);
				return;
			}
			int stepsToScroll = oldPos - leftBodyCol.windowPos;
			if (stepsToScroll % 2 != 0)
				colBandsVisible = !colBandsVisible;
			scrollBackingStore(backingStoreGraphics, r, new Point(stepsToScroll, 0));
		}
	}

	public int getVerticalScrollPos() { return topBodyRow.windowPos; }

	public int getVertScrollPos() { return getVerticalScrollPos(); }

	public synchronized void setVerticalScrollPos(final int pos)
	{
		scrollToVerticalPos(pos, true);
	}
	public synchronized void setVertScrollPos(int value)
	{
		setVerticalScrollPos(value);
	}

	synchronized void scrollToVerticalPos(int pos, boolean wantFlush)
	{
		if (pos < 0)
			pos = 0;
		if (pos == topBodyRow.windowPos)
			return;
		if (!getUseBackingStore())
		{
			resizeRowBand(pos, wantFlush);
			redrawRowBand(topBodyRow);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldPos;
			int oldExtent;
			int newPos;
			Rectangle r;
			synchronized (getTreeLock())
			{
				oldPos = topBodyRow.windowPos;
				oldExtent = topBodyRow.extent;
				resizeRowBand(pos, wantFlush);
				newPos = topBodyRow.windowPos;
				r = new Rectangle(
					leftHeaderCol.gridPos,
					topBodyRow.gridPos,
					rightBodyCol.gridPos + rightBodyCol.extent -
					leftHeaderCol.gridPos,
					topBodyRow.extent);
			}
			if (backingStoreGraphics == null || oldPos + oldExtent < newPos || newPos + oldExtent < oldPos)
			{
				redrawRowBand(topBodyRow);
				return;
			}
			int stepsToScroll = oldPos - topBodyRow.windowPos;
			if (stepsToScroll % 2 != 0)
				rowBandsVisible = !rowBandsVisible;
			scrollBackingStore(backingStoreGraphics, r, new Point(0, stepsToScroll));
		}
	}

	public Scrollbar getHorizontalScrollbar()
	{
		return horizScrollBar;
	}

	public Scrollbar getVerticalScrollbar()
	{
		return vertScrollBar;
	}

	int getColParity() { return colBandsVisible ? 0 : 1; }

	int getRowParity() { return rowBandsVisible ? 0 : 1; }

	/**
	 * height is a body row index. The method returns the first row from which that row is the last
	 * to fit in the band's extent, summing row heights without gaps. With an extent of 100,
	 * 30-pixel rows and index 10: the sums are 30, 60 and 90, then 120 passes 100 at row 7, so 8
	 * is returned. A row taller than the extent returns itself, and 0 is returned when all the
	 * rows fit.
	 */
	private int rowStartForHeight(int height)
	{
		int maxHeight = topBodyRow.extent;
		int pos = 0;
		NdGridRowPos rowPos = new NdGridRowPos(1, height);
		while (rowPos.rowIndex >= 0)
		{
			pos += getRowOffset(rowPos);
			if (pos > maxHeight)
				break;
			--rowPos.rowIndex;
		}
		if (rowPos.rowIndex != height)
			++rowPos.rowIndex;
		return rowPos.rowIndex;
	}

	/**
	 * Same walk for columns, except that it stops when the sum reaches the extent, not only when
	 * it passes it. With an extent of 90, 30-pixel columns and index 10, the walk stops at column
	 * 8 and returns 9.
	 */
	private int colStartForWidth(int width)
	{
		int maxWidth = leftBodyCol.extent;
		int pos = 0;
		NdGridColPos colPos = new NdGridColPos(1, width);
		while (colPos.colIndex >= 0)
		{
			pos += getColOffset(colPos);
			if (pos >= maxWidth)
				break;
			--colPos.colIndex;
		}
		if (colPos.colIndex != width)
			++colPos.colIndex;
		return colPos.colIndex;
	}

	/**
	 * A column left of or at the first visible one becomes the first visible column. A column
	 * further right is placed at the right edge: the walk goes left from it, summing widths and
	 * gaps until the extent is passed, and takes the column after the stop, never scrolling left.
	 * For example, with an extent of 100, gapless 30-pixel columns, first visible 0 and target 10:
	 * the sum reaches 120 at column 7, so column 8 becomes first.
	 */
	private void scrollColIntoView(int colIndex)
	{
		if (colIndex < 0 || colIndex >= leftBodyCol.count)
			return;
		int newColIndex = colIndex;
		if (colIndex > leftBodyCol.firstVisIndex)
		{
			AbstractGridWindow leftCol = leftBodyCol;
			int pos = 0;
			for (;;)
			{
				pos += leftCol.getCellSize(newColIndex);
				if (pos > leftCol.extent)
					break;
				--newColIndex; // zero based
				if (newColIndex < 0)
					break;
				pos += leftCol.getGapSize(newColIndex);
			}
			++newColIndex;
			if (newColIndex > colIndex)
				newColIndex = colIndex;
			if (newColIndex < leftBodyCol.firstVisIndex)
				newColIndex = leftBodyCol.firstVisIndex;
		}
		// Index scrolling sets the first column directly. Pixel scrolling converts the column to
		// an offset from the current windowPos.
		if (useScrollCol)
			setScrollCol(newColIndex);
		else
			setHorizontalScrollPos(leftBodyCol.windowPos +
				leftBodyCol.positionOf(newColIndex));
	}

	public void makeColVisible(NdGridColPos colPos)
	{
		if (colPos.getColType() == 1)
			scrollColIntoView(colPos.getColIndex());
	}

	private void scrollRowIntoView(int rowIndex)
	{
		if (rowIndex < 0 || rowIndex >= topBodyRow.count)
			return;
		int newRowIndex = rowIndex;
		if (rowIndex > topBodyRow.firstVisIndex)
		{
			AbstractGridWindow	topRow = topBodyRow;
			int pos = 0;
			do
			{
				pos += topRow.getCellSize(newRowIndex);
				if (pos > topRow.extent)
					break;
				if (--newRowIndex >= 0)
					pos += topRow.getGapSize(newRowIndex);
			} while (newRowIndex >= 0);
			if (++newRowIndex > rowIndex)
				newRowIndex = rowIndex;
			if (newRowIndex < topBodyRow.firstVisIndex)
				newRowIndex = topBodyRow.firstVisIndex;
		}
		if (useScrollRow)
			setScrollRow(newRowIndex);
		else
			setVerticalScrollPos(topBodyRow.windowPos + topBodyRow.positionOf(newRowIndex));
	}

	public void makeRowVisible(NdGridRowPos rowPos)
	{
		if (rowPos.getRowType() == 1)
			scrollRowIntoView(rowPos.getRowIndex());
	}

	/**
	 * Makes the row visible first, then the column. Positions outside the body bands are ignored
	 * on each axis.
	 */
	public void makeCellVisible(final NdGridCellPos cellPos)
	{
		makeRowVisible(new NdGridRowPos(
			cellPos.getRowType(), cellPos.getRowIndex()));
		makeColVisible(new NdGridColPos(
			cellPos.getColType(), cellPos.getColIndex()));
	}


	/**
	 * Sets the current cell to the specified position, and updates any visible
	 * controls accordingly.
	 */

	private void setCurrentCell(NdGridCellPos pos) {
		// Passing the current cell again only resets its control's realized state. Otherwise the
		// old cell is released: its edit is validated and ended, a virtual control is hidden and
		// the cell is redrawn. The new cell is set only if it is valid, and null just releases.
		// The new control's realized state is reset and put in use before the control is moved
		// onto the cell.
		if (pos != null) {
			if (pos.equals(currentCell)) {
				resetCurrentControl();
				return;
			}
		}

		// release the current cell
		if (currentCell.isValid()) {
			Component c = getCellComponentFor(currentCell);

			if (cellEditing) {
				if (c instanceof NdControlEditable) {
					((NdControlEditable) c).validateEdit();
				}

				endCurrentControlEdit();
			}

			// tell the control to go away
			NdGridCellPos lastPos = new NdGridCellPos(currentCell);
			if (c instanceof NdVirtualControl)
				c.setVisible(false);

			currentCell.reset();
			currentControl = null;

			justRedrawCell(lastPos);
		}

		if (pos == null)
			return;

		if (!isValidPos(pos))
			return;

		// set currentCell
		currentCell.rowType = pos.rowType;
		currentCell.colType = pos.colType;
		currentCell.rowIndex = pos.rowIndex;
		currentCell.colIndex = pos.colIndex;

		// fetch the control for the new cell
		currentControl = getCellComponentFor(currentCell);

		// ensure the control is correct
		if (currentControl instanceof NdVirtualControl) {
			NdVirtualControl c = (NdVirtualControl) currentControl;
			c.resetRealizedState();
			c.useRealizedState();
		}

		updateCurrentCellComponent();
	}

	/**
	 * Only the current cell's control is touched, and only when it is a virtual control.
	 */
	private void resetCurrentControl() {
		if (currentCell.isValid()) {
			Component c = getCellComponentFor(currentCell);

			if (c instanceof NdVirtualControl)
				((NdVirtualControl) c).resetRealizedState();
		}
	}

	/**
	 * Resets state and bounds of the specified control to reflect the given
	 * position.
	 */

	protected void prepareControl(Component c, NdGridCellPos pos) {
		prepareControl(c, pos, visibleRectForCell(pos, false));
	}

	/**
	 * Resets state and bounds of the specified control to reflect the given
	 * position.
	 */

	protected void prepareControl(Component c, NdGridCellPos pos, Rectangle bounds) {
		if (c instanceof NdVirtualControl) {
			NdVirtualControl nvc = (NdVirtualControl) c;

			// the current cell uses the realized state, all others the virtual one
			if (pos.equals(currentCell))
				nvc.useRealizedState();
			else
				nvc.useVirtualState();
		}

		// Null bounds leave the component where it is, for example for a cell with no visible
		// rectangle.
		if (bounds != null)
			c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

		cellPosScratch = pos;
	}

	/**
	 * Undoes prepareControl: it clears the scratch cell and puts a virtual control back in its
	 * virtual state. Each call must pair with an earlier prepareControl.
	 */
	protected void resetControl(Component c) {
		cellPosScratch = null;

		if (c instanceof NdVirtualControl) {
			NdVirtualControl nvc = (NdVirtualControl) c;
			nvc.useVirtualState();
		}
	}

	/**
	 * Returns the selected row.
	 */

	public synchronized int getSelectedRow() {
		// row focus mode
		if (selectionMode == 4)
			return focusRow;
		else {
			// In ROW_SELECTOR mode (4) the focus row is the selection. Otherwise the result is the
			// first row the selector reports, or -1 when there is none.
			int[] rows = selector.getSelectedRows();

			if (rows == null || rows.length == 0)
				return -1;

			return rows[0];
		}
	}

	/**
	 * Returns an array containing the indices of the selected rows.
	 */

	public synchronized int[] getSelectedRows() {
		return selector.getSelectedRows();
	}

	/**
	 * Returns an array containing the indices of the selected columns.
	 */

	public synchronized int[] getSelectedCols() {
		return selector.getSelectedCols();
	}

	/**
	 * Returns an array containing the selected cell ranges.
	 */

	public synchronized NdCellRange[] getSelectedRanges() {
		return selector.getSelectedRanges();
	}

	/**
	 * Selects the row indicated by index.
	 */

	public void selectRow(int index) {
		// In ROW_SELECTOR mode, selecting a row moves focus to it, at column 0 or the first
		// focusable column to its right, with events and a redraw.
		if (selectionMode == 4) {
			changeFocus(index, 0, 0, 1, false, true);
		} else {
			synchronized (this) {
				selector.select(new NdCellRange(0, index));
			}
		}
	}

	public synchronized void deselectRow(int index) {
		selector.deselectRow(index);
	}

	/**
	 * Selects the column indicated by index.
	 */

	public synchronized void selectCol(int index) {
		selector.select(new NdCellRange(1, index));
	}

	/**
	 * Selects the range specified.
	 */

	public synchronized void selectRange(NdCellRange range) {
		selector.select(range);
	}

	/**
	 * Deselects (and removes from the selection list) all current selections.
	 */

	public synchronized void deselectAll() {
		selector.deselectAll();
	}

	/**
	 * Returns true if the cell at the given position is selected.
	 */

	protected boolean cellIsSelected(NdGridCellPos pos) {
		// always unselected
		if (selectionMode == 0 || selectionMode == 3)
			return false;

		// CELL_BROWSER and ROW_BROWSER never show a selection. In ROW_SELECTOR mode the focus row
		// is selected, and in RANGE_SELECTOR mode the focus cell is not drawn as selected.
		// Otherwise a cell is selected when everything is selected, or when its body row, its body
		// column or the body cell itself is in the selector.
		if (pos == null)
			return false;

		// row focus?
		if (selectionMode == 4
				&& pos.rowType == 1
				&& pos.rowIndex == focusRow)
			return true;

		// the focus cell itself is not drawn as selected
		else if (selectionMode == 1
				&& pos.rowType == 1
				&& pos.rowIndex == focusRow
				&& pos.colType == 1
				&& pos.colIndex == focusCol)
			return false;

		// cell selection
		else if (selector.isAllSelected())
			return true;

		else if (pos.rowType == 1
				&& selector.isRowSelected(pos.rowIndex))
			return true;

		else if (pos.colType == 1
				&& selector.isColSelected(pos.colIndex))
			return true;

		else if (pos.rowType == 1
				&& pos.colType == 1
				&& selector.isCellSelected(pos.rowIndex, pos.colIndex))
			return true;

		return false;
	}

	/**
	 * Will move the focus directly.
	 */

	public synchronized void moveFocus(int navKey) {
		// Moves focus without posting focus or select events.
		navigateFocus(navKey, false);
	}

	/**
	 * Finds the nearest focusable body cell from (r, c), stepping by (rd, cd), moves focus there,
	 * and turns site focus off on the old control and on for the new one. With doRedraws the old
	 * and new focus areas are drawn at once and null is returned; otherwise they are returned for
	 * the caller to draw. Null also means no focusable cell was found, or a control changed focus
	 * during the site focus calls.
	 */
	private GridRegion[] changeFocus(int r, int c, int rd, int cd,
			boolean fireEvents, boolean doRedraws) {
		NdGridCellPos pos = findSelectableCell(r, c, rd, cd);

		if (pos == null) // there's no selectable cell in the direction we're looking
			return null;

		Vector oldFocusRects = new Vector();

		int oldFocusRow = focusRow;
		int oldFocusCol = focusCol;

		boolean validRow = pos.rowIndex >= 0 && pos.rowIndex < rowAxis.count;
		boolean validCol = pos.colIndex >= 0 && pos.colIndex < colAxis.count;

		focusRow = validRow ? pos.rowIndex : -1;
		focusCol = validCol ? pos.colIndex : -1;
		// nfr and nfc keep a copy of the new focus. If a control's setSiteFocus handler moves
		// focus again, the copy no longer matches and this call gives up.
		int nfr = focusRow;
		int nfc = focusCol;

		// FOCUS OFF

		if (oldFocusRow >= 0 && oldFocusCol >= 0) {
			Component offFocus = getCellComponentAt(1, oldFocusRow,
					1, oldFocusCol);

			if (offFocus instanceof NdVirtualControl)
				((NdVirtualControl) offFocus).setSiteFocus(false);

			if (nfr != focusRow || nfc != focusCol) {
				// a component has intervened to change focus during the event,
				// we have no choice but to yield
				return null;
			}

			// tag old selection rectangle for drawing
			if (oldFocusRow < rowAxis.count
					&& oldFocusCol < colAxis.count) {
				// In the row modes the whole row is marked for redraw; in other modes only the
				// cell.
				if (isRowMode())
					oldFocusRects.addElement(new GridRegion(3, 1, oldFocusRow));
				else
					oldFocusRects.addElement(new GridRegion(1, oldFocusRow, 1, oldFocusCol));
			}
		}

		// FOCUS ON

		if (nfr < rowAxis.count && nfc < colAxis.count && nfr >= 0 && nfc >= 0) {
			Component onFocus = getCellComponentAt(1, nfr,
					1, nfc);
			if (onFocus instanceof NdVirtualControl)
				((NdVirtualControl) onFocus).setSiteFocus(true);

			if (nfr != focusRow || nfc != focusCol) {
				// same as above
				return null;
			}

			// tag new selection rectangle for drawing
			if (nfr < rowAxis.count && nfc < colAxis.count) {
				if (isRowMode())
					oldFocusRects.addElement(new GridRegion(3, 1, nfr));
				else
					oldFocusRects.addElement(new GridRegion(1, nfr, 1, nfc));
			}
		}

		// redraw now, or hand the regions back to the caller
		GridRegion[] rects = null;

		if (doRedraws) {
			Rectangle r2;

			for (int x = 0; x < oldFocusRects.size(); x++) {
				r2 = ((GridRegion) oldFocusRects.elementAt(x)).getBounds();

				if (r2 != null)
					draw(r2);
			}
		} else {
			rects = new GridRegion[oldFocusRects.size()];
			oldFocusRects.copyInto(rects);
		}

		// pass on the event

		if (fireEvents)
			postFocusEvent(focusRow, focusCol);

		return rects;
	}

	// traverse the grid looking for first selectable cell,
	// in the direction of the decoded movement which is passed in
	// as two ints telling how far to step on each axis

	private NdGridCellPos findSelectableCell(int r, int c, int rd, int cd) {
		// Returns null when the body has no rows or no columns. The start is clamped into the
		// body, then each cell is tested: a cell is taken when its span reports it in neither a
		// row span nor a column span and its height and width are both non-zero. Otherwise the
		// search steps by (rd, cd) until it leaves the body; with both deltas 0 only the start is
		// tested. For example, a zero-height row 5 stepped with rd 1 gives row 6.
		int firstGroup_cnt = firstColAxis.count;
		int frontGroup_cnt = colAxis.count;
		int firstTitle_cnt = firstRowAxis.count;
		int frontTitle_cnt = rowAxis.count;

		if (frontTitle_cnt == 0 || frontGroup_cnt == 0)
			return null;

		boolean found = false;

		// ensure we're selecting something selectable

		if (c < 0)
			c = 0;
		else if (c >= frontGroup_cnt)
			c = frontGroup_cnt - 1;
		if (r < 0)
			r = 0;
		else if (r >= frontTitle_cnt)
			r = frontTitle_cnt - 1;

		// loop to find something that passes the test

		while (r >= 0 && r < frontTitle_cnt
				&& c >= 0 && c < frontGroup_cnt) {
			NdGridCellSpan span = getCellSpanAt(1, r, 1, c);
			if (!span.getInRowSpan()
					&& !span.getInColSpan()
					&& getRowOffset(1, r) != 0
					&& getColOffset(1, c) != 0) {
				found = true;
				break;
			}

			if (rd == 0 && cd == 0)
				break;

			c += cd;
			r += rd;
		}

		if (!found)
			return null;

		return new NdGridCellPos(1, r, 1, c);
	}

	// moves the focus, or extends the selection, in response to a navigation key;
	// fireEvents tells whether focus and select events are posted

	private void navigateFocus(int navKey, boolean fireEvents) {
		int fcr = focusRow;
		int fcc = focusCol;

		// decode the extended keys, which move like their plain
		// counterparts but extend the selection

		boolean xsel = false;

		// Codes 15 to 22 fold onto the plain moves 1 to 7 and 14 with xsel set; for example, 22
		// becomes 14 (up) and extends the selection.
		switch (navKey) {
			case 15:
				navKey = 1;
				xsel = true;
				break;
			case 16:
				navKey = 2;
				xsel = true;
				break;
			case 17:
				navKey = 3;
				xsel = true;
				break;
			case 18:
				navKey = 4;
				xsel = true;
				break;
			case 19:
				navKey = 5;
				xsel = true;
				break;
			case 20:
				navKey = 6;
				xsel = true;
				break;
			case 21:
				navKey = 7;
				xsel = true;
				break;
			case 22:
				navKey = 14;
				xsel = true;
				break;
		}

		// only some selection modes allow extending the selection

		if (xsel && selectionMode != 5
				&& selectionMode != 1
				&& selectionMode != 2)
			return;

		// An extended move starts from the last row and column of the selector's current range, so
		// repeated shift moves grow the range from its moving end.
		if (xsel) {
			NdCellRange curr = selector.currentRange();

			if (curr != null) {
				fcr = curr.getLastRow();
				fcc = curr.getLastCol();
			}
		}

		// movement vars

		int rd = 0;
		int cd = 0;

		// trap out of bounds focus

		int r_ok = (fcr < 0) ? 0 : ((fcr >= rowAxis.count) ? 2 : 1);
		// r_ok and c_ok are 0 when the start is before the body band, 1 inside it and 2 past its
		// end. Page moves use the visible window only from inside, and the scrolling step below
		// compares these values with the result.
		int c_ok = (fcc < 0) ? 0 : ((fcc >= colAxis.count) ? 2 : 1);
		boolean acr = false;

		switch (navKey) {
			case 1: // next row
				acr = true;
				fcr = fcr + 1;
				rd = 1;
				break;

			case 2: // previous col
				acr = true;
				fcc = fcc - 1;
				cd = -1;
				break;

			// From inside the band the target is the last visible row; if that is already the
			// focus row, the target moves 4 rows further. For example, with rows 10 to 21 visible,
			// focus on row 15 targets 21, and focus on row 21 targets 25, which the search then
			// clamps.
			case 3: // page down
				if (r_ok == 1)
					fcr = rowAxis.firstVisIndex + rowAxis.visCount - 1;
				if (fcr == focusRow)
					fcr += 4;
				rd = 1;
				break;

			// Targets the column just left of the visible ones, or 4 columns further left when
			// focus is already there; the search then steps left over columns that cannot take
			// focus.
			case 4: // page left
				if (c_ok == 1)
					fcc = colAxis.firstVisIndex - 1;
				if (fcc == focusCol)
					fcc -= 4;
				cd = -1;
				break;

			case 5: // page right
				if (c_ok == 1)
					fcc = colAxis.firstVisIndex + colAxis.visCount - 1;
				if (fcc == focusCol)
					fcc += 4;
				cd = 1;
				break;

			case 6: // page up
				if (r_ok == 1)
					fcr = rowAxis.firstVisIndex - 1;
				if (fcr == focusRow)
					fcr -= 4;
				rd = -1;
				break;

			case 7: // next col
				acr = true;
				fcc = fcc + 1;
				cd = 1;
				break;

			// The jumps to an end search back toward the body, so rows or columns at the end that
			// cannot take focus are skipped.
			case 8: // last row
				fcr = rowAxis.count - 1;
				rd = -1;
				break;

			case 9: // end of grid
				fcc = colAxis.count - 1;
				fcr = rowAxis.count - 1;
				rd = -1;
				cd = -1;
				break;

			case 10: // first col
				fcc = 0;
				cd = 1;
				break;

			case 11: // last col
				fcc = colAxis.count - 1;
				cd = -1;
				break;

			case 12: // first row
				fcr = 0;
				rd = 1;
				break;

			case 13: // beginning of grid
				fcc = 0;
				fcr = 0;
				rd = 1;
				cd = 1;
				break;

			case 14: // previous row
				acr = true;
				fcr = fcr - 1;
				rd = -1;
				break;

			default:
				// do nothing
				return;
		}

		if (rd == 0 && cd == 0)
			return;

		// redraw area

		GridRegion aoi[] = null;

		int nfr, nfc;

		// An extended move grows the selection to the found cell and leaves the focus where it is.
		if (xsel) {
			NdGridCellPos pos = findSelectableCell(fcr, fcc, rd, cd);

			if (pos == null)
				return;

			nfr = pos.rowIndex;
			nfc = pos.colIndex;

			// extend the selection to this point
			selector.extendSelect(nfr, nfc);
		} else {
			// changeFocus is told not to draw, so the focus areas come back here to be drawn after
			// scrolling.
			aoi = changeFocus(fcr, fcc, rd, cd, fireEvents, false);

			if (aoi == null)
				// blown out of bounds, or other cancellation
				return;

			// After a plain move, RANGE_SELECTOR, CAL_SELECTOR and MULTIROW_SELECTOR each start a
			// new selection of their own range kind at the new focus cell.
			nfr = focusRow;
			nfc = focusCol;

			// start a new selection at the focus cell
			if (selectionMode == 1) {
				selector.startSelect(3, nfr, nfc, true);
			} else if (selectionMode == 2) {
				selector.startSelect(2, nfr, nfc, true);
			} else if (selectionMode == 5) {
				selector.startSelect(0, nfr, nfc, true);
			}
		}

		// set scrolling values

		int vsp = -1, hsp = -1;
		int hc = 0, vc = 0;

		// Page down makes the new focus row the first visible row, and page right does the same
		// for the new column. Page up and page left place the new row or column at the far edge
		// through rowStartForHeight and colStartForWidth. Other moves jump to the start or end
		// only when focus crossed out of the band; otherwise they scroll just enough to show the
		// cell.
		switch (navKey) {
			case 3:
				vsp = nfr;
				break;
			case 4:
				hsp = colStartForWidth(nfc);
				break;
			case 5:
				hsp = nfc;
				break;
			case 6:
				vsp = rowStartForHeight(nfr);
				break;
			default: {
				int nr_ok = (nfr < 0) ? 0 : ((nfr >= rowAxis.count) ? 2 : 1);

				// clipping behavior
				if (r_ok != 0 && nr_ok == 0) {
					// chop back to beginning
					vsp = 0;
				} else if (r_ok != 2 && nr_ok == 2) {
					// push to end
					vsp = rowAxis.count - 1;
				}

				int nc_ok = (nfc < 0) ? 0 : ((nfc >= colAxis.count) ? 2 : 1);

				// clipping behavior
				if (c_ok != 0 && nc_ok == 0) {
					// chop back to beginning
					hsp = 0;
				} else if (c_ok != 2 && nc_ok == 2) {
					// push to end
					hsp = colAxis.count - 1;
				}
				break;
			}
		}

		// Index scrolling sets the first visible row directly. Pixel scrolling converts the row to
		// an offset from the current windowPos.
		if (vsp != -1)
			if (autoRowSize)
				setScrollRow(vsp);
			else
				setVerticalScrollPos(rowAxis.windowPos + rowAxis.positionOf(vsp));

		else
			scrollRowIntoView(nfr);

		if (hsp != -1)
			if (autoColSize)
				setScrollCol(hsp);
			else
				setHorizontalScrollPos(colAxis.windowPos + colAxis.positionOf(hsp));

		else
			scrollColIntoView(nfc);

		// this changes the cell's metrics

		setCurrentCell(null);

		// redraw, culling as necessary

		if (aoi != null && aoi.length > 0) {
			Rectangle d = null;

			// Single-step moves merge the old and new areas into one rectangle and draw it once.
			// Longer jumps draw each area separately, so the cells between them are not repainted.
			if (acr) {
				Rectangle rcv = null;

				for (int i = 0; i < aoi.length; i++) {
					d = aoi[i].getBounds();

					// only redraw changed cells or rows
					if (d != null) {
						if (rcv == null)
							rcv = d;
						else
							rcv.add(d);
					}
				}

				if (rcv != null)
					draw(rcv);
			} else {
				for (int i = 0; i < aoi.length; i++) {
					d = aoi[i].getBounds();

					// only redraw changed cells or rows
					if (d != null) {
						draw(d);
					}
				}
			}
		}

		// A select event needs both fireEvents and the flag set by setSelectOnCirculate.
		if (fireEvents && fireSelectEvents)
			postSelectEvent();
	}

	/**
	 * Requests that cell editing begin at the cell indicated by pos.
	 * If the grid decides to accept the request, focus will also be
	 * set in the grid as a side effect.
	 */

	public void startCellEdit(NdGridCellPos pos) {
		// validate the last edit
		validateCellEdit();

		// now we can end it
		endCellEdit();

		// only data cells can be edited

		if (pos.rowType != 1
				|| pos.colType != 1)
			return;

		// check bounds

		if (isValidPos(pos)) {
			// Under drawLock the steps run in this order: prepare the control so
			// visibleRectForCell can place it, move focus, scroll the cell into view, make it the
			// current cell, then reset the control. A cell that is already current goes straight
			// to starting the edit.
			synchronized (drawLock) {
				// check if we're already on the cell
				if (!pos.equals(currentCell)) {
					// assign the control first so we can do scrolling calcs
					// using visibleRectForCell()

					Component c = getCellComponentFor(pos);

					prepareControl(c, pos);

					// move the focus to the cell

					changeFocus(pos.rowIndex, pos.colIndex, 0, 1,
							true, true);

					// scroll to it

					makeCellVisible(pos);

					// set current cell

					setCurrentCell(pos);

					resetControl(c);
				}
			}

			// start

			startCurrentControlEdit();
		}

	}

	public void validateCellEdit() {
		if (cellEditing) {
			Component c = getCellComponentFor(currentCell);

			if (c instanceof NdControlEditable)
				((NdControlEditable) c).validateEdit();
		}
	}

	public void endCellEdit() {
		if (cellEditing)
			endCurrentControlEdit();
	}

	private int getTotalRowCount() {
		return firstRowAxis.count + rowAxis.count + bottomRowBand.count;
	}

	private int getTotalColCount() {
		return firstColAxis.count + colAxis.count + footerColBand.count;
	}

	Component getCellComponentAt(int rowType, int rowIndex, int colType, int colIndex) {
		return getCellComponentFor(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
	}

	/**
	 * Builds the cell's selected, focused and in-edit state and asks the content chain for the
	 * component at the mapped position. A virtual control is added as a child of the grid the
	 * first time it is handed out, so it has a parent for painting and events.
	 */
	Component getCellComponentFor(NdGridCellPos pos) {
		// exec the various cell state queries

		NdGridCellInfo rci = new NdGridCellInfo();

		rci.isSelected = cellIsSelected(pos);
		rci.isInFocus = cellIsInFocus(pos);
		rci.isInEdit = cellIsInEdit(pos);

		// adjust the thing sent out if there's a custom cell model

		Component c = callGetCellComponent(cellMapper == null ?
				pos : cellMapper.translateCellPos(pos), rci);

		// add virtual controls to the grid

		if (c != null && c.getParent() != this)
			if (c instanceof NdVirtualControl)
				add(c);

		return c;
	}

	NdGridCellSpan getCellSpanAt(int rowType, int rowIndex, int colType, int colIndex) {
		return getMappedCellSpan(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
	}


  AbstractGridWindow rowAxes[];

  private NdGridCellSpan getMappedCellSpan(NdGridCellPos cellPos)
  {
    NdGridCellPos mappedCellPos = cellPos;
    if (cellMapper != null)
      mappedCellPos = cellMapper.translateCellPos(cellPos);
    return callGetCellSpan(mappedCellPos);
  }
  /**
   * These return sizes, not positions: the cached height of a row or width of a column within its
   * band.
   */
  int getRowOffset(NdGridRowPos rowPos) { return (rowAxes[rowPos.rowType].getCellSize(rowPos.rowIndex)); }
  int getRowOffset(int rowType, int rowIndex) { return (rowAxes[rowType].getCellSize(rowIndex)); }
  int getColOffset(NdGridColPos colPos) { return (colAxes[colPos.colType].getCellSize(colPos.colIndex)); }
  int getColOffset(int colType, int colIndex) { return (colAxes[colType].getCellSize(colIndex)); }
  
  /**
   * Returns the start of the column in grid coordinates: the band's position plus the column's
   * offset inside the band.
   */
  int getColEnd(int colType, int colIndex) 
  { 
    AbstractGridWindow colAxis = colAxes[colType]; 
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
    // The listener field is read once, so a listener removed during dispatch still gets this
    // event. Positions in the event are mapped through cellMapper first.
    NdGridEvent reportEvent = event;
    if (cellMapper != null) reportEvent = cellMapper.translateEvent(event);
    NdGridListener listener = gridListener;
    if (listener != null) listener.onGridEvent(reportEvent);
  }
  protected void postSelectEvent()
  {
    fireGridEvent(new NdGridEvent(this,NdGridEvent.SELECT));
  }
  protected void postActivateEvent(NdGridCellPos pos)
  {
    fireGridEvent(new NdGridEvent(this,NdGridEvent.ACTIVATE,pos));
  }
  protected void postFocusEvent(int focusRow,int focusCol)
  {
    fireGridEvent(new NdGridEvent(this,NdGridEvent.FOCUS_CHANGE,focusRow,focusCol));
  }

  /**
   * A temporary focus loss leaves hasFocus set, so the focus cell keeps its outline. Gaining
   * focus, or losing it for good, redraws the focus area.
   */
  void handleFocusEvent(FocusEvent event)
  {		    		
    int id = event.getID();
    if (id == FocusEvent.FOCUS_GAINED)
    {
      hasFocus = true;
      redrawFocus();
    }	    	
    else if (id == FocusEvent.FOCUS_LOST && !NdUtil.isFocusEventTemporary(event))
    {
      hasFocus = false;
      redrawFocus();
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
    super.processFocusEvent(event);
  }
  @Override
  public boolean isFocusTraversable()
  {		
    return true;
  }

  /**
   * A plain click picks a selection kind from the mode and the bands clicked, then starts a new
   * selection; control (additive) keeps earlier ranges. In UNIROW_SELECTOR a click on a selected
   * body row deselects it, and in MULTIROW_SELECTOR control-click does the same. Shift extends the
   * current range, but only in MULTIROW, RANGE and CAL modes.
   */
  private void startSelectionAt(NdGridCellPos pos,boolean extend,boolean additive)
  {
    if (pos == null) return;

    int rowIndex = pos.rowIndex;
    int colIndex = pos.colIndex;

    int rowType = pos.rowType;
    int colType = pos.colType;

    if (rowIndex == -1 || colIndex == -1) return;

    if (!extend)
    {
      int registerAs = -1;

      if (selectionMode == 4)
      {
      }
      else if (selectionMode == 6)
      {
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
      // With column selection allowed, a click in the heading row band over a body column selects
      // a column in any mode, overriding the choice made above.
      if (allowColSelect && rowType == NdGrid.HEADING && colType == NdGrid.BODY)
      {
        registerAs = 1;
      }
      if (registerAs != -1)
      {
        selector.startSelect(registerAs,rowIndex,colIndex,!additive);
        // pendingState 1 lets later mouse drags extend this selection.
        pendingState = 1;
      }
    }
    else
    {
      if (selectionMode != 5 && selectionMode != 1 && selectionMode != 2)
        return;
      selector.extendSelect(rowIndex,colIndex);
    }
  }
	  
  /**
   * Acts only when the press began in the body. A pointer above or below the body row band scrolls
   * one row under index scrolling or 10 pixels under pixel scrolling, and the same holds for
   * columns. It runs on every drag event, so holding the pointer outside keeps scrolling as events
   * arrive.
   */
  private void autoScrollWhileDragging(int x,int y)
  {
    NdGridCellPos pos = clickPos;
    if (pos.rowIndex != -1 && pos.rowType == BODY)
    {
      int newPos;
      int skipFactor;
      if (autoRowSize)
      {
        // scroll by whole rows...
        newPos = rowAxis.firstVisIndex;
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
        newPos = colAxis.firstVisIndex;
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
  /**
   * Maps the pointer to a body row and column. A pointer before a band or past its used extent is
   * clamped to the first or last visible index.
   */
  private void extendDragSelection(int x,int y)
  {
    int extendColEnd; 
    int extendRowEnd;
	    
    synchronized (getTreeLock())
    {
      if (x < colAxis.gridPos)
        extendColEnd = colAxis.firstVisIndex;
      else if (x > colAxis.gridPos + colAxis.usedExtent)
        extendColEnd = colAxis.firstVisIndex + colAxis.visCount - 1;
      else
        extendColEnd = colAxis.findIndexAtPosition(x - colAxis.gridPos);

      if (y < rowAxis.gridPos)
        extendRowEnd = rowAxis.firstVisIndex;
      else if (y > rowAxis.gridPos + rowAxis.usedExtent)
        extendRowEnd = rowAxis.firstVisIndex + rowAxis.visCount - 1;
      else
        extendRowEnd = rowAxis.findIndexAtPosition(y - rowAxis.gridPos);
    }
    if (extendRowEnd == -1 || extendColEnd == -1)
      return;
    // In ROW_BROWSER and ROW_SELECTOR, a drag that began in the body moves focus with the
    // pointer's row and posts focus events.
    if ((selectionMode == 3 || selectionMode == 4) && clickPos.rowType == BODY)
    {
      // focus follows the mouse while drag-selecting body rows...
      if (extendRowEnd != focusRow)
      {
        changeFocus(extendRowEnd,extendColEnd,0,1,true,true);
      }
    }
    // && binds tighter than ||, so the selection extends either when column selection is allowed
    // and the press was in the heading row band, or in MULTIROW, RANGE or CAL mode.
    if (allowColSelect && clickPos.rowType == 0 || selectionMode == 5 
     || selectionMode == 1 || selectionMode == 2)
      selector.extendSelect(extendRowEnd,extendColEnd);
  }

  /**
   * A press counts as a double click when it comes within 500 ms of the previous press and within
   * 1 pixel of it on each axis; a click count above 2 cancels this. Each press stores its time and
   * point for the next check and for the drag dead band.
   */
  void dispatchMouseEvent(MouseEvent event)
  {							
    int x = event.getX();
    int y = event.getY();
    int id = event.getID();
      	
    boolean extend = event.isShiftDown();
    boolean additive = event.isControlDown();

    boolean doubleClick = false;
		
    if (id == MouseEvent.MOUSE_PRESSED && (event.getWhen() - lastEventTime) < 500
      && Math.abs(x - pressX) < 2 && Math.abs(y - pressY) < 2)
      doubleClick = true;
    if (event.getClickCount() > 2)
      doubleClick = false;

    if (id == MouseEvent.MOUSE_PRESSED)
    {
      pressX = x;
      pressY = y;
      lastEventTime = event.getWhen();
    }

    // Presses outside the span from the heading bands to the end of the footer bands are dropped
    // before any behavior sees them.
    synchronized (getTreeLock())
    {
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
      pos = getCellAt(x,y);
      // validPos requires the point to lie inside the inset cell rectangle, so presses on insets
      // or separators miss the cell.
      Rectangle cellRect = pos == null ? null : rectForCell(pos, true);
      validPos = cellRect != null && NdUtil.pointInRect(x,y,cellRect);
    }
    // Draw-handler behaviors see the event first, in rank order. One that consumes it stops the
    // later behaviors and the grid's own handling.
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

        if (pos == null) clickPos = new NdGridCellPos(BODY,-1,BODY,-1);
        else
          clickPos = new NdGridCellPos(pos);

        // A plain press on a body cell moves focus there and scrolls the cell into view.
        // Shift-presses leave focus alone so the selection can extend.
        if (validPos && !extend && pos != null && pos.rowType == NdGrid.BODY && pos.colType == NdGrid.BODY)
        {
          changeFocus(pos.rowIndex,pos.colIndex,0,1,true,true);
          makeCellVisible(pos);
        }

        if (doubleClick && pos != null) postActivateEvent(pos);

        if (validPos)
        {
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
          // Only presses without shift or control make the cell current and forward the press to
          // its control.
          if (!extend && !additive)
          {
            setCurrentCell(pos);
            if (currentCell.isValid())
              dispatchMouseToCurrentControl(event);
          }
        }
        break;
      case MouseEvent.MOUSE_RELEASED:
        // Every release ends the pending state and posts a select event. A press on a selected
        // cell that never became a drag now starts a normal selection.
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

          // Focus moves only when the pointer enters a different body cell from the one that last
          // took focus this way.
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
        // Without drag support, dragging auto-scrolls at the edges and extends a click-started
        // selection; in ROW_BROWSER and ROW_SELECTOR it always extends.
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
        // A drag starts once the pointer has moved 8 pixels from the press on either axis and the
        // press was on a selected cell. startDrag must be overridden, because the base version
        // throws Error.
        if (validPos && allowDrag && pendingState != 3)
        {
          // start drag operation if we're outside the dead-band zone...
          if (x >= pressX + 8 || x <= pressX - 8 || y >= pressY + 8 || y <= pressY - 8)
          {
            if (cellIsSelected(clickPos))
            {
              setCurrentCell(null);
              startDrag();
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
  /**
   * Motion events are handled under the tree lock and then under the grid's lock;
   * processMouseEvent calls dispatchMouseEvent without taking either.
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent event)
  {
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
    // The boolean is passed on as navigateFocus's fireEvents, so key moves post focus and select
    // events. The key is always consumed.
    navigateFocus(navigateOp,consume);
    event.consume();
  }

  private transient long lastKeyTime = 0L;

  public static final int HEADING = 0;
  public static final int BODY    = 1;
  public static final int FOOTER  = 2;
  public static final int ABSOLUTE = 3;

  private void handleKeyNavigation(KeyEvent event)
  {
    // skip events of the same key that were generated before the last one was handled
    if (event.getKeyCode() == lastKeyCode && event.getWhen() < lastKeyTime) return;		

    // Alt combinations are ignored. Arrow, page, Home and End keys map plain to a move, shift to
    // an extending move and control to a page move. Control with shift does nothing on the arrows,
    // Home and End.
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
        // In the row modes with pixel column scrolling, Left and Right scroll the columns by 10
        // pixels, or by 100 with shift, instead of moving focus.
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
      // Tab moves right and shift-Tab moves left; neither extends the selection.
      case KeyEvent.VK_TAB:
        if (!control && !extend)
          navigateKey(event,7,true);
        else if (!control && extend)
          navigateKey(event,2,true);
        break;
      // Enter moves down and shift-Enter moves up; neither extends the selection.
      case KeyEvent.VK_ENTER:
        if (!control && !extend)
          navigateKey(event,1,true);
        else if (!control && extend)
          navigateKey(event,14,true);
        break;
      default:
        break;
      }
    // The time is taken after handling, so repeats queued while a slow move ran carry older
    // timestamps and are skipped.
    lastKeyTime = System.currentTimeMillis();
    lastKeyCode = event.getKeyCode();
  }

  
  /**
   * A label created on the first getDefaultControl call and returned by every later call.
   */
  private NdLabel defaultControl;

  /**
   * Every key event first makes the focus cell current, so the control that receives keys is
   * always the focused one.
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
          case KeyEvent.VK_TAB: {
            if (! ctrl) {
              handleKeyNavigation(evt);
            }
            else if (currentCell.isValid()) {
              // Control-Tab reaches the control as a plain Tab, with the control modifier removed.
              evt.setModifiers(evt.getModifiers() & ~KeyEvent.CTRL_MASK);
              dispatchKeyToCurrentControl(evt);
            }
            return;
          }
          case KeyEvent.VK_ENTER:
            // The control sees Enter first, then an activate event is posted. Navigation runs only
            // if the control did not consume the key, and with circulateOnEnter off the key is
            // consumed instead.
            if (currentCell.isValid() ) {
              dispatchKeyToCurrentControl(evt);
              postActivateEvent(currentCell);
            }
            if (! evt.isConsumed()) {
              if (circulateOnEnter) {
                handleKeyNavigation(evt);
              }
              else {
                evt.consume();
              }
            }
            return;
          case KeyEvent.VK_SPACE:
            // Space selects at the focus cell; shift extends and control adds. A select event is
            // posted at once.
            startSelectionAt(gc, shift, ctrl);
            postSelectEvent();
            if (isRowMode()) {
              // In the row modes the current cell moves to column 0 of the focus row.
              gc.colType = 1;
              gc.colIndex = 0;
            }
            setCurrentCell(gc);
            evt.consume();
            break;
          // The control may consume these keys, for example to move its own caret,
          // before the grid navigates.
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
          case KeyEvent.VK_END:
          case KeyEvent.VK_HOME:
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_UP:
          case KeyEvent.VK_RIGHT:
          case KeyEvent.VK_DOWN:
            if (currentCell.isValid())
              dispatchKeyToCurrentControl(evt);
            if (! evt.isConsumed())
              handleKeyNavigation(evt);
            return;
        }
        // Every pressed key except Tab, Enter and the navigation keys reaches this dispatch; those
        // cases have already dispatched to the control.
        if (currentCell.isValid())
          dispatchKeyToCurrentControl(evt);
        break;
      case KeyEvent.KEY_RELEASED:
        // Any release resets the repeat filter, so the next press of the same key is never
        // skipped.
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
   * Called once a drag passes the dead band on a selected cell. Subclasses that allow dragging
   * must override it.
   */
  protected void startDrag() {
    throw new Error(NdStrings.get("StartDragMustBeOverriddenTo"));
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

  /**
   * While a control is prepared, the scratch cell names the cell being handled. Otherwise the cell
   * is found from the component's top-left corner.
   */
  protected NdGridCellPos getComponentCell(Component comp) {
    NdGridCellPos scratch = cellPosScratch;
    if (scratch != null)
      return scratch;
    Rectangle r = comp.getBounds();
    return getCellAt(r.x, r.y);
  }

  /**
   * Builds a cell position from the four arguments in the order given and returns its visible
   * rectangle, cut to the inset rectangle when allowTruncated is true.
   */
  public Rectangle rectForControl(int col, int colSpan, int row, int rowSpan, boolean allowTruncated) {
    return visibleRectForCell(new NdGridCellPos(col, colSpan, row, rowSpan), allowTruncated);
  }

  /**
   * Looks up the block at [axis][block] and asks it for the rectangle of the cell at arrayIx and
   * spanEndIx, under the tree lock.
   */
  public Rectangle rectForCell(int axis, int arrayIx, int block, int spanEndIx, boolean allowTruncated) {
    synchronized (getTreeLock()) {
      return cellBlocks[axis][block].getCellRect(arrayIx, spanEndIx, allowTruncated);
    }
  }

  /**
   * The current cell and listener are copied under the grid lock, and the listener is called
   * outside the lock with the mapped position. Afterwards the control's realized state is reset.
   */
  @Override
  public void processCurrentControlEvent(AWTEvent e) {
    NdGridCellPos gc, tgc;
    NdGridCellListener listener;
    synchronized (this) {
      if (! currentCell.isValid())
        return;
      gc = new NdGridCellPos(currentCell);
      listener = cellListener;
    }
    tgc = gc;
    if (cellMapper != null)
      tgc = cellMapper.translateCellPos(gc);
    if (listener != null)
      listener.onCellEvent(tgc, e);
    resetCurrentControl();
  }

  /**
   * Key presses the control did not use are passed to the grid's key navigation.
   */
  @Override
  public void processCurrentControlUnusedEvent(AWTEvent e) {
    if (e instanceof KeyEvent) {
      KeyEvent ke = (KeyEvent) e;
      if (ke.getID() == KeyEvent.KEY_PRESSED) {
        handleKeyNavigation((KeyEvent) e);
      }
    }
  }

  /**
   * A control reports focus only in a grid that has keyboard focus and a focus cell and is not in
   * a row mode; the control's cell comes from getComponentCell.
   */
  @Override
  public boolean isControlInFocus(Component control) {
    if (! (hasFocus && focusRow != -1 && focusCol != -1))
      return false;
    if (isRowMode())
      return false;
    NdGridCellPos gcp = getComponentCell(control);
    if (gcp == null)
      return false;
    return cellIsInFocus(gcp);
  }

  /**
   * CELL_BROWSER and ROW_BROWSER never report a control as selected.
   */
  @Override
  public boolean isControlInSelection(Component control) {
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

  /**
   * cellEditing is set before the control is fetched, so the cell information built for it already
   * reports the edit.
   */
  @Override
  public void startCurrentControlEdit() {
    if (! currentCell.isValid())
      return;
    synchronized (drawLock) {
      cellEditing = true;
      Component c = getCellComponentFor(currentCell);
      prepareControl(c, currentCell, visibleRectForCell(currentCell, true));
      if (c instanceof NdControlEditable) {
        ((NdControlEditable) c).startEdit();
      }
      resetControl(c);
    }
  }

  /**
   * cellEditing is cleared before the control is fetched, so the control is built as not in edit.
   * Keyboard focus then returns to the grid or its input canvas, even when there is no current
   * cell.
   */
  @Override
  public void endCurrentControlEdit() {
    if (currentCell.isValid()) {
      cellEditing = false;
      Component c = getCellComponentFor(currentCell);
      if (c instanceof NdControlEditable) {
        ((NdControlEditable) c).endEdit();
      }
    }
    if (NdUtil.getToolkitType() == 1)
      canvas.requestFocus();
    else
      requestFocus();
  }

  /**
   * The event is moved into the control's coordinates for dispatch and moved back afterwards,
   * because the same event object continues to the grid's superclass handlers. Disabled controls
   * and cells without a visible rectangle receive nothing.
   */
  private void dispatchMouseToCurrentControl(MouseEvent evt) {
    Component c = getCellComponentFor(currentCell);
    if (c == null)
      return;
    prepareControl(c, currentCell);
    if (c.isEnabled() ) {
      Rectangle r = visibleRectForCell(currentCell, false);
      if (r != null) {
        evt.translatePoint(-r.x, -r.y);
        c.dispatchEvent(evt);
        evt.translatePoint(+r.x, +r.y);
      }
    }
    resetControl(c);
  }

  /**
   * Disabled controls receive no keys; the control is prepared and reset around the dispatch
   * either way.
   */
  private void dispatchKeyToCurrentControl(KeyEvent evt) {
    Component c = getCellComponentFor(currentCell);
    if (c == null)
      return;
    prepareControl(c, currentCell);
    if (c.isEnabled())
      c.dispatchEvent(evt);
    resetControl(c);
  }

  /**
   * With no content provider a new default NdGridDimension is returned.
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

  /**
   * With no provider every size is 0, which findSelectableCell treats as a cell that cannot take
   * focus.
   */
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

  /**
   * A provider may return null. Then a shared span with all four flags false is used; it is
   * created once and kept in a static field for every grid.
   */
  protected NdGridCellSpan callGetCellSpan(NdGridCellPos pos) {
    NdGridCellSpan rc = null;
    if (cellSpanProvider != null)
      rc = cellSpanProvider.getCellSpan(pos);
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

  /**
   * Without a resize handler the new size is dropped, but setRowHeight and setColWidth still
   * refresh caches and lay out.
   */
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

  /**
   * Leaves the width uncapped and caps the height, so a vertical scrollbar is counted when the
   * rows exceed maxHeight; getFullHeight does the same the other way round.
   */
  public int getFullWidth(int maxHeight) {
    return getFullSize(new Dimension(0, maxHeight)).width;
  }

  public int getFullHeight(int maxWidth) {
    return getFullSize(new Dimension(maxWidth, 0)).height;
  }

  // Canvas that forwards its mouse, key and focus input to the enclosing grid.
  class InputCanvas extends Canvas {
    /**
     * Enables all four event kinds so that they arrive without any registered listeners.
     */
    InputCanvas() {
      enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
              | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }
    /**
     * Forwards only presses and releases here; drags and moves arrive through
     * processMouseMotionEvent.
     */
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
    /**
     * Focus events are re-dispatched on the grid with the grid as source, so the grid's focus
     * handling and hasFocus follow the canvas.
     */
    @Override
    protected void processFocusEvent(FocusEvent evt) {
      NdGrid.this.dispatchEvent(new FocusEvent(NdGrid.this, evt.getID(), evt.isTemporary()));
    }
  }

  private String rectangleToString(Rectangle r) {
    return (r == null
           ? "(null)"
           : "(" + r.x + "," + r.y + "," + r.width + "," + r.height + ")"
           );
  }

  /**
   * Creates the mapper on first use, after which all provider calls, dimensions and events pass
   * through it. Nothing is laid out or rebound here, so band counts change at the next bind().
   */
  public synchronized void setTopFixedRows(int newOffset) {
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

  /**
   * The first call creates a sizer, adds it as a behavior and turns row resizing off, so enabling
   * column resizing alone leaves rows fixed. setAllowRowResize mirrors this.
   */
  public void setAllowColResize(boolean allow) {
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
    return rowAxis.firstVisIndex;
  }

  public void setScrollRow(int row) {
    scrollToRow(row, true);
  }

  public boolean getShowHorizSeps() {
    return (headerSeparator != null);
  }

  /**
   * Showing installs a new default separator, replacing any separator set through setHorizSeps.
   */
  public void setShowHorizSeps(boolean show) {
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
