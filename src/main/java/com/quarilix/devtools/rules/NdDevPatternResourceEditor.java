/*
 * Builds a resource-editor form for a pattern. A top row holds the pattern name field beside an
 * "IsAny" type combo box, and below it sits a stack of three titled, scrollable text areas for the
 * collection, the such-that constraint and comments. Each field is bound to one resource field id,
 * and setEditedResource passes the same edited pattern to all five fields. Choosing a type that
 * the task manager reports as an "any" value disables the collection and constraint areas, and
 * choosing any other type enables them again.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * NdDevPatternResourceEditor.java
 * Dialog editor for pattern resource definitions.
 *
 */
public class NdDevPatternResourceEditor extends NdDevResourceEditorAdapter
{
    private NdDevPatternResource pattern;
    private NdDevEditorTextField nameField;
    private NdDevEditorTypeComboBox isAnyComboBox;
    private ResourceTextArea collectionField;
    private ResourceTextArea suchThatField;
    private ResourceTextArea commentsArea;

    /**
     * Object constructor.
     * 
     * @param ctx the context.
     */
    public NdDevPatternResourceEditor( NdAdvisorBuilderContext ctx ) {
	super( ctx );

	// The bottom panel takes the name and type row; root is then reassigned to the stack panel,
	// which holds the three text areas.
	var root = getBottomPanel();

	var namePanel = new JPanel( new BorderLayout( 10, 0 ) );
	var nameLabel = new JLabel( NdStrings.get( "Pattern" )
			+ NdLocalizedConstants.getColon() );
	nameLabel.setFont( NdDevFont.getFonts().getDefaultFont() );
	nameField = new NdDevEditorTextField( getContext(),
		NdDevResource.FIELD_NAME );
	namePanel.add( nameLabel, BorderLayout.WEST );
	namePanel.add( nameField, BorderLayout.CENTER );

	var panel1 = new JPanel( new BorderLayout( 10, 0 ) );
	var label1 = new JLabel( NdStrings.get( "IsAny" )
			+ NdLocalizedConstants.getColon() );
	label1.setFont( NdDevFont.getFonts().getDefaultFont() );
	isAnyComboBox = new NdDevResourceEditorAdapter.EditorTypeComboBox(
		getContext() );
	// The handler reads suchThatField and collectionField only when an event arrives, and those
	// two areas are assigned further down this constructor. Only events with id 0 whose source is
	// this combo box change anything.
	isAnyComboBox.addComboListener( new ComboBoxListener() {
	    @Override
	    public void onNdComboBoxEvent( ComboBoxEvent e ) {
		var id = e.getId();
		if ( (id == 0)
			&& (e.getSource() == isAnyComboBox) ) {
		    NdTextContent value = isAnyComboBox.getItemText();
		    var h = getContext().getTaskManager()
			    .isAnyValue( value.toString() );
		    // An "any" type leaves no collection or constraint to edit
		    suchThatField.setEnabled( !h );
		    collectionField.setEnabled( !h );
		}
	    }
	} );
	panel1.add( label1, BorderLayout.WEST );
	panel1.add( isAnyComboBox, BorderLayout.CENTER );

	// One row split into two equal columns with a 20-pixel gap, so the name and type controls
	// share the width evenly.
	var subp = new JPanel( new GridLayout( 1, 2, 20, 0 ) );
	subp.add( namePanel );
	subp.add( panel1 );

	root.add( subp );

	root = getStackPanel();

	// The collection and such-that areas both override isBreakable to return false, while the
	// comments area keeps the adapter's default.
	collectionField = new ResourceTextArea( getContext(),
		NdDevPatternResource.COLLECTION_FIELD ) {
	    @Override
	    public boolean isBreakable() {
		return false;
	    }
	};
	var panel = createTitledPanel( NdStrings.get( "InCollection" ),
		createTextAreaScrollPane( collectionField ) );
	root.add( panel );

	suchThatField = new ResourceTextArea( getContext(),
		NdDevPatternResource.CONSTRAINT_FIELD ) {
	    @Override
	    public boolean isBreakable() {
		return false;
	    }
	};
	panel = createTitledPanel( NdStrings.get( "SuchThat" ),
		createTextAreaScrollPane( suchThatField ) );
	root.add( panel );

	commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(
		getContext() );
	panel = createTitledPanel( NdStrings.get( "Comments" ),
		createTextAreaScrollPane( commentsArea ) );
	root.add( panel );
    }

    @Override
    public void setEditedResource( NdDevResource resource ) {
	// The superclass call runs first. The cast throws ClassCastException for any resource that is
	// not an NdDevPatternResource, and after it each of the five fields receives the same pattern.
	super.setEditedResource( resource );
	pattern = (NdDevPatternResource) resource;
	nameField.setEditedResource( pattern );
	isAnyComboBox.setEditedResource( pattern );
	collectionField.setEditedResource( pattern );
	suchThatField.setEditedResource( pattern );
	commentsArea.setEditedResource( pattern );
    }
}
