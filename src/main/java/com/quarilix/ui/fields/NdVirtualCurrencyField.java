/*
 * Virtual split-decimal field backed by an NdCurrencyField, either the default one or one for a
 * given locale, and starting from that field's unconfirmed value.
 */
package com.quarilix.ui.fields;

import java.util.Locale;

public class NdVirtualCurrencyField extends NdVirtualSplitDecimalField {

	public static final String VERSION_ID = "$Revision$";

	public NdVirtualCurrencyField() {
		this(new NdCurrencyField());
	}

	public NdVirtualCurrencyField(Locale locale) {
		this(new NdCurrencyField(locale));
	}

	public NdVirtualCurrencyField(NdCurrencyField currencyField) {
		super(currencyField);
		setObjectValue(currencyField.getUnconfirmedObjectValue());
	}

}
