/*
 * Asks the user for one line of text in a confirm dialog whose custom component is an editable
 * text field. Every constructor ends in the one that takes a ready field. That constructor sets
 * the icon, clears the field's confirmer and installs the field. On close, closeDialog copies the
 * field's unconfirmed text into input before the base class closes the dialog. getInput then
 * returns that text, or null when getAnswer() is 1. The icon is looked up once and kept in static
 * fields shared by every instance.
 */
package com.quarilix.ui.dialogs;

import com.quarilix.ui.fields.NdTextField;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;

public
class NdTextFieldInputDialog
	extends NdConfirmDialog
{
	/**
	 * The flag, not a null check on icon, guards the lookup, so getIcon runs at most once even if
	 * it returns null.
	 */
	private static boolean iconLoaded = false;
	private static Image   icon       = null;

	private String input;

	private NdTextField inputField;

	protected NdTextField getInputField()
	{
		return inputField;
	}

	private static
		void loadIcon(Component c)
	{
		if (!iconLoaded)
		{
			icon = NdDialogIcons.getIcon(c, 3);
			iconLoaded = true;
		}
	}

	private static
		NdTextField createInputField
			(int    columns,
			 String input)
	{
		NdTextField field;

		field = new NdTextField();

		field.setColumns(columns);

		if (input != null)
			field.setTextValue(input);

		field.setEditable(true);

		return field;
	}

	protected
		void closeDialog
			(ActionEvent e,
			 int         selection)
	{
		// The text is read before the base class closes the dialog. It takes the unconfirmed
		// value, so text the field never confirmed is still captured.
		input = (String) inputField.getUnconfirmedObjectValue();

		super.closeDialog(e, selection);
	}

	public
		NdTextFieldInputDialog
			(Frame  parent,
			 String title)
	{
		this(parent, title, 32, null, true);
	}

	public
		NdTextFieldInputDialog
			(Frame   parent,
			 String  title,
			 String  input,
			 boolean modal)
	{
		this(parent, title, 32, input, modal);
	}

	public
		NdTextFieldInputDialog
			(Frame   parent,
			 String  title,
			 boolean modal)
	{
		this(parent, title, 32, null, modal);
	}

	public
		NdTextFieldInputDialog
			(Frame  parent,
			 String title,
			 int    columns)
	{
		this(parent, title, columns, null, true);
	}

	public
		NdTextFieldInputDialog
			(Frame   parent,
			 String  title,
			 int     columns,
			 String  input,
			 boolean modal)
	{
		// createInputField runs as an argument to this(...), which a static method allows before
		// the object exists.
		this
			(parent, title,
			 createInputField(columns, input),
			 modal);
	}

	public
		NdTextFieldInputDialog
			(Frame        parent,
			 String       title,
			 NdTextField  inputField,
			 boolean      modal)
	{
		super(parent, title, modal);

		loadIcon(parent);

		// Until closeDialog stores the field's text, getInput returns this empty string unless the
		// answer is 1.
		this.input = "";

		setIcon(icon);

		this.inputField = inputField;

		this.inputField.setConfirmer(null);

		setCustomComponent(this.inputField);
	}

	public static
		String query
			(Component c,
			 String    title)
	{
		loadIcon(c);

		Frame parent = NdDialog.getFrame(c);

		// The two-argument constructor gives 32 columns, no initial text and a modal dialog.
		return new NdTextFieldInputDialog(parent, title).getInput();
	}

	public
		String getInput()
	{
		// Answer 1 overwrites input with null, so from then on every call returns null.
		if (getAnswer() == 1)
			input = null;

		return input;
	}
}
