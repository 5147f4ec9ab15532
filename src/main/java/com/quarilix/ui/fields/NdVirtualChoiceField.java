/*
 * Virtual field backed by an NdChoiceField. Each convenience constructor builds the choice field
 * and passes it to the last constructor, which takes that field's unconfirmed value as the
 * starting value. The choice value is read and written as a Double held in the inherited
 * valueHolder.
 */
package com.quarilix.ui.fields;

import java.awt.Image;
import java.text.ChoiceFormat;

public class NdVirtualChoiceField extends NdVirtualField {

	public static final String VERSION_ID = "$Revision$";

	public NdVirtualChoiceField(
		double values[], String labels[], Image images[])
	{
		this(new NdChoiceField(values, labels, images));
	}

	public NdVirtualChoiceField(double values[], String labels[]) {
		this(values, labels, null);
	}

	public NdVirtualChoiceField(double values[], Image images[]) {
		this(values, null, images);
	}

	public NdVirtualChoiceField(String entries[]) {
		this(new NdChoiceField(entries));
	}

	public NdVirtualChoiceField(Image images[]) {
		this(new NdChoiceField(images));
	}

	public NdVirtualChoiceField(String labels[], Image images[]) {
		this(new NdChoiceField(labels, images));
	}

	public NdVirtualChoiceField(ChoiceFormat choiceFormat) {
		this(new NdChoiceField(choiceFormat));
	}

	public NdVirtualChoiceField(NdChoiceField choiceField)
	{
		super(choiceField);
		setObjectValue(choiceField.getUnconfirmedObjectValue());
	}

	/**
	 * Unboxes the Double inside the control value. A null value or one of another type throws at
	 * runtime.
	 */
	public double getChoiceValue() {
		NdVirtualFieldValue currentValue =
			(NdVirtualFieldValue) getControlValue();
		return(((Double) currentValue.getValue()).doubleValue());
	}

	/**
	 * Reuses the inherited valueHolder instead of a new value object, then passes it on through
	 * setControlValue.
	 */
	public synchronized void setChoiceValue(double choiceValue) {
		valueHolder.setValue(new Double(choiceValue));
		setControlValue(valueHolder);
	}

}
