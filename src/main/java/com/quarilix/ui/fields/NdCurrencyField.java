package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Subclass of NdSplitDecimalField used for currency, formatted with
 * the currency format of a locale.
 */
public class NdCurrencyField extends NdSplitDecimalField
{
	public static final String VERSION_ID = "$Revision$";

	public NdCurrencyField()
	{
		// The cast throws ClassCastException if the locale's currency format is not a
		// DecimalFormat.
		super((DecimalFormat)
			NumberFormat.getCurrencyInstance(
			Locale.getDefault()),
			Locale.getDefault());
	}

	public NdCurrencyField(double v)
	{
		// The format comes from the default locale first, so the value is formatted with it.
		this();
		setDoubleValue(v);
	}

	public NdCurrencyField(Locale locale)
	{
		super((DecimalFormat)
			NumberFormat.getCurrencyInstance(locale),
			locale);
	}

}
