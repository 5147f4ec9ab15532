/*
 * Renders table cells as numbers formatted with a DecimalFormat pattern, by default one in
 * scientific notation. On every call the value is converted through its string form to a Double,
 * and any value that fails the conversion is shown as zero in the same pattern.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Use this renderer to format numerical values in a table.
 *
 *
 */
public class NumberCellRenderer extends RightLabel
	{
	/*  CONSTRUCTORS  **********************************************************/
	/***************************************************************************/
	
	/****************************************************************
	* NumberCellRenderer : Constructor
	****************************************************************/
		public NumberCellRenderer()
			{
			this("######0.0######E0"); //$NON-NLS-1$
			}

	/****************************************************************
	* NumberCellRenderer : Constructor
	****************************************************************/
		public NumberCellRenderer(String pattern)
			{
			super();
			_pattern = pattern;
			// java.version is compared as text, so 1.3.1 sorts below 1.4 and the default locale is
			// set, while 1.4 does not.
			if( System.getProperty("java.version").compareTo("1.4") < 0 )
				{
				//on versions before 1.4, use the default locale for the decimal symbols
				setLocale(Locale.getDefault());
				}
			}

	/*  EVENT METHODS  *********************************************************/
	/***************************************************************************/
	
	/****************************************************************
	* getTableCellRendererComponent
	****************************************************************/
		public Component getTableCellRendererComponent(JTable table, Object value, 
		   								boolean isSelected, boolean hasFocus, 
		   								int row, int column)
			{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// A new formatter is built for each cell, using the decimal symbols of the component's
			// locale.
			NumberFormat myFormatter = new DecimalFormat(_pattern,new DecimalFormatSymbols(getLocale()));
			
			try{
			// The value goes through its string form: an Integer 5 becomes 5.0, while null becomes
			// the text null, fails to parse and falls to the catch, which shows zero.
			setText("" + myFormatter.format(new Double(value + ""))); //$NON-NLS-1$
			}
			catch(Throwable th){
			setText("" + myFormatter.format(new Double(0))); //$NON-NLS-1$
			
			}
			
			
			return this;
			}

	/*  PRIVATE DATA  **********************************************************/
	/***************************************************************************/
	
		private String _pattern;
	};
