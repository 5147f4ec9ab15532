/*
 * Builds a wizard page with a labeled path field and a browse button. The button calls browse,
 * which opens a DirectoryChooser or an AWT FileDialog depending on directoryMode, starting from
 * the field's text, and writes back any chosen path. A cancelled choice leaves the field
 * unchanged. getPath and setPath read and write the field, and validatePage always returns true.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PathPage extends WizardPage
{
	/**
	 * Fixed at construction; it picks the chooser, the label text and the button text.
	 */
	private boolean directoryMode;
	private TextField pathField;
	/**
	 * Parent frame for both dialogs.
	 */
	private Frame owner;

	void browse()
	{
		// The title is built from three looked-up strings plus "..." and is used only by the file
		// dialog.
		String title = NdStrings.getString( "Open" ) +
			( directoryMode ? NdStrings.getString( "Directory" ) : NdStrings.getString( "File" )) + "...";

		Object file = null;
		String path = null;

		if( directoryMode )
		{
			DirectoryChooser dirChooser = new DirectoryChooser( pathField.getText());
			path = dirChooser.chooseDirectory( owner );
		}
		else
		{
			FileDialog dialog = new FileDialog( owner, title, FileDialog.LOAD );
			dialog.setFile( pathField.getText());
			// A FileDialog is modal, so show() returns only once the user has closed it.
			dialog.show();
			// getFile() is null when the dialog was cancelled
			if( dialog.getFile() != null ) path = dialog.getDirectory() + dialog.getFile();
			// The chosen file and directory are read before dispose releases the dialog.
			dialog.dispose();
		}

		if( path != null ) pathField.setText( path );
	}

	public String getPath()
	{
		return pathField.getText();
	}

	public void setPath( String value )
	{
		pathField.setText( value );
	}

	public void initPage( Object workingObject )
	{
	}

	public boolean validatePage( Object workingObject )
	{
		return true;
	}

	public PathPage( String title, boolean directoryMode, String path, Frame owner )
	{
		super( title );

		this.directoryMode = directoryMode;
		pathField = new TextField( path );
		this.owner = owner;

		// The button text, like the label text, is chosen by the mode.
		String actionText = directoryMode ? NdStrings.getString( "SelectDifferentFolder" ) :
			NdStrings.getString( "SelectDifferentFile" );

		NdButton browseButton = new NdButton( actionText );
		browseButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				browse();
			}
		});

		Panel pathPanel = new Panel( new BorderLayout( 0, 5 ));
		pathPanel.add( "North", new NdLabel( directoryMode ? NdStrings.getString( "SelectedFolder" ) :
			NdStrings.getString( "SelectedFile" )));
		pathPanel.add( "South", pathField );

		Panel buttonPanel = new Panel( new BorderLayout());
		// Putting the button on the west keeps it at its preferred width instead of stretching it
		// across the page.
		buttonPanel.add( "West", browseButton );

		Panel p = new Panel( new BorderLayout( 0, 5 ));
		p.add( "North", pathPanel );
		p.add( "South", buttonPanel );

		// The stacked panels go at the page's north, so they keep their preferred height at the
		// top.
		addPanel( p, BorderLayout.NORTH );
	}

	public PathPage( String title, boolean directoryMode, String path, Frame owner,
		Image image, String connector )
	{
		this( title, directoryMode, path, owner );
		setImage( image, connector );
	}
}
