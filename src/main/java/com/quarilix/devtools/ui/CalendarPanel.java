/*
 * Builds a fixed-size date picker: a calendar view sits above a navigation strip whose left and
 * right arrow labels step the view back or forward a month, with today's date shown between them.
 * The panel uses no layout manager, so both children are placed by absolute bounds. Reading and
 * setting the date, and stepping by month, year or day, all delegate to the calendar view, which
 * holds the selected date.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This class displays an instance of a calendar and allows you to get and
 * set the selected date.
 * 
 *
 */
public class CalendarPanel extends JPanel
	{
	/*  CONSTRUCTORS  **********************************************************/
	/***************************************************************************/

	/****************************************************************
	* CalendarPanel : Constructor
	****************************************************************/
		public CalendarPanel()
			{
			// With a null layout the bounds below are the only placement: the view fills 197 by
			// 221 at the top and the strip, 197 by 25, starts at y 221, for a total area of 197 by
			// 246.
			this.setLayout(null);

			_calendarView = new NdCalendarView();
			_calendarView.setBounds(0,0,197,221);
			
			// _leftIcon and _rightIcon are field initializers, which run after super() and before
			// this body, so the icons are already loaded here.
			_leftLabel = new JLabel(_leftIcon);
			_leftLabel.addMouseListener(new MouseAdapter()
				{
				public void mouseClicked(MouseEvent evt) { previousMonth(); }
				// setCursor here is the panel's own, since MouseAdapter has none, so the hand
				// cursor applies to the whole panel until the mouse leaves the label.
				public void mouseEntered(MouseEvent evt) { setCursor(new Cursor(Cursor.HAND_CURSOR)); }
				public void mouseExited(MouseEvent evt) { setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); }
				});
			_leftLabel.setOpaque(false);
			_leftLabel.setBorder(new EmptyBorder(4,0,4,0));
			
			_rightLabel = new JLabel(_rightIcon);
			_rightLabel.setOpaque(false);
			_rightLabel.setBorder(new EmptyBorder(4,0,4,0));
			_rightLabel.addMouseListener(new MouseAdapter()
				{
				public void mouseClicked(MouseEvent evt) { nextMonth(); }
				public void mouseEntered(MouseEvent evt) { setCursor(new Cursor(Cursor.HAND_CURSOR)); }
				public void mouseExited(MouseEvent evt) { setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); }
				});
			
			_todayLabel = new JLabel();
			// The text is built once, from the date at construction, in the default locale's
			// medium date style.
			Calendar today = Calendar.getInstance();
			Date todayDate = today.getTime();
			DateFormat dateFormat = DateFormat.getDateInstance();
			_todayLabel.setText(NdStrings.get("Today") + NdLocalizedConstants.getColon() + dateFormat.format(todayDate)); //$NON-NLS-1$
			
			JPanel navPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,15,0));
			navPanel.setBackground(Color.lightGray);
			navPanel.add(_leftLabel);
			navPanel.add(_todayLabel);
			navPanel.add(_rightLabel);
			
			navPanel.setBorder(new LineBorder(Color.black));
			navPanel.setBounds(0,221,197,25);
			
			add(_calendarView);
			add(navPanel);
			}

	/*  ACCESSOR METHODS  ******************************************************/
	/***************************************************************************/

	/****************************************************************
	* getSelectedDate
	****************************************************************/
		public Calendar getSelectedDate()
			{
			return _calendarView.getSelectedDate();
			}
	
	/****************************************************************
	* setSelectedDate
	****************************************************************/
		public void setSelectedDate(Calendar cal)
			{
			// A null calendar is ignored and the current selection kept.
			if(cal != null)
				_calendarView.setCalendar(cal);
			}

	/****************************************************************
	* nextMonth
	****************************************************************/
		public void nextMonth()
			{
			_calendarView.nextMonth();
			}

	/****************************************************************
	* previousMonth
	****************************************************************/
		public void previousMonth()
			{
			_calendarView.previousMonth();
			}

	/*  EVENT METHODS  *********************************************************/
	/***************************************************************************/

	/*************************************************************
	* previousYear
	*************************************************************/
	    public void previousYear()
	    	{
			// Focus moves to the view before the change, as in the other step methods below; a
			// year step reads the view's year and sets it one lower or higher.
			_calendarView.requestFocus();
	        _calendarView.setYear(_calendarView.getYear() - 1);
	    	}

	/*************************************************************
	* nextYear
	*************************************************************/
	    public void nextYear()
	    	{
			_calendarView.requestFocus();
	        _calendarView.setYear(_calendarView.getYear() + 1);
	    	}

	/*************************************************************
	* previousDay
	*************************************************************/
	    public void previousDay()
	    	{
			_calendarView.requestFocus();
	        _calendarView.previousDay();
	    	}

	/*************************************************************
	* nextDay
	*************************************************************/
	    public void nextDay()
	    	{
			_calendarView.requestFocus();
	        _calendarView.nextDay();
	    	}
	
	/*  PRIVATE DATA  **********************************************************/
	/***************************************************************************/
	
	    private ImageIcon _leftIcon = new ImageIcon(NdDevImage.getImage("leftArrow",this.getClass()));
	    /**
	     * this.getClass() passes the runtime class to NdDevImage, which for a subclass is the
	     * subclass.
	     */
	    private ImageIcon _rightIcon = new ImageIcon(NdDevImage.getImage("rightArrow",this.getClass()));
		/**
		 * The view holds the selected date; this panel keeps no copy of it.
		 */
		private NdCalendarView _calendarView;
		private JLabel _leftLabel;
		private JLabel _rightLabel;
		private JLabel _todayLabel;
	};
