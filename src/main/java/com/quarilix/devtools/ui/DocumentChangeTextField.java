/*
 * Turns each insert, remove and attribute change in the text field's document into one
 * onTextChanged call, registering itself as that document's listener from every constructor.
 */
package com.quarilix.devtools.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentChangeTextField
	extends JTextField
	implements DocumentListener
{
	public DocumentChangeTextField()
	{
		super();
		init();
	}

	public DocumentChangeTextField(int columns)
	{
		super(columns);
		init();
	}

	public DocumentChangeTextField(String text)
	{
		super(text);
		init();
	}

	public DocumentChangeTextField(String text, int columns)
	{
		super(text, columns);
		init();
	}

	private void init()
	{
		registerDocumentListener();
	}

	public abstract void onTextChanged();

	private void registerDocumentListener()
	{
		// Attaches to the document present at construction; a document installed later through
		// setDocument does not get this listener.
		this.getDocument().addDocumentListener(this);
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		onTextChanged();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		onTextChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		onTextChanged();
	}
}
