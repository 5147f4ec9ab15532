/*
 * Base for grids with one header row, fixed columns and scrolling columns, whose buttons, cells
 * and texts come from subclasses. The grid registers itself as its own content provider,
 * column-resize handler and cell listener, so the grid framework calls back into getCellComponent,
 * getColWidth, setColWidth and onCellEvent. Column widths are computed lazily from preferred
 * component widths and cached per column kind. A header click picks a sort column and bubble-sorts
 * the rows through swapRows, then rebinds. Row presses go to onCellClicked, and the selected row's
 * object is offered through ItemSelectable.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellListener;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridColResizeHandler;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdGridSeparator;
import com.quarilix.ui.grids.NdGridSizer;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public abstract class RuleGridBase extends SelectableObjectGrid
				implements NdGridColResizeHandler,
					   NdGridContentProvider,
					   NdGridCellListener,
					   ItemSelectable,
					   CommandMarker
{
	//
	// Members
	//
	private int padding;
	/**
	 * Cached widths of the fixed columns, indexed by column; null until first asked for, and an
	 * entry of 0 means not yet computed.
	 */
	private int[] colWidths;
	/**
	 * Same cache for the scrolling columns.
	 */
	private int[] altColWidths;
	private boolean ascending;
	/**
	 * Column last sorted on, built as (colType, colIndex) the same way as in onCellEvent, so the
	 * initial (0, 0) is fixed column 0.
	 */
	private NdGridColPos sortColumn;
	protected NdLabel measureLabel;
	
	/**
	 * Kinds used for both rows and columns: a FIXED row is the header row that holds the buttons,
	 * SCROLL rows hold data, and HIDDEN positions have no component, width or height.
	 */
	static final int TYPE_FIXED = 0;
	static final int TYPE_SCROLL =  1;
	static final int TYPE_HIDDEN =  2;

	//
	// Methods
	//
	public void setPadding (int padding)
	{
		// Padding only affects widths computed after this call; widths already cached keep their
		// old value.
		this.padding = padding;
	}
	/** Reset behavior to the one at creation time.
	*/
	private void resetState ()
	{
		this.colWidths = null;
		this.altColWidths = null;
		this.ascending = true;
		// Resetting does not re-sort rows already shown; it only sets the state the next header
		// click compares against.
		this.sortColumn = new NdGridColPos (0, 0);
	}
	/** Reset column widths and sort order.
	*/
	public void clear ()
	{
		//
		// Clear size.
		//
		resetState ();
	}
	@Override
	public abstract Object getRowObject (int rowIndex);
	protected abstract String getCellText (int rowIndex, int colIndex);
	protected abstract String getSideCellText (int rowIndex, int colIndex);
	protected abstract void swapRows (int i1, int i2);
	
	private void sortByColumn ()
	{
		// Rows are reordered only through swapRows, so the subclass's own row storage is what
		// moves. Texts are compared with String.compareTo, which is case-sensitive and character
		// by character, so "10" sorts before "9".
		int colType = this.sortColumn.getColType ();
		int colIndex = this.sortColumn.getColIndex ();

                if (colType == TYPE_HIDDEN)
                {
                        return; // nothing to sort
                }
		//
		// Bubble sort on the sort column.
		//
		if (colType == TYPE_FIXED)
		{
			for (int i=getRowCount ()-1; i>0; --i)
			{
				for (int j=0; j<i; ++j)
				{
					// Cell texts must not be null, because compareTo would throw
					// NullPointerException.
					boolean gotogt = (getCellText (j, colIndex).compareTo (getCellText (j+1, colIndex)) > 0);
					// A pair is swapped when its order disagrees with the direction: ascending
					// with "b" then "a" gives gotogt true and swaps. Descending swaps whenever
					// gotogt is false, which includes equal texts.
					if (gotogt == this.ascending)
					{
						swapRows (j, j+1);
					}
				}
			}
		}
		else
		{
			// Scrolling columns are compared by their side-cell texts instead.
			for (int i=getRowCount ()-1; i>0; --i)
			{
				for (int j=0; j<i; ++j)
				{
					boolean gotogt = (getSideCellText (j, colIndex).compareTo (getSideCellText (j+1, colIndex)) > 0);
					if (gotogt == this.ascending)
					{
						swapRows (j, j+1);
					}
				}
			}
		}
		
		//
		// Rebind panel to refresh display.
		//
		bind ();
	}
	/** Called when a cell is pressed.
	*/
	protected abstract void onCellClicked (NdGridCellPos pos);
	
	/** Get the row count.
	*/
	protected abstract int getRowCount ();
	
	/** Get the column counts.
	*/
	protected abstract int getFixedColCount ();
	protected abstract int getScrollColCount ();
	
	/** Get the column header buttons.
	*/
	protected abstract NdButton getFixedColButton (int fixedColIndex);
	protected abstract NdButton getScrollColButton (int scrolledColIndex);
	
	/** Get the cell component.
	*/
	protected abstract Component getFixedCellComponent (int rowIndex, int fixedColIndex);
	protected abstract Component getScrollCellComponent (int rowIndex, int scrolledColIndex);
	
	/**
	 * In the header row this returns the column's button and ignores rowIndex; in data rows it
	 * returns the fixed or scrolling cell component; any hidden position gives null.
	 */
	private Component getComponentAt (int rowHeaderType, int rowIndex, int colHeaderType, int colIndex)
	{
		if ((rowHeaderType == TYPE_HIDDEN) || (colHeaderType == TYPE_HIDDEN))
		{
			return null;
		}
		if (rowHeaderType == TYPE_FIXED)
		{
			if (colHeaderType == TYPE_FIXED)
			{
				return getFixedColButton (colIndex);
			}
			else
			{
				return getScrollColButton (colIndex);
			}
		}
		else
		{
			if (colHeaderType == TYPE_FIXED)
			{
				return getFixedCellComponent (rowIndex, colIndex);
			}
			else
			{
				return getScrollCellComponent (rowIndex, colIndex);
			}
		}
	}

	/** Load cell.
	*/
	@Override
	public Component getCellComponent (NdGridCellPos pos, NdGridCellInfo cellInfo)
	{
		return getComponentAt (pos.getRowType (), pos.getRowIndex (), pos.getColType (), pos.getColIndex ());
	}
	/** Compute column width.
	*/
	private int computeColWidth (int type, int index)
	{
                // Takes the widest preferred width among the header button and every row's cell,
                // then adds padding. For example, a header of 40, cells of 55 and 30 and padding 6
                // give 61. Null components count as nothing.
                int maxWidth = 0;
                Component comp = getComponentAt (TYPE_FIXED, 0, type, index);
                if (comp != null) maxWidth = comp.getPreferredSize ().width;
                for (int row=0; row<getRowCount (); ++row) 
                { 
                	comp = getComponentAt (TYPE_SCROLL, row, type, index);
                	if (comp != null)
                	{
                		int w = comp.getPreferredSize ().width; 
                        	if (w > maxWidth) maxWidth = w;
                        }
                }
                return maxWidth + this.padding;
	}
	/** Get column width.
	*/
	@Override
	public int getColWidth (NdGridColPos pos)
	{
		int type = pos.getColType ();
		int index = pos.getColIndex ();
		
                if (type == TYPE_HIDDEN)
		{
			return 0;
                }
                if (type == TYPE_FIXED)
		{
                	//
                	// Check if need allocation.
                	//
                        if (this.colWidths == null)
			{
                                // Sized from the fixed-column count at first use, and only clear()
                                // drops it again. If the count grows, an index past the old size
                                // throws ArrayIndexOutOfBoundsException until clear() runs.
                                this.colWidths = new int [getFixedColCount ()];
                        }
			
                	//
                	// Check if need value.
                	//
                        if (this.colWidths [index] == 0)
			{
                                // A computed width of 0 (no components and padding 0) cannot be
                                // told from "not computed", so it is recomputed on every call.
                                this.colWidths [index] = computeColWidth (TYPE_FIXED, index);
                        }
			
                        return this.colWidths [index];
                }
		
                //
                // Check if need allocation.
                //
                if (this.altColWidths == null)
		{
                        this.altColWidths = new int [getScrollColCount ()];
                }
		
                //
                // Check if need value.
                //
                if (this.altColWidths [index] == 0)
		{
                        this.altColWidths [index] = computeColWidth (TYPE_SCROLL, index);
                }
		
                return this.altColWidths [index];
		
	}
        @Override
        public NdGridDimension getGridDimension ()
        {
                return new NdGridDimension (1, getFixedColCount (), getRowCount (), getScrollColCount ());
        }
        /** Get row height.
        */
        @Override
        public int getRowHeight (NdGridRowPos pos)
        {
                int type  = pos.getRowType ();
                int index = pos.getRowIndex ();
		
		
                if (type == TYPE_HIDDEN)
		{
                        return 0;
                }
                else
		{
                        // Height comes from the row's component in fixed column 0: the first
                        // header button for the header row, or the first fixed cell for a data
                        // row; no component gives 0.
                        Component result = getComponentAt (type, index, 0, 0);
			if (result == null) return 0;
                	else return result.getPreferredSize ().height;
		}
        }
	/** Set width of columns.
	*/
	@Override
	public void setColWidth (NdGridColPos pos, int width)
	{
		int type = pos.getColType ();
		int index = pos.getColIndex ();
		
		if (type == TYPE_HIDDEN)
		{
			return;
                }
                else if (type == TYPE_FIXED)
		{
                        // A resize that arrives before any width was read is dropped, because the
                        // cache is not allocated yet. Setting 0 makes the next getColWidth
                        // recompute the width.
                        if (this.colWidths != null)
			{
                                this.colWidths [index] = width;
                        }
                }
                else if (this.altColWidths != null)  
		{
                        this.altColWidths [index] = width;
                }
	}
	/** Sort on a header cell's column; hitting the same column again reverses the order.
	*/
	@Override
	public void onCellEvent (NdGridCellPos pos, AWTEvent evt)
	{
		//
		// Ignore hidden cells.
		//
		int rowt = pos.getRowType ();
		int colt = pos.getColType ();
		int coli = pos.getColIndex ();
		// Only the position decides what happens; evt itself is not examined.
		if ((rowt == TYPE_HIDDEN) || (colt == TYPE_HIDDEN)) return;
		
		// Only header cells sort. Clicking fixed column 2 sorts ascending, clicking it again sorts
		// descending, and clicking any other column starts over ascending.
		if (rowt == TYPE_FIXED)
		{
			//
			// Toggle ascending/descending
			//
			if ((colt == this.sortColumn.getColType ()) && (coli == this.sortColumn.getColIndex ()))
			{
				this.ascending = !this.ascending;
			}
			else
			{
				this.ascending = true;
			}
			this.sortColumn = new NdGridColPos (colt, coli);
			sortByColumn ();
		}
	}
	@Override
	protected void processEvent (AWTEvent e)
	{
		//
		// Ignore events once the session is closed.
		//
		if (getBuilderContext ().getSessions ().isClosed ())
		{
			// AWT dispatches mouse events through processEvent, so once sessions are closed
			// processMouseEvent and its onCellClicked call never run.
			return;
		}
		super.processEvent (e);
	}
	@Override
	protected void processMouseEvent (MouseEvent e)
	{
		super.processMouseEvent (e);
		//
		// Update selection only if mouse is pressed
		//
		switch (e.getID ())
		{
			case MouseEvent.MOUSE_PRESSED:
				// super.processMouseEvent has already handled the press; cellAtXY then maps the
				// press point to the grid cell passed to onCellClicked.
				onCellClicked (cellAtXY (e.getX (), e.getY ()));
				break;
		}		
	}
 
	@Override
	public Object [] getSelectedObjects ()
	{
		// -1 means no row is selected and gives null; otherwise the result is a one-element array
		// holding that row's object.
		int row = getSelectedRow ();
		if (row != -1)
		{
			Object [] objects = new Object [1];
			objects [0] = getRowObject (row);
			return objects;
		}
		return null; 
	}
	//
	// ItemSelectable implementation
	//
	transient private ItemListener itemListener2;
	
	@Override
	protected void fireItemEvent (ItemEvent e)
	{
		if (this.itemListener2 != null)
		{
			this.itemListener2.itemStateChanged (e);
		}
	}
	@Override
	protected void fireSelection (Object obj)
	{
		// Every selection is reported as SELECTED, with the object as the item.
		fireItemEvent (new ItemEvent (this, ItemEvent.ITEM_STATE_CHANGED, obj, ItemEvent.SELECTED));
	}
	@Override
	public synchronized void addItemListener (ItemListener l)
	{
		// AWTEventMulticaster chains the listeners, so the single call in fireItemEvent reaches
		// each one; adding null leaves the chain unchanged.
		this.itemListener2 = AWTEventMulticaster.add (this.itemListener2, l);
	}
	@Override
	public synchronized void removeItemListener (ItemListener l)
	{
		this.itemListener2 = AWTEventMulticaster.remove (this.itemListener2, l);
	}
	
	/** Constructor.
	*/
	protected RuleGridBase (NdAdvisorBuilderContext context)
	{
		super (context);
		setBackground (RuleResourceBase.textBackground);
		setBlankColor (RuleResourceBase.textBackground);
		setType (4);
		
		//
		// Configuration.
		//
		NdGridSizer sizer = new NdGridSizer ();
		addBehavior (sizer);
		sizer.setSmoothDrawing (false);
		sizer.setAllowColumnResize (true);
		sizer.setAllowRowResize (false);
		setHorizSeps (new NdGridSeparator ());
		setVertSeps (new NdGridSeparator ());
		
		//
		// Set interfaces.
		//
		setGridContentProvider (this);
		setGridColResizeHandler (this);
		addNdGridCellListener (this);
		
		//
		// Build display resources.
		//
		this.measureLabel = new NdLabel ();
		this.measureLabel.setMargins (1, 7, 1, 7);
		this.measureLabel.setInternalGap (5);
		this.measureLabel.setBackground (RuleResourceBase.textBackground);	
		this.measureLabel.setFont (NdDevFont.getFonts ().getDefaultFont ());
		
		//
		// Initialize (like clear ()).
		//
		resetState ();
	}
}
