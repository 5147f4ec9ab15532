package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The NdCalendarView is a control that displays a single 
 * month "calendar", on which the user may select a date.
 */
public class NdCalendarView extends JComponent 
{

    /** Value of getSelectedDay when no day is currently selected */
    public static final int NO_SELECTION = -1;

    /** Name of each month */
    public static String[] monthNames = { "January","February",              // NOI18N
                                     "March","April","May","June","July",              // NOI18N
                                     "August","September","October","November","December"};           // NOI18N
  
    private CalendarViewUI calendarUI = new CalendarViewUI();
    private JComboBox monthCombo;
    JTextField yearField;
    private JLabel upArrow;
    private JLabel downArrow;
    private int month;
    private int year;
    private boolean selectionEnabled = true;      // true if user can alter dates
    private int selectedDay = NO_SELECTION;
    private boolean highlightEnabled = true;      // true means show visual highlight on selected date
    private Calendar calendar = Calendar.getInstance();
    
    /** Constructs a new NdCalendarView.  */
    public NdCalendarView()
    {
        initComponents();
    }

    /** Initializes the NdCalendarView's components. */
    private void initComponents()
    {
        month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);           // get the current month
        year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);             // get the current year
        
        setUI(calendarUI);
        setLayout(null);
        
        DefaultComboBoxModel model = new DefaultComboBoxModel(monthNames);        
        
        monthCombo = new JComboBox(model);
        monthCombo.setBounds(1,2,102,20);
        monthCombo.setFont(CalendarViewUI.regularFont);                        // Set the font to whatever is shared throughout the calendar
        monthCombo.setSelectedIndex(month);                                    // Make the month combobox correlate to what the month is currently set as (default really)
        monthCombo.addActionListener(new ActionListener()                      // Add the action listener to monitor what months are selected
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
              NdCalendarView temp = (NdCalendarView) ((JComboBox) (e.getSource())).getParent(); // Need this to invoke the commitDate() method
              temp.commitDate();                                               // Call the Commit Date() method which checks to see if the date has been modified
          }
        });

        yearField = new JTextField();                                          // The User can edit this text field to set the year
        yearField.setDocument(new YearDocument());
        
        ImageIcon upImage = new ImageIcon(NdDevImage.getImage("spinnerUp", getClass()));
        ImageIcon downImage = new ImageIcon(NdDevImage.getImage("spinnerDown", getClass()));
        
        upArrow = new JLabel(upImage);
        upArrow.setBorder(new LineBorder(Color.gray));
        upArrow.setPreferredSize(new Dimension(16,14));
        upArrow.setMaximumSize(new Dimension(16,14));
        upArrow.setMinimumSize(new Dimension(16,14));
        upArrow.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent ev)
          {
              if( (getYear()+1) < 4000)                                     // The Year should not be allowed to reach 4000 or more
              {
                  yearField.setText((getYear()+1) + "");                    // Get the new value for the year (add 1 to the current year)
                  commitDate();                                             // Commit the year, as having changed it
              }
          }
        });
        
        downArrow = new JLabel(downImage);
        downArrow.setBorder(new LineBorder(Color.gray));
        downArrow.setPreferredSize(new Dimension(16,14));
        downArrow.setMaximumSize(new Dimension(16,14));
        downArrow.setMinimumSize(new Dimension(16,14));
        downArrow.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent ev)
          {
              if( (getYear()-1) > 1800)                                     // The Year should not be allowed to reach 1800 or less
              {
                yearField.setText((getYear()-1) + "");                      // Get the new value for the year (subtract 1 from the current year)
                commitDate();                                               // Commit the year, as having changed it
              }
          }
        });
        
        JPanel array = new JPanel();
        array.setLayout(new GridLayout(2, 1));
        array.add(upArrow);
        array.add(downArrow);
        
        JPanel yearPanel = new JPanel(new BorderLayout());
        
        yearPanel.add(yearField, BorderLayout.CENTER);
        yearPanel.add(array, BorderLayout.EAST);
        
        yearPanel.setBounds(112,2,85,20);
        
        if(yearField.getText().length() > 0)
        {
            year = Integer.parseInt(yearField.getText().trim().toString());     // Get the current year
        }

        add(monthCombo);
        add(yearPanel);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        setPreferredSize(new Dimension(196,221));                    // Set the preferred size of this object
        
        updateUI();
    }

    /**
     * Sets the NdCalendarView's month.
     * @param value The new month.
     */
    public void setMonth(int value)
    {
        this.month = value;
        monthCombo.setSelectedIndex(value);     // Make sure the selected month within the combobox is properly set
        updateUI();
    }

    /**
     * Sets the NdCalendarView's year.
     * @param value The new year.
     */
    public void setYear(int value)
    {
        this.year = value;
        yearField.setText(value+"");            // convert the year to text
        updateUI();
    }

    /**
     * Gets the new month and year from the Combobox
     * and Textfield, and repaints if they changed.
     */
    public void commitDate()
    {
        int newMonth = getMonth();              // Get the new month set
        int newYear = getYear();
        
        if((newMonth != month) || (newYear != year))
        {
            month = newMonth;                   // Change the month to the new month
            year = newYear;
            repaint();
        }
    }

    /** Gets the currently selected year.
     * @return selected year
     */
    public int getYear()
    {
        if(yearField.getText().length() > 0)
        {
            return Integer.parseInt(yearField.getText().trim());           // Get the year entered for the calendar
        }
        else
        {
            return Calendar.getInstance().get(Calendar.YEAR);
        }
    }

    /**
     * Gets the currently selected month.
     * @return selected month
     */
    public int getMonth()
    {
        return monthCombo.getSelectedIndex();       // Get the value that the combo box thinks
    }

    /** Returns if the user is allowed to select a new date. */
    public boolean isSelectionEnabled()
    {
      return selectionEnabled;
    }

    /**
     * Sets if the user is allowed to select a new
     * date using the mouse.
     */
    public void setSelectionEnabled(boolean yes)
    {
      selectionEnabled = yes;
    }

    /**
     * Gets the currently selected day.
     * @return one of the NdCalendarView NO_SELECTION values
     *         or 1 to 31 as a valid day of month -- date is checked only for
     *         basic bounds, so July 31st is still valid, even though there
     *         are only 30 days in July.
     */
    public int getSelectedDay()
    {
        return selectedDay;
    }

    /**
     * Use this to set or clear the currently selected day.
     * @param value One of the NO_SELECTION values defined by NdCalendarView
     *        or based on bounds-checking only -- 1 to 31 -- July 31st still valid
     */
    public void setSelectedDay(int value)
    {
        selectedDay = value;
    }

    /**
     * Gets the currently selected date as a Calendar object.
     * @return selected date
     */
    public Calendar getSelectedDate()
    {
        Calendar date = Calendar.getInstance();
        date.set(getYear(), getMonth(), getSelectedDay());      
        return date;
    }

    /**
     * Sets the calendar.
     * Sets the month, day and year.
     */
    public void setCalendar(Calendar value) 
    {
        if (value != null) 
        {
            calendar = value;
            setMonth(calendar.get(java.util.Calendar.MONTH));
            setSelectedDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
            setYear(calendar.get(java.util.Calendar.YEAR));
        }
    }

    /** Returns true if selected day will be visually highlighted. */
    public boolean isHighlightEnabled() 
    {
        return highlightEnabled;
    }

    /**
     * Moves to the next month.
     * This affects the various days of the month displayed
     * (to show the next month, the month and year combos are
     * also updated.
     */
    public void nextMonth()
    {
    	int monthValue = monthCombo.getSelectedIndex();
    	int yearAdd = 0;
    	
    	monthValue++;
    	while (monthValue > 11) 
    	{
    		monthValue -= 12;
    		yearAdd++;
    	}
    	int nextYear = getYear() + yearAdd;
    	monthValue = monthValue % 12;
    	monthCombo.setSelectedIndex(monthValue);
    	yearField.setText(new Integer(nextYear).toString());
    }

    /** Moves to the previous month. */
    public void previousMonth()
    {
    	int monthValue = monthCombo.getSelectedIndex();
    	int yearAdd = 0;
    	
    	monthValue--;
    	while (monthValue < 0) 
    	{
    		monthValue += 12;
    		yearAdd++;
    	}
    	int prevYear = getYear() - yearAdd;
    	monthValue = monthValue % 12;
    	monthCombo.setSelectedIndex(monthValue);
        yearField.setText(new Integer(prevYear).toString());
    }

    /** Selects the next day, incrementing to next month as appropriate. */
    public void nextDay()
    {
        Calendar cal = Calendar.getInstance(getLocale());
        cal.set(getYear(), getMonth(), 1, 0, 0, 0);
        int lastDay = daysInMonth(getYear(), getMonth());
        if (selectedDay != NO_SELECTION) 
        {
           if (selectedDay == lastDay) 
           {
                nextMonth();
                selectedDay = 1;
           } 
           else if ((selectedDay + 1) <= lastDay) 
           {
               setSelectedDay(selectedDay + 1);
           }
           repaint();
        }
    }


    /** Selects the previous day, decrementing to previous month as appropriate. */
    public void previousDay()
    {
        if (selectedDay != NO_SELECTION) 
        {
            if (selectedDay == 1) 
            {
                previousMonth();
                Calendar cal = Calendar.getInstance(getLocale());
                cal.set(getYear(), getMonth(), 1, 0, 0, 0);
                selectedDay = daysInMonth(getYear(), getMonth());
            }
            else if ((selectedDay - 1) > 0) 
            {
                setSelectedDay(selectedDay - 1);
            }
            repaint();
        }
    }

    /** Selects the previous week. */
    public void previousWeek()
    {
    	if (selectedDay != NO_SELECTION) 
    	{
    		if ((selectedDay - 7) > 0) 
    		{
               setSelectedDay(selectedDay - 7);
               repaint();
    		}
    	}
    }

    /**
     * Selects the Next Week.  We don't increment the   month, if we run over the last day to highlight
     */
    public void nextWeek()
    {
        Calendar cal = Calendar.getInstance(getLocale());
        cal.set(getYear(), getMonth(), 1, 0, 0, 0);
        int lastDay = daysInMonth(getYear(), getMonth());
        if (selectedDay != NO_SELECTION) 
        {
            if ((selectedDay + 7) <= lastDay) 
            {
               setSelectedDay(selectedDay + 7);
               repaint();
            }
        }
    }

    /**
     * Overridden to enable focus.
     * @return true in all cases
     */
    @Override
    public boolean isFocusable()
    {
      return true;
    }

    /**
     * Overridden to manage focus.
     * @return true in all cases
     */
    @Override
    public boolean isManagingFocus()
    {
      return true;
    }

    /**
     * Returns the number of days in the given (zero-based) month of the given year.
     */
    public static int daysInMonth(int year, int month) 
    {
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.DAY_OF_MONTH, 1);
        today.set(java.util.Calendar.MONTH, month);
        today.set(java.util.Calendar.YEAR, year);
        today.add(java.util.Calendar.MONTH, +1);
        today.set(java.util.Calendar.DAY_OF_MONTH,1);
        today.set(java.util.Calendar.HOUR_OF_DAY,0);
        today.set(java.util.Calendar.MILLISECOND,0);
        today.set(java.util.Calendar.SECOND,0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.add(java.util.Calendar.DAY_OF_YEAR, -1);
        
        return today.getTime().getDate();
    }
   
/**
 *     Document for the year field: accepts only insertions that
 *     consist of digits, at offsets below four.
 */
   class YearDocument extends PlainDocument
   {
       /**
        * Inserts new string if acceptable.
        * @param offset Offset at which string should be inserted.
        * @param str String which should be inserted.
        * @param a Set of document attributes.
        */
       @Override
       public void insertString(int offset, String str, AttributeSet a)
                                                   throws BadLocationException
       {

           /* Exit immediately if input is null or zero length or too long. */
           if (str == null || str.length() < 1)
           {
               return;
           }

           for (int i = 0; i < str.length(); i++)
           {
               if( ! Character.isDigit(str.charAt(i)))
               {
                   return;
               }
           }

           if(offset >= 4)
           {
               return;
           }

           super.insertString(offset, str, a );
       }
   }
   
   public static void main (String [] args)
   {
        JFrame frame = new JFrame();
        NdCalendarView fpv = new NdCalendarView();
        frame.getContentPane().add(fpv);
        frame.pack();
        frame.show();
   }
}
