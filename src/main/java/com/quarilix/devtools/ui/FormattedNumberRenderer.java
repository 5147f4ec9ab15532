package com.quarilix.devtools.ui;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Renders the {@link java.lang.Double} values into a <code>JTable</code>,
 * using a formatting pattern to change the look of the resulting number.
 *
 */
public class FormattedNumberRenderer extends RightLabel
{
	/**
	 * The pattern to use for formating the resulting values.
	 */
	private String pattern;

	/**
	 * Constructor
	 */
	public FormattedNumberRenderer(
	)
	{
		this("#,##0.00");
	}

	/**
	 * Constructor
	 */
	public FormattedNumberRenderer(
		String pattern
	)
	{
		this.pattern = pattern;
		// Lexicographic string comparison of the version: runtimes reporting a version sorting
		// below "1.4" get the default locale set explicitly.
		if (System.getProperty("java.version").compareTo("1.4") < 0)
		{
			setLocale(Locale.getDefault());
		}
	}

	/**
	 * Computes and returns the component to be rendered within the cell.
	 * @param table the <code>JTable</code>
	 * @param value the value of the cell
	 * @param isSelected is the cell selected
	 * @param hasFocus does the cell have focus
	 * @param row the row
	 * @param column the column
	 * @return the <code>Component</code>
	 */
	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column
	)
	{
		super.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, column
		);

		// The formatter is created on each call so that it uses the current locale.
		NumberFormat df = new DecimalFormat(
			pattern, new DecimalFormatSymbols(getLocale())
		);

		try
		{
			// The value is parsed from its string form, so any type whose toString is numeric
			// works. With the default pattern, 1234.5 renders as "1,234.50" in an English locale.
			setText("" + df.format(new Double("" + value)));
		}
		catch (Throwable t)
		{
			// A null or unparsable value still shows a formatted zero rather than raw text.
			setText("" + df.format(new Double(0)));
		}

		return this;
	}
}
