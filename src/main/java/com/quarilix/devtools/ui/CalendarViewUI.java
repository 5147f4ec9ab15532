package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
    This is the NdCalendarView's user interface class.

    Class includes code which produces calendars.
*/
public class CalendarViewUI extends ComponentUI implements MouseListener, MouseMotionListener, KeyListener
{
    /**
     * Key under which this UI class is registered for NdCalendarView.
     */
    static public final String uiClassID = "NdCalendarViewUI";
    
    // for the graphics context
    private static final String FONT_NAME = "Arial, Helvetica";
    
    /** a plain font */
    protected static final Font regularFont = new Font(FONT_NAME, Font.PLAIN, 11);
    
    /** a smaller plain font */
    protected static final Font smallFont = new Font(FONT_NAME, Font.PLAIN, 10);
    
    /** used for weekday headers */
    protected static final Font boldFont = new Font(FONT_NAME, Font.BOLD, 11);
    
    /** default vertical offset of the calendar */
    protected static final int DEFAULT_TOP = 25;
    
    /** the pixel-length of a single day */
    protected static final int CELL_SIZE = 28;
    
    protected Color gridColor = new Color(0,0,0);
    protected Color backgroundColor = new Color(255, 255, 255);
    protected Color textColor = new Color(0,0,0);
    protected Color headerBackground = new Color(192, 192,192);
    protected Color headerTextColor = new Color(0,0,0);
    protected Color selectionColor = new Color(51,153,255);
    
    // last mouse release position coordinates
    private int lastMouseX;
    private int lastMouseY;
    
    // our calendar view this ui is installed into
    private int topOffset = DEFAULT_TOP;
    private NdCalendarView calendarView;
    
    /**
        Draws the region of the calendar that belongs to
        the given graphics object.
        <br>
        @param g the <code>Graphics</code> object to paint with
        @param c the component to draw
    */
    public void paint(Graphics g, JComponent c)
    {
        calendarView = (NdCalendarView)c;
        
        // clear the whole thing
        g.setColor(backgroundColor);
        // 196 is 7 cells of 28 pixels. The area is 7 by 7 cells: one header row plus six week
        // rows.
        g.fillRect(0,topOffset,196,196);
        
        // draw the header
        drawHeader(g);
        g.setColor(textColor);
        
        // determine the first day of this year and month
        Calendar cal = Calendar.getInstance(calendarView.getLocale());
        // The month goes straight to Calendar, which counts months from 0. Day 1 at midnight gives
        // the weekday on which the grid starts.
        cal.set(calendarView.getYear(), calendarView.getMonth(), 1, 0, 0, 0);
        
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday whatever the locale, which matches
        // the header starting at "S".
        drawDays(g, cal.get(Calendar.DAY_OF_WEEK), NdCalendarView.daysInMonth(calendarView.getYear(), calendarView.getMonth()));
        g.setColor(gridColor);
        
        // Inner grid lines are drawn only when selection is enabled. The outer border below is
        // always drawn.
        if (calendarView.isSelectionEnabled()) {
            drawGrid(g);
        }
        
        g.drawRect(0,topOffset,196,196);
        // Selection is drawn last so its fill covers the day cell already painted.
        drawSelection(g, cal.get(Calendar.DAY_OF_WEEK), calendarView.getSelectedDay());
    }
    
    // fill in the selected day
    private void drawSelection(Graphics g, int firstDayOfWeek, int selectionDay)
    {
        // A negative day means nothing is selected; a release outside the days sets -1.
        if (selectionDay < 0) {
            return;
        }
        Calendar cal = Calendar.getInstance(calendarView.getLocale());
        cal.set(calendarView.getYear(), calendarView.getMonth(), 1, 0, 0, 0);
        
        // keep from going out of range
        int daysInMonth = NdCalendarView.daysInMonth(calendarView.getYear(), calendarView.getMonth());
        // Clamps to the month's length and writes the value back to the view. For example, day 31
        // in a 30-day month becomes 30.
        if (selectionDay > daysInMonth) {
            selectionDay = daysInMonth;
            calendarView.setSelectedDay(selectionDay);
        }
        
        // calculate how far down the selected day is
        int verticalOffset = topOffset+CELL_SIZE;  // offset by one square for the day-headers
        // Example: the month starts on Wednesday (4) and day 10 is selected. 10+4-2 = 12 gives row
        // 12/7 = 1 and column 12%7 = 5, a Friday.
        int weekCount = (selectionDay+firstDayOfWeek-2)/7;
        int day = verticalOffset+weekCount*CELL_SIZE;
        
        int week = ((selectionDay+firstDayOfWeek-2)%7)*CELL_SIZE;
        
        // determine height from top of drawing
        g.setColor(selectionColor);
        // The fill is inset by one pixel so the grid lines around the cell stay visible.
        g.fillRect(week+1, day+1, CELL_SIZE-1, CELL_SIZE-1);
        
        // now redraw the day number in it
        g.setColor(textColor);
        // The font is still boldFont from drawHeader, so the number matches the one drawDays drew.
        FontMetrics fm = g.getFontMetrics();
        drawCenteredString(g, fm, String.valueOf(selectionDay), week, day);
    }
    
