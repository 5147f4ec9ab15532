package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdComposite;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdVirtualControl;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/** 
 * calendar control.
 * @see NdTextStyle
 * @see NdCalendarEvent
 */

public class NdCalendar extends NdComposite
{
    static public final String VERSION_ID = "$Revision$";

    // header label items
    static private final int DAYS_IN_WEEK = 7;

    // week rows
    static private final int WEEK_ROWS = 6;

    // total days in the grid
    static private final int DAYS_IN_GRID = DAYS_IN_WEEK * WEEK_ROWS;

    // button width
    static private final int BUTTON_WIDTH = 25;

    // mouse clicked event id
    static private final int CLICKED_EVENT_ID = 500;
    
    class CellDate implements Serializable
    {
        /** day  */
        public int day;
        /** month  */
        public int month;
        /** year  */
        public int year;
    }
    
    class MonthButtonListener implements ActionListener, Serializable
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == previousButton) {
                previousMonth();
            } else if (evt.getSource() == nextButton) {
                nextMonth();
            }
        }
    }    

    /**
     * sets the locale, the date format symbols and the calendar
     * to today's date for the specified locale.
     * @param   loc 
     */
    private void initCalendar (Locale loc)
    {
        // initialize calendar with current day
        setCalendar(com.quarilix.objects.java.NdCalendar.safeCalendarGetInstance(loc), loc);
    }

    //=========================
    // IMPLEMENTATION
    //=========================

    /**
     * objects of the component
     */
    private Calendar calendar;
    private transient Calendar today;
    private Calendar gridStart;
    /**
     * Holds a 1-based cell index from 1 to DAYS_IN_GRID. 0 means no cell is framed, and -1 means
     * the index is looked up again from calendar on the next paint.
     */
    private transient int selectedCell;

    private NdLabel dayLabel;
    
    private Rectangle monthLabelRect;
    private Rectangle weekdayRect;
    private Rectangle gridRect;
    private Dimension cellSize;
    private Dimension cellRemainder;
    
    NdButton previousButton;
    NdButton nextButton;

    private NdLabel monthLabel;
    private NdLabel weekdayLabels[];
    private String monthNames[];

    private CellDate cells[];

    private java.text.DateFormatSymbols   dateFormatSymbols;

    private java.awt.Font boldFont;

    // color of border of dayviewport
    private java.awt.Color borderColor = NdTextBorderStyle.getDefaultColor();

    // created when desired, fired while processing control
    private transient NdCalendarListener listener;

    /**
     * create all the components necessary for this comp.
     */
    private void createControls ()
    {
        // The day label is not added here. attachDayComponent adds it the first time a day is
        // painted.
        dayLabel = new NdLabel();
        dayLabel.setBackground(getBackground());
        dayLabel.setForeground(getForeground());
        dayLabel.setAlignment(ALIGN_CENTER);

        monthLabel = new NdLabel();
        monthLabel.setBackground(getBackground());
        monthLabel.setForeground(getForeground());
        monthLabel.setAlignment(ALIGN_CENTER);
        monthLabel.setFont(getFont());
        add(monthLabel);

        weekdayLabels = new NdLabel[7];
        java.awt.Color bgcolor = getBackground();
        java.awt.Color fgcolor = getForeground();
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i] = new NdLabel();
            weekdayLabels[i].setBackground(bgcolor);
            weekdayLabels[i].setForeground(fgcolor);
            weekdayLabels[i].setAlignment(ALIGN_CENTER);
            weekdayLabels[i].setFont(boldFont);
            add(weekdayLabels[i]);
        }

        previousButton = new NdButton();
        // One listener serves both buttons and uses the event source to decide the direction.
        MonthButtonListener monthbutlist = new MonthButtonListener();
        previousButton.addActionListener(monthbutlist);
        nextButton = new NdButton();
        nextButton.addActionListener(monthbutlist);

        updateImagesAndToday();
        
        add(previousButton);
        add(nextButton);

        // Keyboard focus among the inner controls starts on the month label.
        focusControl = monthLabel;
        setFocusControl(focusControl);
    }
    
    /**
     * sets the images of the previous/next buttons,
     * determines today's date.
     */
    private void updateImagesAndToday()
    {
        java.awt.Image nextgif = NdImageMaker.createImage(7, this);
        java.awt.Image prevgif = NdImageMaker.createImage(6, this);
        previousButton.setImage(prevgif);
        nextButton.setImage(nextgif);
        
        today = com.quarilix.objects.java.NdCalendar.safeCalendarGetInstance(getLocale());
        // -1 makes the next paint place the frame on the current date.
        selectedCell = -1;
    }
    
    /**
     * restores the listener, refreshes the button images and today's date
     */
    private void readObject (java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException
    {
        // always perform the default de-serialization first
        s.defaultReadObject();
        Object o;
        while (null != (o = s.readObject())) {
            // The key is interned so the == comparison with the literal works. Entries are
            // key/value pairs ending with a null key, matching what writeObject writes.
            String key = ((String) o).intern();
            if ("NdCalendarL" == key) {
            	addNdCalendarListener((NdCalendarListener) s.readObject());
			} else {
				// The value of any other key is still read, so the stream stays aligned on the
				// next key.
				s.readObject(); /* unused */
			}
        }
        // today and selectedCell are transient, so they are set again after reading.
        updateImagesAndToday();
    }

    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
    {
        // always perform the default serialization first
        s.defaultWriteObject();
        CalendarListenerChain.writeListener(s, "NdCalendarL", listener);
		// This null ends the key/value list that readObject loops over.
		s.writeObject(null);
    }
    
    /**
     * inserts necessary component for the day as an internal comp.
     * @param   cal 
     * @return  java.awt.Component
     */
    private java.awt.Component attachDayComponent (Calendar cal)
    {
        java.awt.Component comp = null;
        comp = getDayComponent(cal);
        if (comp.getParent() != this) {
            // Virtual controls are hidden after being added, so they appear only where
            // paintComponentAt draws them.
            if (comp instanceof NdVirtualControl) {
                comp.setVisible(false);
            }
            add(comp);
        }
        return comp;
    }

    /**
     * set position for the specified component, but only if it is
     * an internal component.
     * @param   comp component.
     * @param   rect component's position.
     */
    private void setComponentBounds (java.awt.Component comp, java.awt.Rectangle rect)
    {
        // Only virtual controls are positioned here. Other components keep their own bounds.
        if (!(comp instanceof NdVirtualControl)) {
            return;
        }
        if (rect != null) {
            comp.setBounds(rect.x, rect.y, rect.width, rect.height);
        }
    }

    //=========================
    // EVENT HANDLERS
    //=========================    
    /**
     * fires calendarevent with the current calendar
     * @param   id event id.
     * @param   cal calendar.
     */
    private void fireCalendarEvent (int id, java.util.Calendar cal)
    {
        java.util.Vector vect = new java.util.Vector();
        vect.addElement(cal);
        NdCalendarEvent event = new NdCalendarEvent(this, id, vect);
		// The listener is copied to a local first, so a concurrent removal cannot turn it null
		// between the check and the call.
		NdCalendarListener calendarlistener = listener;
        if (null != calendarlistener) {
			calendarlistener.onCalendarEvent(event);
        }
    }

    /**
     * returns the currently selected date.
     * @see #fireSelectionChanged()
     */
    private Calendar getSelectedDate ()
    {
        Calendar date = (Calendar) calendar.clone();
        // Requires selectedCell between 1 and DAYS_IN_GRID. With 0 or -1 the index falls outside
        // cells.
        CellDate cdate = cells[selectedCell - 1];
        date.set(Calendar.DAY_OF_MONTH, cdate.day);
        date.set(Calendar.MONTH, cdate.month);
        date.set(Calendar.YEAR, cdate.year);
        return date;
    }

    private void fireSelectionChanged ()
    {
        fireCalendarEvent(NdCalendarEvent.FOCUS_CHANGE, getSelectedDate());
    }

    private void fireDateHighlighted ()
    {
        fireCalendarEvent(NdCalendarEvent.SELECT, getSelectedDate());
    }

    private void fireDateActivated ()
    {
        fireCalendarEvent(NdCalendarEvent.ACTIVATE, getSelectedDate());
    }

    /**
     * sets the month label for the current month and year.
     */
    private void updateMonthLabel ()
    {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String year_str = (new Integer(year)).toString();
        String lbl = monthNames[month] + " " + year_str;
        monthLabel.setText(lbl);
    }

    /**
     * fills the grid cells, starting at the first day of the week
     * on or before the first day of the current month.
     */
    private void rebuildCells ()
    {
        // set a calendar copy to the current date
        Calendar cal = (Calendar) calendar.clone();

        int month = cal.get(Calendar.MONTH);

        // move to the start of the month.
        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.MONTH, month); 
        cal.setTime(cal.getTime());

        // move back to a day of the week that matches 
        // the starting day of the week.
        int mydow = cal.get(Calendar.DAY_OF_WEEK);
        int startdow = cal.getFirstDayOfWeek ();
        // This steps back at most six days. For example, if the 1st is a Wednesday and the week
        // starts on Sunday, the grid starts three days earlier. With 42 cells, any month fits,
        // because 6 leading days plus 31 days is at most 37.
        if (startdow != mydow) {
            do {
                cal.add(Calendar.DATE, -1);
            } while (startdow != cal.get(Calendar.DAY_OF_WEEK));
        }

        // A copy is kept because cal is advanced through the grid below. paintDays and
        // computeGridSize walk the same 42 days from this start.
        gridStart = (Calendar) cal.clone();
        
        CellDate tmpcells[] = new CellDate[DAYS_IN_GRID];
        for (int r = 0; r < DAYS_IN_GRID; r++) {
            tmpcells[r] = new CellDate();
            int thisday = cal.get(Calendar.DAY_OF_MONTH);
            int thismonth = cal.get(Calendar.MONTH);
            int thisyear = cal.get(Calendar.YEAR);
            tmpcells[r].day = thisday;
            tmpcells[r].month = thismonth;
            tmpcells[r].year = thisyear;
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        // The contents are copied into the existing array, so cells keeps the same instance the
        // constructor allocated.
        System.arraycopy(tmpcells, 0, cells, 0, DAYS_IN_GRID);
    }

    /**
     * paints the day components that intersect the clip rectangle.
     */
    private void paintDays (java.awt.Graphics g, java.awt.Rectangle cliprect)
    {
        Rectangle rect;
        java.awt.Component comp;
        Calendar cal = (Calendar) gridStart.clone();
        for (int r = 0; r < DAYS_IN_GRID; r++) {
            rect = getDayRect(cal);
            
            if (rect != null && rect.intersects(cliprect)) {
                comp = attachDayComponent(cal);
                if (comp != null) {
                    setComponentBounds(comp, rect);
                    paintComponentAt(g, comp, rect);
                }
			}
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * redraws the grid of days.
     */
    private void redrawGrid ()
    {
        redraw(gridRect);
    }

    /**
     * draws the frame around the selected cell.
     */
    private void paintSelection (java.awt.Graphics g, java.awt.Rectangle cliprect)
    {
        Rectangle rect;
    	int cell;
    	boolean hasFocus;

        synchronized (this) {
        	// A value of 0 suppresses the frame. selectCell and repaintSelection set it to 0 while
        	// they redraw the old area so that area is painted without a frame.
        	if (selectedCell == 0) return;
			// After a date or month change, the frame is placed on the cell that holds the
			// calendar's current date. If that date is not in the grid, indexOfDate stores 0.
			if (selectedCell == -1) {
				selectedCell = indexOfDate(calendar);
			}
			cell = selectedCell;
			hasFocus = focused4;
        }

        rect = getCellRect(cell);

        if (rect == null)
            return;
                
        int max;
        // With focus, two blue frames are drawn; without focus, one gray frame.
        if (hasFocus) {
            g.setColor(java.awt.Color.blue);
            max = 2;
        } else {
            g.setColor(java.awt.Color.gray);
            max = 1;
        }
        for (int i = 0; i < max; i++) {
            if (rect.intersects(cliprect)) {
                g.drawRect (rect.x, rect.y, rect.width, rect.height);
                rect.grow (1, 1);
            }
        }
    }

    private Rectangle getCellRect (int cell)
    {
        if (cell == 0) {
            return null;
        }

		Dimension cellSize4;
    	Dimension cellRemainder4;
        Rectangle gridRect4;
        synchronized (this) {
        	cellSize4 = this.cellSize;
	    	cellRemainder4 = this.cellRemainder;
	        gridRect4 = this.gridRect;
	    }

        // Rows and columns are 1-based, taken from the 1-based cell index. For example, cell 9
        // gives row 2, column 2.
        int row = ((cell - 1) / DAYS_IN_WEEK) + 1;
        int col = ((cell - 1) % DAYS_IN_WEEK) + 1;
        
        Rectangle rect = new Rectangle();
        // x starts at 0 with no gridRect.x offset, because layout always sets gridRect.x to 0.
        rect.x = (col - 1) * cellSize4.width;
        rect.y = (row - 1) * cellSize4.height + gridRect4.y;		
        rect.width = cellSize4.width;
        rect.height = cellSize4.height;
        // The last column and the last row absorb the pixels left over by the integer division in
        // layout. For example, a grid 200 wide gives cells 28 wide with 4 left over, so column 7
        // is 32 wide.
        if (col == 7) {
            rect.width += cellRemainder4.width;
        } 
        if (row == WEEK_ROWS) {
            rect.height += cellRemainder4.height;
        }
        rect.grow(-1, -1);

        return rect;
    }

    private int indexOfDate (Calendar date)
    {
        // Only day, month and year are compared, so the time of day is ignored. The result is
        // 1-based, and 0 means the date is not in the grid.
        CellDate cdate, tmp[] = new CellDate[DAYS_IN_GRID];
        System.arraycopy(cells, 0, tmp, 0, DAYS_IN_GRID);
        for (int i = 1; i <= DAYS_IN_GRID; i++) {
            cdate = tmp[i - 1];
            if (date.get(Calendar.DAY_OF_MONTH) == cdate.day) {
                if (date.get(Calendar.MONTH) == cdate.month) {
                    if (date.get(Calendar.YEAR) == cdate.year) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    private Dimension computeGridSize ()
    {
        Dimension maxdimen = new Dimension();
        Dimension dimen;
        Calendar cal = (Calendar) gridStart.clone();
        for (int r = 0; r < DAYS_IN_GRID; r++) {
            dimen = attachDayComponent(cal).getPreferredSize();
            maxdimen.width = Math.max(maxdimen.width, dimen.width);
            maxdimen.height = Math.max(maxdimen.height, dimen.height);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // add some insets
        ++maxdimen.width;
        ++maxdimen.height;

        // multiply by the number of days in a week
        maxdimen.width *= DAYS_IN_WEEK;

        // multiply by the number of weeks (rows)
        maxdimen.height *= WEEK_ROWS;
                
        return maxdimen;
    }

    private Dimension computeWeekdayHeaderSize ()
    {
        java.awt.Dimension dimen;
        java.awt.Dimension maxdimen = new java.awt.Dimension();
        
        for (int i = 0; i < 7; i++) {
            dimen = weekdayLabels[i].getPreferredSize();
            maxdimen.width = Math.max(maxdimen.width, dimen.width);
            maxdimen.height = Math.max(maxdimen.height, dimen.height);
        }

        maxdimen.width *= 7;
        
        return maxdimen;                
    }
    private java.awt.Dimension computeMonthLabelSize ()
    {
        java.awt.Dimension dimen = monthLabel.getPreferredSize();
        // The extra 50 equals the two BUTTON_WIDTH buttons beside the label.
        dimen.width += 50;
        dimen.height += 2;
        return dimen;
    }

    private int cellAt (java.awt.Point point)
    {
        java.awt.Rectangle rect = new java.awt.Rectangle();
        for (int i = 1; i <= DAYS_IN_GRID; i++) {
            rect = getCellRect(i);
            if (rect.contains(point)) {
                return i;
            }
        }
        return 0;
    }
    
    private boolean repaintSelection()
	{
        int cell;
		Rectangle rect;

        cell = selectedCell;
   		rect = getCellRect(cell);
        if (rect == null)
            return false;
        synchronized (this) {
            selectedCell = 0;
            rect.grow(2,2);
            redraw(rect);

            selectedCell = cell;
            rect.grow(2,2);
            redraw(rect);
		}
        return true;
    }

    private boolean selectCell (int cell)
    {
	    int oldselect = selectedCell;
        if (cell == 0 || cell == oldselect) {
            return false;
        }
        Rectangle oldrect, rect;
        // When nothing is selected (0), getCellRect returns null, so no cell is selected and no
        // event fires.
        oldrect = getCellRect(oldselect);
        if (oldrect == null)
            return false;
        
        synchronized (this) {
            // erase the old selection
            selectedCell = 0;
            oldrect.grow(2,2);
            redraw(oldrect);
            
	    	selectedCell = cell;
            rect = getCellRect(selectedCell);
            // update the new selection
            rect.grow(2,2);
            redraw(rect);
        
        }
        fireSelectionChanged();
        return true;
    }

    private void selectCellAbove ()
    {
        // Moving up from the top row wraps to the same column in the bottom row. For example, cell
        // 3 gives 3 - 7 = -4, and -4 + 42 = 38.
        int i = selectedCell - DAYS_IN_WEEK;
        if (i < 1) {
	        i += DAYS_IN_GRID;
        }
        selectCell(i);
    }

    private void selectCellBelow ()
    {
        // Moving down from the bottom row wraps to the same column in the top row. For example,
        // cell 40 gives 47, and 47 - 42 = 5.
        int i = selectedCell + DAYS_IN_WEEK;
        if (i > DAYS_IN_GRID) {
			i -= DAYS_IN_GRID;
        }
        selectCell(i);
    }

    private void selectPreviousCell ()
    {
        int i = selectedCell - 1;
        // Moving left from cell 1 wraps to cell 42.
        if (i < 1) {
			i += DAYS_IN_GRID;
        }
        selectCell(i);
    }

    private void selectNextCell ()
    {
        int i = selectedCell + 1;
        // Moving right from cell 42 wraps to cell 1.
        if (i > DAYS_IN_GRID) {
	        i -= DAYS_IN_GRID;
        }        
        selectCell(i);
    }

    // for mouse pressed/clicked processing
    //  * if the cell number is 0, then return
    //  * 
    //  * if this in not a double click, then set selection and return
    //  * if this in a double click, then do the following:
    //  * 		if the selection is the same, then do activate and exit
    //  * 		if the selection is different, then do selection change and exit
    private int lastClickedCell; 

    private void handleMouse (java.awt.event.MouseEvent event)
    {
		switch (event.getID()) {
		case MouseEvent.MOUSE_PRESSED:
		// This value equals MouseEvent.MOUSE_CLICKED, so both the press and the click of one
		// gesture reach this point. The second call finds the cell already selected, and
		// selectCell returns false.
		case CLICKED_EVENT_ID:
		break;

		default:
			return;
		}

		// get cell the mouse is over
		int cell = cellAt(event.getPoint());		
		if (cell == 0) return;

		// Consuming the event keeps processMouseEvent from passing a click on a cell to the
		// superclass.
		if (!event.isConsumed()) event.consume();

		// stored value
		int laststored;
		synchronized (this) {
			laststored = lastClickedCell;
		}
 
		// request focus
        if (NdUtil.getToolkitType() == 1) {
			focusCanvas.requestFocus();
		} else {
			requestFocus();
		}
 
		// check for double or single click
    	boolean doactivate;    
    	if (event.getID() == CLICKED_EVENT_ID && event.getClickCount() > 1 && cell > 0) {
			// A double-click activates only if its cell matches the one stored by the preceding
			// press or click event.
			doactivate = (cell == laststored);
    	} else {
			doactivate = false;
    	}

		synchronized (this) {
			lastClickedCell = cell;
		}
 
		// select the cell if it is different
		if (selectCell(cell)) {
			fireDateHighlighted();
		}

		// fire the activation event for a double-click
		if (doactivate) {
			fireDateActivated();
		}
    }

    private void applyFont (Font font)
    {
        super.setFont(font);
        monthLabel.setFont(font);
    }

    private void applyBoldFont (Font font)
    {
        boldFont = font;
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i].setFont(boldFont);
        }
    }

    private void applyBackground (java.awt.Color color)
    {
        super.setBackground(color);
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i].setBackground(color);
        }
    }

    private void applyForeground (java.awt.Color color)
    {
        super.setForeground(color);
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i].setForeground(color);
        }
    }

	//--------------------------------
    //		EVENT HANDLERS     
    //--------------------------------

    /**
     * called to get the component to be painted for a particular date.
     * this implementation always returns the same day component, but the
     * label is updated for the given day: days outside the current month
     * use the inactive text color, today's date uses the bold font.
     * @param   cal calendar object.
     */
    synchronized protected java.awt.Component getDayComponent (Calendar cal)
    {
        // One shared label is relabelled for each date. The method is synchronized, and each
        // result must be painted before the next call.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        dayLabel.setText((new Integer(day)).toString());        

        // Days from the previous or next month that fill the grid are drawn in the inactive color.
        if (cal.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
            dayLabel.setForeground(inactiveTextColor);
        } else {
            dayLabel.setForeground(getForeground());
        }
 
        // The bold font is used only when day, month and year all equal today. Every other date
        // gets the plain font.
        if (cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            if (cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			        dayLabel.setFont(boldFont);
                } else {
			        dayLabel.setFont(getFont());
				}
			} else {
			    dayLabel.setFont(getFont());
            } 
		} else {
			dayLabel.setFont(getFont());
        }
        return dayLabel;
    }

    /**
     * tracks the focus state for drawing the selection, then
     * calls super.processFocusEvent.
     * @param   event focus event.
     */
    protected void processFocusEvent (java.awt.event.FocusEvent event) {
    	Object source = event.getSource();

		// focused4 picks the frame color in paintSelection, so the frame is redrawn on each focus
		// change.
		if (source == this || source == focusCanvas) {
			switch (event.getID()) { 
			case java.awt.event.FocusEvent.FOCUS_GAINED:
				focused4 = true;
				repaintSelection();
			break;

			case java.awt.event.FocusEvent.FOCUS_LOST:
				focused4 = false;
				repaintSelection();
			break;
			}
		}
		super.processFocusEvent(event);
	}

	//--------------------------------
	// constructors
	//--------------------------------
    /**
     * NdCalendar constructor creates the calendar header based on
     * the passed in locale object.
     * sets default bgcolor and foreground.
     * initializes the calendar to the current date.
     * @param   loc locale.
     */
	public NdCalendar (Locale loc) {
		super();

        // The superclass version is called directly. This class's setLocale goes through
        // setCalendar, which needs calendar, weekdayLabels and dateFormatSymbols that do not exist
        // yet.
        super.setLocale(loc);

        super.setBackground(NdTextStyle.getDefaultTextBgColor());
        super.setForeground(NdTextStyle.getDefaultTextColor());

        Font font = NdTextStyle.getDefaultFont();
        super.setFont(font);
        boldFont = NdUtil.getFont(font.getName(), Font.BOLD, font.getSize());

		cells = new CellDate[DAYS_IN_GRID];
		for (int i=0; i < DAYS_IN_GRID; i++) {
			cells[i] = new CellDate();
		}
	            
		monthLabelRect = new java.awt.Rectangle();
		weekdayRect = new java.awt.Rectangle();
		gridRect = new java.awt.Rectangle();
		cellRemainder = new Dimension();
		cellSize = new Dimension();

		// create the calendar header label
		createControls();

		// initialize calendar with current day
        initCalendar(loc);

		focusCanvas = null;
		if (NdUtil.getToolkitType() == 1) {
			// With toolkit type 1, a 1x1 canvas takes focus, key and mouse events in place of the
			// composite itself.
			focusCanvas = new java.awt.Canvas();
			focusCanvas.reshape(0, 0, 1, 1);
			focusCanvas.setBackground(new java.awt.Color(0, 0, 0));
			add(focusCanvas);
		}
		
		setBuffered(true);
    } 

    /**
     * constructor without the locale parameter.
     */
	public NdCalendar () {
		this(Locale.getDefault());
	} 
    
    /**
     * changes to the passed in locale object
     * @param   loc locale.
     */
	synchronized public void setLocale (Locale loc) {
        setCalendar(getCalendar(), loc);
	} 

    /**
     * changes to the specified locale object, and initializes itself
     * to the given calendar obj.
     * @param   cal calendar object.
     * @param   loc locale.
     */
	public void setCalendar (java.util.Calendar cal, Locale loc) {
		super.setLocale(loc);
		// The symbols must be replaced before setCalendar(cal), which reads them for the weekday
		// and month names.
		dateFormatSymbols = new DateFormatSymbols(loc);
		// Cleared so that an equal calendar still gets the new names.
		calendar = null;
		setCalendar(cal);
	}

    /**
     * sets the current calendar obj.
     * @param   cal calendar object.
     */
	public void setCalendar (java.util.Calendar cal) {
		// The copy is taken before the equality check. An equal calendar leaves the labels and
		// grid untouched.
		Calendar mycal = (Calendar) cal.clone();
		
		if (calendar != null && calendar.equals(cal)) {
			return;
		}

		// get the short weekday names from the Locale
		int dow = mycal.getFirstDayOfWeek();
		// The short weekday names array is indexed 1 to 7 by Calendar day constants. The loop
		// starts at the first day of the week and wraps from 8 back to 1. For example, a Monday
		// start (2) gives labels for 2 through 7, then 1.
		String dows[] = dateFormatSymbols.getShortWeekdays();
		int j = dow;
		for (int i = 0; i < 7; i++, j++) {
			if (j > 7) j = 1;
			weekdayLabels[i].setText(dows[j]);
		}

		// get the month names for the month label
		monthNames = dateFormatSymbols.getMonths();

		calendar = (Calendar) cal.clone();
		// The selection frame is moved to the new date on the next paint.
		selectedCell = -1;
                    
		updateMonthLabel();    	
		rebuildCells();
		redrawGrid();
	} 

    /**
     * returns a copy of the current calendar, or null if there is none.
     * @return  cal the current calendar
     */
	synchronized public java.util.Calendar getCalendar () {
		java.util.Calendar ret = null;
        if (calendar != null) {
            ret = (Calendar) calendar.clone();
        }
        return ret;
	} 

    /**
     * sets the current date.
     * @param   date current date.
     * @param   month month.
     * @param   year year.
     */
	public void setDate (int date, int month, int year) {
	    Calendar myc = (Calendar) calendar.clone();
        int cdate = myc.get(Calendar.DAY_OF_MONTH);
        int cmonth = myc.get(Calendar.MONTH);
        int cyear = myc.get(Calendar.YEAR);
		if ( cdate != date || cmonth != month || cyear != year) {
	        // The month is 0-based, as in Calendar. Nothing is rebuilt when all three values
	        // already match.
	        calendar.set(year, month, date);
	        selectedCell = -1;

            updateMonthLabel();                    
            rebuildCells();
            redrawGrid();
		}
	}
	/**
     * sets the current date
     * @param   month month
     * @param   year year
     */
	public void setDate (int month, int year) {
        Calendar myc = (Calendar) calendar.clone();
        int cmonth = myc.get(Calendar.MONTH);
        int cyear = myc.get(Calendar.YEAR);
		if (cmonth != month || cyear != year) {
	        // The first day of the month is used, taken from the calendar minimum.
	        setDate(calendar.getMinimum(Calendar.DAY_OF_MONTH), month, year);
		}		
	} 
    
    /**
     * get the current day in calendar.
     * @return  day day
     */
	public int getDay () {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
    /**
     * get the current month in calendar.
     * @return  month
     */
	public int getMonth () {
		return calendar.get(Calendar.MONTH);
	}
	
    /**
     * get the current year in calendar.
     * @return  year year
     */
	public int getYear () {
		return calendar.get(Calendar.YEAR);
	}
	
    /**
     * increments the date.
     */
	synchronized public void nextDay ()
	{
        int month = calendar.get(Calendar.MONTH);

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		selectedCell = -1;
        // The grid is rebuilt only when the day crosses into another month.
        if (month != calendar.get(Calendar.MONTH)) {
		    updateMonthLabel();                    
	        rebuildCells();
		}		
        redrawGrid();
	} 
	
    /**
     * previous date
     */
	synchronized public void previousDay ()
	{
        int month = calendar.get(Calendar.MONTH);

		calendar.add(Calendar.DAY_OF_MONTH, -1);
		selectedCell = -1;
        if (month != calendar.get(Calendar.MONTH)) {
		    updateMonthLabel();                    
	        rebuildCells();        
		}		
        redrawGrid();
	} 

	/**
     * increment 1 month
     */
	public void nextMonth () {
		calendar.add(Calendar.MONTH, 1);
        updateMonthLabel();                    
        rebuildCells();
        redrawGrid();
	}

	/**
     * decrement 1 month
     */
	public void previousMonth () {
		calendar.add(Calendar.MONTH, -1);
        updateMonthLabel();                    
        rebuildCells();
        redrawGrid();
	}

	/**
     * increment 1 year
     */
	public void nextYear () {
		calendar.add(Calendar.YEAR, 1);
        updateMonthLabel();
        rebuildCells();
        redrawGrid();
	}

	/**
     * decrement 1 year
     */
	public void previousYear () {
		calendar.add(Calendar.YEAR, -1);
        updateMonthLabel();
        rebuildCells();
        redrawGrid();
	}

    /**
     * adds a listener to this object.
     * @param   listener  NdCalendarListener object.
     */
    synchronized public void addNdCalendarListener (NdCalendarListener listener) {
        this.listener = CalendarListenerChain.add(this.listener, listener);
    } 

    /**
     * removes a listener from this object.
     * @param   listener  NdCalendarListener object
     */
    synchronized public void removeNdCalendarListener (NdCalendarListener listener) {
        this.listener = CalendarListenerChain.remove(this.listener, listener);
    } 

	//---
	// Properties from Container
	//---

	/**
     * lays the internal components in the calendar object
     */
	synchronized public void layout () {
		Rectangle rect;

		Rectangle thisrect = getBounds();
		Dimension dimen;

		// set the bounds of the previous and next buttons
		dimen = monthLabel.getPreferredSize();
		rect = new Rectangle(0, 0, BUTTON_WIDTH, dimen.height);
		previousButton.setBounds(rect.x, rect.y, rect.width, rect.height);

		Rectangle rect2 = new Rectangle(thisrect.width - BUTTON_WIDTH, 0, BUTTON_WIDTH, dimen.height);
		nextButton.setBounds(rect2.x, rect2.y, rect2.width, rect2.height);

		// set the bounds of the month label
		monthLabelRect.x = rect.x + rect.width;
		monthLabelRect.y = 0;
		// The month label fills the space between the two BUTTON_WIDTH buttons.
		monthLabelRect.width = rect2.x - monthLabelRect.x;
		monthLabelRect.height = dimen.height;
		monthLabel.setBounds(monthLabelRect.x, monthLabelRect.y, monthLabelRect.width, monthLabelRect.height);

		// set the bounds of the weekdays header (controls)
		dimen = computeWeekdayHeaderSize();
		weekdayRect.x = 0;
		// The header starts 2 pixels below the month label. draw puts its two border lines at
		// those rows.
		weekdayRect.y = monthLabelRect.height + 2;
		weekdayRect.width = thisrect.width;
		weekdayRect.height = dimen.height;

		// set the bounds of the grid
		gridRect.x = 0;
		gridRect.y = weekdayRect.y + weekdayRect.height;
		gridRect.width = thisrect.width;
		gridRect.height = thisrect.height - gridRect.y;

		// Integer division can leave up to 6 pixels of width and 5 of height. These are kept in
		// cellRemainder for the last column and row.
		cellSize.width = gridRect.width / DAYS_IN_WEEK;
		cellSize.height = gridRect.height / WEEK_ROWS;
		cellRemainder.width = gridRect.width - cellSize.width * DAYS_IN_WEEK;
		cellRemainder.height = gridRect.height - cellSize.height * WEEK_ROWS;
		
		// set the location of each label in the header
		Rectangle head = new Rectangle(0, weekdayRect.y, cellSize.width, weekdayRect.height);
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			if (i == DAYS_IN_WEEK-1) {
			    head.width += cellRemainder.width;
			}
			weekdayLabels[i].setBounds(head.x, head.y, head.width, head.height);
			head.x += cellSize.width;
		}
	}

    /**
     * returns calendar's day's valid area.
     * @param   cal calendar object.
     * @return  java.awt.Rectangle returns calendar's day.
     */
	public Rectangle getDayRect (Calendar cal) 
	{
		return getCellRect(indexOfDate(cal));
	}


    /**
     * draws foreground of component.
     * @param   g graphics object.
     * @param   cliprect clip rectangle.
     */
	public void draw (java.awt.Graphics g, java.awt.Rectangle cliprect)
	{
		// Days are painted first, then the selection frame over them, then the border lines.
		super.draw(g, cliprect);
		paintDays(g, cliprect);
		paintSelection(g, cliprect);
		Rectangle rect3, rect2, rect4;

		synchronized (this) {
			rect3 = gridRect;
			rect2 = monthLabelRect;
			rect4 = weekdayRect;
		}

		g.setColor(borderColor);

		int baseline = rect2.y + rect2.height;
		int countlines = 2;
		for (int i = 0; i < countlines; i++) {
		    g.drawLine(rect3.x, baseline + 2 + i, rect3.x + rect3.width-1, baseline + 2 + i);
		}				

		baseline = rect4.y + rect4.height - 1;
		g.drawLine(rect4.x, baseline, rect4.x + rect4.width-1, baseline);
	}

    /**
     * returns the standard dimensions needed to render the entire component.
     * @return  java.awt.Dimension component dimensions.
     */
	public java.awt.Dimension getPreferredSize ()
	{
		Dimension dimen1 = computeGridSize();
		Dimension dimen2 = computeWeekdayHeaderSize();
		Dimension dimen3 = computeMonthLabelSize();
		Dimension dimen = new Dimension();
		// Widths take the largest of the three parts and heights are stacked, because the parts
		// sit one above another.
		dimen.width = Math.max(dimen1.width, dimen2.width);
		dimen.width = Math.max(dimen.width, dimen3.width);
		dimen.height = dimen1.height + dimen2.height + dimen3.height;
		return dimen;		
	}


	/**
     * returns the standard dimensions needed to render the entire component.
     * @return  java.awt.Dimension component dimensions.
     */
	public java.awt.Dimension getMinimumSize ()
	{
		// The minimum size equals the preferred size, so the grid is never laid out smaller than
		// its widest day.
		return getPreferredSize();
	}

	//---
	// Properties from Component
	//---

    private java.awt.Color inactiveTextColor = NdTextStyle.getDefaultInactiveTextColor();

	/**
     * returns the default viewstyle of the control's contents.
     * @return  NdTextStyle text properties.
     * @see NdTextStyle#NdTextStyle()  constructor for more information on defaults.
     */
    synchronized public NdTextStyle getTextStyle (){
        NdTextStyle style = new NdTextStyle();
        style.setFont(getFont());
        style.setTextColor(getForeground());
        style.setTextBgColor(getBackground());
        style.setInactiveTextColor(inactiveTextColor);

        NdTextBorderStyle bstyle = new NdTextBorderStyle();
        bstyle.setColor(borderColor);
        style.setBorderStyle(bstyle);
        
        return style;
    } 

    /**
     * applies the specified style to the control.
     * @param   style NdTextStyle object.
     */
    synchronized public void setTextStyle (NdTextStyle style)
	{
        java.awt.Color currbstylecolor = style.getBorderStyle().getColor();
        borderColor = currbstylecolor;
        inactiveTextColor = style.getInactiveTextColor();
		
		java.awt.Font currfont = style.getFont();
		applyFont(currfont);

		// The bold font is derived from the new regular font, so it matches in name and size.
		java.awt.Font boldfont = NdUtil.getFont(currfont.getName(), java.awt.Font.BOLD, currfont.getSize());
		applyBoldFont(boldfont);

		java.awt.Color fgcolor = style.getTextColor();
		applyForeground(fgcolor);
		
		java.awt.Color bgcolor = style.getTextBgColor();
		applyBackground(bgcolor);

		// the font change affects the layout, so lay out again
		doLayout();
        redraw();
    } 

    /**
     * changes the font.
     * @param font font
     */
	synchronized public void setFont (java.awt.Font font)
	{
		applyFont(font);
		
		// the font change affects the layout, so lay out again
		doLayout();
        redraw();
	}

    synchronized public void setBoldFont (java.awt.Font font)
	{
		applyBoldFont(font);
		doLayout();
        redraw();
	}

    /**
     * returns the bold font.
     * @return  boldfont font
     */
	public java.awt.Font getBoldFont ()
	{
		return boldFont;
	}

    /**
     * changes the background color of all the components.
     * @param   color color obj.
     */
	public void setBackground (java.awt.Color color)
	{
		applyBackground(color);
        redraw();
	}

    /**
     * changes the foreground color of all the components.
     * @param   color color obj.
     */
	public void setForeground (java.awt.Color color)
	{
		applyForeground(color);
        redraw();
	}

	//---
	// Callbacks for subcomponents
	//---

    /**
     * callback for mouse events.
     * @param   event mouse event.
     */
    public void processMouseEvent (MouseEvent event) {
    	Object source = event.getSource();
    	if (!event.isConsumed()) {
			if (source == this || source == focusCanvas) {
				handleMouse(event);
			}
    		if (!event.isConsumed()) {
				super.processMouseEvent(event);
    		}
    	}
    }

	private NdControl focusControl;
	private boolean focused4 = true;
	private java.awt.Canvas focusCanvas;

	private void focusNextControl ()
	{
		// Tab cycles through monthLabel, previousButton and nextButton. Any other focus control is
		// left as is.
		if (focusControl == previousButton) {
			focusControl = nextButton;
		} else if (focusControl == nextButton) {
			focusControl = monthLabel;
		} else if (focusControl != monthLabel) {
			return;
		} else {
			focusControl = previousButton;
		}
		setFocusControl(focusControl);
	}

	private void focusPreviousControl2 ()
	{
		if (focusControl == nextButton) {
			focusControl = previousButton;
		} else if (focusControl == previousButton) {
			focusControl = monthLabel;
		} else if (focusControl != monthLabel) {
			return;
		} else {
			focusControl = nextButton;
		}
		setFocusControl(focusControl);
	}

    /**
     * callback for key events.
     * @param   event key event.
     */
	public void processKeyEvent (KeyEvent event)
	{
        if (event.isConsumed()) return;

    	Object source = event.getSource();
    	if (!(source == this || source == focusCanvas)) return;

		// check for KEY_PRESSED inside the viewport

    	if (event.getID() != KeyEvent.KEY_PRESSED) return;

		switch (event.getKeyCode()) {
		case KeyEvent.VK_TAB:
			focusNextControl();
		break;

		case KeyEvent.VK_UP:
			// The highlight event fires even when the move did not change the cell.
			selectCellAbove();
			fireDateHighlighted();
		break;

		case KeyEvent.VK_DOWN:
			selectCellBelow();
			fireDateHighlighted();
		break;

		case KeyEvent.VK_LEFT:
			selectPreviousCell();
			fireDateHighlighted();
		break;

		case KeyEvent.VK_RIGHT:
			selectNextCell();
			fireDateHighlighted();
		break;

		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_SPACE:
			fireDateActivated();
		break;

		default:
			super.processKeyEvent(event);
		break;
		}
        // Every key press that reaches here is consumed, including those passed to the superclass.
        if (!event.isConsumed()) event.consume();		
	}

	/**
     * paints the component into the given rectangle.
     * @param   g graphics object.
     * @param   comp component.
     */
    void paintComponentAt (java.awt.Graphics g, java.awt.Component comp, java.awt.Rectangle rect)
    {
        // The clip and translation go on a copy, so they do not leak into g. The translation lets
        // the component paint at its own origin.
        java.awt.Graphics ug = NdUtil.cloneGraphics(g);
        ug.clipRect(rect.x, rect.y, rect.width, rect.height);
        ug.translate(rect.x, rect.y);
        comp.paint(ug);
        ug.translate(-rect.x, -rect.y);
        ug.dispose();
    }
}
