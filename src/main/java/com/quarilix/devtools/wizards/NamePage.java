/*
 * Builds a wizard page with one labeled text field whose text getName and setName read and write
 * directly. initPage does nothing and validatePage always returns true, so this page's own
 * validation never blocks a move.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;

public class NamePage extends WizardPage
{
	private TextField nameField;

	/**
	 * Since a page is added to a container as an AWT component, this replaces Component's name
	 * accessors: asking the page for its name returns the field's current text.
	 */
	public String getName()
	{
		return nameField.getText();
	}

	public void setName( String value )
	{
		nameField.setText( value );
	}

	public void initPage( Object workingObject )
	{
	}

	public boolean validatePage( Object workingObject )
	{
		return true;
	}
	
	public NamePage( String title, String name )
	{
		super( title );

		nameField = new TextField( name );

		// The 5-pixel vertical gap separates the label from the field.
		Panel namePanel = new Panel( new BorderLayout( 0, 5 ) );
		namePanel.add( "North", new NdLabel( NdStrings.getString( "Name" )));
		namePanel.add( "South", nameField );
		addPanel( namePanel, BorderLayout.NORTH );
	}

	public NamePage( String title, String name, Image image, String connector )
	{
		this( title, name );
		// The page is fully built by the chained constructor before the image is set.
		setImage( image, connector );
	}
}