    // draw the dates
    private void drawDays(Graphics g, int firstDayOfWeek, int daysInMonth)
    {
        // Day rows start one cell below the top, under the weekday header.
        int y = topOffset+CELL_SIZE;
        int day = 1;
        FontMetrics fm = g.getFontMetrics();
        
        // determine the offset horizontally
        int dayOffset = firstDayOfWeek - 1;  // java uses a startingday 1, we start ours at 0
        int x;
        
        // 42 cells are six rows of seven. The longest case, 31 days starting on Saturday (offset
        // 6), ends at cell 36.
        for (int i = 0; i < 42; i++) {
            if (i % 7 == 0 && i != 0) {
                y += CELL_SIZE;    // advance one row
            }
            
            // the horizontal offset
            x = (i % 7) * CELL_SIZE;
            
            // see if i is currently in the drawing region
            if (i >= dayOffset && i < dayOffset + daysInMonth) {
                drawCenteredString(g, fm, String.valueOf(day++), x, y);
            } else {
                // Cells before the 1st and after the last day are filled gray; the text colour is
                // restored afterwards.
                g.setColor(new Color(208,208,208));
                g.fillRect(x, y, CELL_SIZE, CELL_SIZE);
                g.setColor(textColor);
            }
        }
    }
    
    private void drawGrid(Graphics g)
    {
        // Horizontal lines run at topOffset+0 through +168, and vertical lines start below the
        // header. The right and bottom edges at 196 come from the outer drawRect.
        for (int i = 0; i < 7; i++ ) {
            int offset = CELL_SIZE * i;
            int y = offset + topOffset;
            
            // draw horizontal lines
            g.drawLine(0, y, 196, y);

            // draw vertical lines
            g.drawLine(offset, topOffset+CELL_SIZE, offset, 196 + topOffset);
        }
    }
    
    /**
     * Header row is one cell high, with Sunday in red.
     */
    private void drawHeader(Graphics g)
    {
        // clear the section
        g.setColor(headerBackground);
        g.fillRect(0,topOffset,196,CELL_SIZE);
        
        // This font stays set on the graphics object and is used for all day numbers drawn after
        // it.
        g.setFont(boldFont);
        g.setColor(Color.red);
        
        FontMetrics fm = g.getFontMetrics();
        drawCenteredString(g, fm, "S", 0, topOffset);
        g.setColor(headerTextColor);
        
        drawCenteredString(g, fm, "M", CELL_SIZE*1, topOffset);
        drawCenteredString(g, fm, "T", CELL_SIZE*2, topOffset);
        drawCenteredString(g, fm, "W", CELL_SIZE*3, topOffset);
        drawCenteredString(g, fm, "T", CELL_SIZE*4, topOffset);
        drawCenteredString(g, fm, "F", CELL_SIZE*5, topOffset);
        drawCenteredString(g, fm, "S", CELL_SIZE*6, topOffset);
    }
    
    private void drawCenteredString(Graphics g, FontMetrics fm, String text, int x, int y)
    {
        // determine the width of the string
        int w = fm.stringWidth(text);
        int h = fm.getHeight();
        
        // Centres in a 28-pixel cell. x moves by 14-w/2, and the baseline sits at y+14+h/2.
        g.drawString(text, x + ((CELL_SIZE/2)-(w/2)), y + ((CELL_SIZE/2)+(h/2)));
    }
    
