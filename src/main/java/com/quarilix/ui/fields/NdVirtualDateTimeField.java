/*
 * Virtual field backed by an NdDateTimeField. It starts from that field's unconfirmed value and
 * reads and writes the value as a Calendar through the inherited valueHolder and control value.
 */
package com.quarilix.ui.fields;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NdVirtualDateTimeField extends NdVirtualField {

	public static final String VERSION_ID = "$Revision$";

	public NdVirtualDateTimeField() {
		this(new NdDateTimeField());
	}

	public NdVirtualDateTimeField(DateFormat format, Locale locale) {
		this(new NdDateTimeField(format, locale));
	}

	public NdVirtualDateTimeField(NdDateTimeField dateTimeField) {
		super(dateTimeField);
		setObjectValue(dateTimeField.getUnconfirmedObjectValue());
	}

	/**
	 * Same pattern as the other virtual fields: set the inherited holder, then push it with
	 * setControlValue.
	 */
	public synchronized void setDateTimeValue(Calendar dateTimeValue) {
		valueHolder.setValue(dateTimeValue);
		setControlValue(valueHolder);
	}

	/**
	 * A control value that holds anything other than a Calendar throws ClassCastException here.
	 */
	public Calendar getDateTimeValue() {
		NdVirtualFieldValue currentValue =
			(NdVirtualFieldValue) getControlValue();
		return((Calendar) currentValue.getValue());
	}

}
