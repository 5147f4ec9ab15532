/*
 * Modal OK/Cancel dialog with one class-name text field, filled from initialValue when it is
 * non-null, and an extra Default button; getClassName reads the field back.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;

import java.awt.BorderLayout;
import java.awt.Frame;

public class ClassNameDialog extends OkCancelDialog
{
	public static final int defaultButtonId = 2;

	private NdClassNameTextField classNameField = new NdClassNameTextField();

	public ClassNameDialog (Frame owner, String title, String initialValue)
	{
		super (owner, title);
		classNameField.setMinimumWidth (300);
		classNameField.setConfirmerControl (null);
		getMainPanel().add (BorderLayout.CENTER, classNameField);

		// Registers the extra button under defaultButtonId, next to the OK and Cancel buttons that
		// OkCancelDialog adds.
		addButton (defaultButtonId, NdStrings.getString("Default"));
		
                if (initialValue != null)
			classNameField.setTextValue (initialValue);
	}

	public String getClassName()
	{
		try
		{
			return classNameField.getStringValue();
		}
		catch (NdUnconfirmedValueException e)
		{
			// Yields null when the field reports its value as unconfirmed.
			return null;
		}
	}
}