    /**
        Returns a new instance of <code>CalendarViewUI</code>.
        <br>
        @param c the component to create a ui for
        @return a new instance of a <code>CalendarViewUI</code> object
    */
    public static ComponentUI createUI(JComponent c)
    {
        // Each component gets its own instance, since the view and the last mouse position are
        // kept in fields.
        return new CalendarViewUI();
    }
    
    /**
        Prepares the specified component for calendar activity.
        <br>
        @param c the component to install the ui to
    */
    public void installUI(JComponent c)
    {
        // c must be an NdCalendarView; any other component fails the cast.
        NdCalendarView cv = (NdCalendarView)c;
        cv.addMouseListener(this);
        cv.addMouseMotionListener(this);
        cv.addKeyListener(this);
    }

    /**
        This method is invoked to undo the specific ui settings added in installUI().
        It removes the listeners installed in installUI().
        <br>
        @param c the component to uninstall the ui from
        @see #installUI
    */
    public void uninstallUI(JComponent c)
    {
        NdCalendarView cv = (NdCalendarView)c;
        // Removes exactly the three listeners added by installUI.
        cv.removeMouseListener(this);
        cv.removeMouseMotionListener(this);
        cv.removeKeyListener(this);
    }
    
    
    /**
        Invoked when the mouse button has been clicked (pressed
        and released) on a component.
    */
    public void mouseClicked(MouseEvent e)
    {
    }
    /**
        Invoked when a mouse button is pressed on a component.
    */
    public void mousePressed(MouseEvent e)
    {
    }
    /**
        Invoked when a mouse button is released on a component.
        Selects the day under the mouse, or clears the selection
        when released outside the days.
    */
    public void mouseReleased(MouseEvent e)
    {
        Point p = e.getPoint();
        lastMouseX = p.x;
        lastMouseY = p.y;
        
        NdCalendarView parent = (NdCalendarView)e.getSource();
        // A release right of the grid, below it, or on or above the header clears the selection.
        if ( (lastMouseX > 196)
            || (lastMouseY > 196 + topOffset)
            || (lastMouseY < topOffset + CELL_SIZE)
        ) {
            parent.setSelectedDay(-1);
            parent.repaint();
            return;
        }
        // keep the current day unless the click hits a valid one
        int day = parent.getSelectedDay();
        
        // determine the first day of this month
        Calendar cal = Calendar.getInstance(parent.getLocale());
        cal.set(parent.getYear(), parent.getMonth(), 1, 0, 0, 0);
        
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int daysInMonth = NdCalendarView.daysInMonth(calendarView.getYear(), calendarView.getMonth());
        // determine the day from the mouse x,y coordinates
        int clickedDay = (((lastMouseY-CELL_SIZE-topOffset)/CELL_SIZE)*7)+(lastMouseX/CELL_SIZE)-dayOfWeek+2;
        // A release on a gray cell outside the month keeps the previous selection.
        if ((clickedDay <= daysInMonth) && (clickedDay > 0)) {
            day = clickedDay;
        }
        
        parent.setSelectedDay(day);
        parent.repaint();
    }
    /**
        Invoked when the mouse enters a component.
    */
    public void mouseEntered(MouseEvent e)
    {
    }
    /**
        Invoked when the mouse exits a component.
    */
    public void mouseExited(MouseEvent e)
    {
    }
    
    /**
        Invoked when a mouse button is pressed on a component and then
        dragged.
    */
    public void mouseDragged(MouseEvent e)
    {
    }
    /**
        Invoked when the mouse has been moved on a component
        (with no buttons down).
    */
    public void mouseMoved(MouseEvent e)
    {
    }
    
    
    /**
        Invoked when a key has been pressed.
    */
    public void keyPressed(KeyEvent e) {}
    
    /**
        Invoked when a key has been released.
    */
    public void keyReleased(KeyEvent e)
    {
        // Acts on key release, one step per key.
        int code = e.getKeyCode();
        
        if (code == KeyEvent.VK_RIGHT) {
            calendarView.nextDay();
        } else if (code == KeyEvent.VK_LEFT) {
            calendarView.previousDay();
        } else if (code == KeyEvent.VK_UP) {
            calendarView.previousWeek();
        } else if (code == KeyEvent.VK_DOWN) {
            calendarView.nextWeek();
        }
    }
    
    /**
        Invoked when a key has been typed.
        This event occurs when a key press is followed by a key release.
    */
    public void keyTyped(KeyEvent e)
    {}
}
