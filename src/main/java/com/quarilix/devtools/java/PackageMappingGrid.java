package com.quarilix.devtools.java;

import com.quarilix.devtools.wizards.WizardHost;
import com.quarilix.engines.rules.NdDefClassProviderResource;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdChoiceField;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.fields.NdVirtualChoiceField;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellListener;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdGridSizer;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A grid that lists java packages for the purpose of editing their default property
 * mapping convention.
 */
public class PackageMappingGrid extends PackageListPanel
{
	/**
	 * Array position is the choice value: 0 JavaBeans, 1 public fields, 2 and 3 their capitalized
	 * forms. The last two exist only when the system property is set.
	 */
	private static String[] mappingChoices;
	/**
	 * Read once at class load, so changing the system property later does not change the choices.
	 */
	private static final boolean showInternalMappingChoices =
		NdSystemProperties.getBooleanSystemProperty( "nd.showInternalPackageMappingChoices" );

// providerResourceW is the class provider for this wizard, and is guaranteed to be a
// Java class provider resource.
private NdDefJavaClassProviderResource providerResourceW;
// mappings maps package names to mapping convention integers.
private Hashtable mappings;
private NdVirtualChoiceField choiceEditor;
private NdChoiceField choiceMeasurer;
private NdLabel nameHeaderLabel;
private NdLabel mappingHeaderLabel;

/**
 * The listener of events from the choice editor.
 */
private class ChoiceEditListener implements NdGridCellListener, Serializable
{
	/**
	 * An event in a cell has occurred. If it is an ActionEvent from the
	 * mapping column, we set the mappings hash table appropriately.
	 * @param pos Which cell in the grid.
	 * @param event The cell's event. Sometimes ActionEvents. Sometimes
	 * something else.
	 */
	@Override
	public void onCellEvent( NdGridCellPos pos, AWTEvent event )
	{
		// Only ActionEvents change a mapping. Other cell events are ignored.
		if( !(event instanceof ActionEvent) )
			return;

		switch( event.getID() )
		{
		case ActionEvent.ACTION_PERFORMED:
		{
			int rowType = pos.getRowType();
			int colType = pos.getColType();

			if( rowType == 1 &&
				colType == 1 &&
				pos.getColIndex() == 1 )
			{
				// We are hard-wired for 1 and 2 columns, so this test of column
				// index is short-cut.
				// At this point we know pos is a body column 2 cell. I.e. it is
				// a package name mapping convention cell.
				// The index attribute of pos is the row number.
				int rowIndex = pos.getRowIndex();
				// A negative row index is skipped, so no mapping is stored.
				if( rowIndex >= 0 )
				{
					// Retrieve the user-selected choice value.
					NdVirtualChoiceField choiceView = (NdVirtualChoiceField)
						event.getSource();
					// The choice value is a double. setMappingFromChoice truncates it to an int.
					double choiceValue = choiceView.getChoiceValue();

					// Retrieve the package name associated with this row number.
					String itemString = PackageMappingGrid.this.getItemAt( rowIndex );

					// Set the mapping.
					PackageMappingGrid.this.setMappingFromChoice( itemString, choiceValue );
				}
			}

			break;
		}
		default:
		}
	}
}

static {
	if( showInternalMappingChoices )
		mappingChoices = new String[] {
			"JavaBeans",
			"JavaBeans with public fields",
			"JavaBeans Capitalized",
			"JavaBeans with public fields Capitalized" };
	else
		mappingChoices = new String[] {
			"JavaBeans",
			"JavaBeans with public fields" };
}

private String unknownChoiceMessage( int i )
{
	return NdStrings.get("UnknownChoiceForDefaultMapping") + i;
}

/**
 * Convert a package name into the choice that shows that package's default
 * mapping convention.
 * @param itemString The package name.
 * @return The index of the choice for that package's convention.
 */
private double getChoiceValue2( String itemString )
{
	double result = 0;

	// With the capitalized choices hidden, conventions 2 and 3 are shown as choices 0 and 1. For
	// example, convention 3 appears as "JavaBeans with public fields".
	int convention = indexOfString( itemString );
	switch( convention )
	{
	case 0:
		// javabeans is always the first choice.
		result = 0;
		break;
	case 1:
		// fields is always the second choice.
		result = 1;
		break;
	case 2:
		// javabeans together with the capitalize option is the third choice,
		// if shown.
		if( showInternalMappingChoices )
			result = 2;
		else
			result = 0;
		break;
	case 3:
		// fields together with the capitalize option is the fourth choice,
		// if shown.
		if( showInternalMappingChoices )
			result = 3;
		else
			result = 1;
		break;
	default:
		// A convention outside 0-3, whether stored or from the provider, throws here and out of
		// getCellComponent.
		throw new IllegalArgumentException( unknownChoiceMessage( convention ) );
	}

	return result;
}

/**
 * Convert a choice index into its corresponding default mapping convention,
 * and store this information into the mappings hash table.
 * @param itemString The package name.
 * @param choiceValue The choice value. Must be one of 0-3.
 */
private void setMappingFromChoice( String itemString, double choiceValue )
{
	int convention = 0;

	// Truncation, e.g. 1.0 becomes 1.
	int choice = (int)choiceValue;
	switch( choice )
	{
	case 0:
		// The first choice means Javabeans. If a capitalize-conversion is
		// already in place, then retain it.
		convention = 0;
		// When the capitalized choices are hidden, reselecting JavaBeans on a package at
		// convention 2 stores 2 again, so the hidden capitalization is kept.
		if( !showInternalMappingChoices )
		{
			if( indexOfString( itemString ) == 2 )
				convention = 2;
		}
		break;
	case 1:
		// The second choice means fields. If a capitalize-conversion is
		// already in place, then retain it.
		convention = 1;
		if( !showInternalMappingChoices )
		{
			// Likewise, a package at convention 3 keeps 3 when public fields is reselected.
			if( indexOfString( itemString ) == 3 )
				convention = 3;
		}
		break;
	case 2:
		// The third choice is javabeans together with capitalize-conversion.
		convention = 2;
		break;
	case 3:
		// The fourth choice is fields together with capitalize-conversion.
		convention = 3;
		break;
	default:
		throw new IllegalArgumentException( unknownChoiceMessage( choice ) );
	}

	// Only the mappings table changes here. The grid is not refreshed.
	putMapping( itemString, convention );
}

/**
 * Return the width of the widest instance of an NdChoiceField that edits
 * a default mapping convention.
 * @return The width, in pixels.
 */
private int maxChoiceWidth()
{
	int result = 0;

	// The separate measurer field is used, so measuring never changes the value shown by the
	// editor.
	int nChoices = PackageMappingGrid.mappingChoices.length;
	for( int i = 0; i < nChoices; ++i )
	{
		choiceMeasurer.setChoiceValue( i );
		Dimension theSize = choiceMeasurer.getPreferredSize();
		result = Math.max( result, theSize.width );
	}

	return result;
}

/**
 * Set the text for a label in the 1st or 2nd column.
 * @param colIndex The column index.
 * @param theLabel The label field.
 */
private void setHeaderText( int colIndex, NdLabel theLabel )
{
	// Cleared first, so a column index other than 0 or 1 leaves the label empty.
	theLabel.setText("");
	if( colIndex == 0 )
	{
		// Name column.
		theLabel.setText( NdStrings.get("PackageName") );
	}
	else if( colIndex == 1 )
	{
		// Value column.
		theLabel.setText( NdStrings.get("DefaultMapping") );
	}
}

/**
 * Refresh the grid.
 */
@Override
protected void refreshGrid()
{
	super.refreshGrid();
}

/**
 * The constructor for outside callers when the navigator is a wizard.
 * @param wizardW The navigator.
 */
public PackageMappingGrid( WizardHost wizardW )
{
	// The no-argument constructor runs first, so the mappings table, editors and labels exist
	// before the navigator is set.
	this();
	setNavigator( wizardW );
}

/**
 * Create the empty grid with no navigator.
 */
public PackageMappingGrid()
{
	super();

	// Create the mappings hash table. Contains Integers, keyed by the package
	// name with .'s. This is the current default mappings.
	this.mappings = new Hashtable();

	// Create the choice field that is used for measuring purposes only.
	this.choiceMeasurer = new NdChoiceField( PackageMappingGrid.mappingChoices );

	// Create the choice edit fields. Once as a virtual field to be displayed in a
	// body cell, once as an edit mask to be displayed during edit session.
	NdChoiceField p_choiceField = new NdChoiceField( PackageMappingGrid.mappingChoices );
	this.choiceEditor = new NdVirtualChoiceField( p_choiceField );
	this.choiceEditor.setEditMode( 1 );

	// Create the dual column header lables.
	this.nameHeaderLabel = new NdLabel();
	this.nameHeaderLabel.setEditable( false );
	this.nameHeaderLabel.setForeground( NdTextStyle.getDefaultTextColor() );
	this.nameHeaderLabel.setBackground( SystemColor.control );
	this.nameHeaderLabel.setUseEllipses( true );
	this.nameHeaderLabel.setFont( NdUtil.getDefaultBoldFont() );
	this.nameHeaderLabel.setShowShadow( true );
	this.nameHeaderLabel.setShadowBorderStyle( 3 );
	this.nameHeaderLabel.setShadowBorderThickness( 2 );
	this.nameHeaderLabel.setAlignment( NdLabel.ALIGN_CENTER );
	
	this.mappingHeaderLabel = new NdLabel();
	this.mappingHeaderLabel.setEditable( false );
	this.mappingHeaderLabel.setForeground( NdTextStyle.getDefaultTextColor() );
	this.mappingHeaderLabel.setBackground( SystemColor.control );
	this.mappingHeaderLabel.setUseEllipses( true );
	this.mappingHeaderLabel.setFont( NdUtil.getDefaultBoldFont() );
	this.mappingHeaderLabel.setShowShadow( true );
	this.mappingHeaderLabel.setShadowBorderStyle( 3 );
	this.mappingHeaderLabel.setShadowBorderThickness( 2 );
	this.mappingHeaderLabel.setAlignment( NdLabel.ALIGN_CENTER );
	
	// Program our grid cell event manager.
	NdGrid theGrid = this.getGrid();
	// The listener is an inner class, so its edits go to this grid's mappings.
	theGrid.addNdGridCellListener( new PackageMappingGrid.ChoiceEditListener() );

	// Add a grid behavior to make row height resizing a feature, with a
	// minimum height of 8 pixels.
	NdGridSizer theBehavior = new NdGridSizer();
	// Rows can be resized, but never below 8 pixels.
	theBehavior.setMinimumHeight( 8 );
	theBehavior.setAllowRowResize( true );
	theGrid.addBehavior( theBehavior );
}

/**
 * Set the class provider resource that repopulates this grid's model whenever
 * the class provider changes.
 * @param providerResource The package default mapping conventions will be read
 * from this provider resource object.
 */
@Override
public synchronized void setClassProvider( NdDefClassProviderResource providerResource )
{
	// Throws ClassCastException unless the provider is a Java class provider resource.
	this.providerResourceW = (NdDefJavaClassProviderResource)providerResource;
	// Cleared before the superclass call, so edits made for the previous provider never mask the
	// new provider's conventions.
	this.mappings.clear();
	super.setClassProvider( providerResource );
}

/**
 * Set a new default property mapping convention for a package.
 * @param packageName The package name. Use dots instead of slashes as separators.
 * @param mappingValue The mapping convention.
 */
public synchronized void putMapping( String packageName, int mappingValue )
{
	// An empty name stands for the root package. indexOfString normalizes the same way, so both
	// use the same key.
	if( packageName.equals("") )
		packageName = unnamedPackageName();
	this.mappings.put( packageName, new Integer( mappingValue ) );
}

/**
 * Set the default mapping convention and refresh the grid.
 * @param packageName The name of the package. Use dots instead of slashes.
 * @param mappingValue The mapping convention.
 */
public synchronized void setMappingAndRefresh( String packageName, int mappingValue )
{
	putMapping( packageName, mappingValue );
	refreshGrid();
}

/**
 * Return the default property mapping convention of a package.
 * @param lookForThis The package name. We use dots instead of slashes.
 * @return The mapping convention, by default 0.
 */
@Override
public int indexOfString( String lookForThis )
{
	int convention = 0;

	String packageName = lookForThis;
	if( lookForThis.equals("") )
		packageName = unnamedPackageName();
	Integer aMapping = (Integer)this.mappings.get( packageName );

	// A locally edited mapping wins over the provider. With neither an edit nor a provider, the
	// convention is 0.
	if( aMapping != null )
		convention = aMapping.intValue();
	else if( this.providerResourceW != null )
		convention = this.providerResourceW.getPackageDefaultMappingConvention( lookForThis );

	return convention;
}

/**
 * Add a new package to the model of this grid, ending any edit session first.
 * @param newItem The package name.
 */
@Override
public synchronized void addString( String newItem )
{
	// Any open edit session is ended before the package list changes.
	this.choiceEditor.endEdit();
	super.addString( newItem );
}

/**
 * Insert a package into the model of this grid, ending any edit session first.
 * @param aString The package name.
 * @param index The index into the model package name list.
 */
@Override
public synchronized void insertItemChecked( String aString, int index )
{
	this.choiceEditor.endEdit();
	super.insertItemChecked( aString, index );
}

/**
 * Remove a package name from the model and forget its mapping.
 * @param item The package name to remove.
 * @return True if the removal succeeded.
 */
@Override
public synchronized boolean removeString( String item )
{	
	this.choiceEditor.endEdit();
	boolean result = super.removeString( item );
	// The mapping is forgotten even if the removal fails. A package added again gets its
	// convention from the provider.
	this.mappings.remove( item );
	return result;
}

/**
 * Return the number of rows and number of columns in my grid. Similar to base
 * class except for an extra column.
 * @return The number of rows and number of columns.
 */
@Override
public synchronized NdGridDimension getGridDimension()
{
	NdGridDimension result = super.getGridDimension();
	// One more body column for the mapping, plus one header row for the column titles.
	result.setBodyCols( 2 );
	result.setHeaderRows( 1 );
	return result;
}

/**
 * Return the Java component corresponding to some cell in the grid.
 * @param pos Identifies the cell.
 * @return The cell component.
 */
@Override
public synchronized Component getCellComponent( NdGridCellPos pos, NdGridCellInfo cellInfo )
{
	Component theComponent = null;

	int rowIndex = pos.getRowIndex();
	int rowType = pos.getRowType();
	int colIndex = pos.getColIndex();

	// Row type 0 is the header row. Both columns get a header label.
	if( rowType == 0 )
	{
		// We are hard-wired for 1 and 2 columns. If this is the second
		// column, then return the mapping header.
		if( colIndex != 1 )
		{
			theComponent = this.nameHeaderLabel;
			setHeaderText( colIndex, this.nameHeaderLabel );
		}
		else
		{
			theComponent = this.mappingHeaderLabel;
			setHeaderText( colIndex, this.mappingHeaderLabel );
		}
	}
	else
	{
		if( colIndex != 1 )
		{
			theComponent = super.getCellComponent( pos, cellInfo );
		}
		else
		{
			// At this point we know pos is a body column 2 cell.
			// The index attribute is the row number.
			Vector content = this.getItemsCopy();
			// Rows past the end of the item list get no component, i.e. null.
			if( content.size() >= 1 && rowIndex < content.size() )
			{
				String itemString = this.getItemAt( rowIndex );
				double choiceValue = getChoiceValue2( itemString );
				this.choiceEditor.setChoiceValue( choiceValue );
				theComponent = this.choiceEditor;
			}
		}
	}

	return theComponent;
}

/**
 * Return the height for a grid row.
 * @param pos Identifies the row.
 */
@Override
public synchronized int getRowHeight( NdGridRowPos pos )
{
	int result = 0;

	int rowType = pos.getRowType();
	if( rowType == 0 )
	{
		// Both header texts are measured on the same label because both labels are styled alike.
		// The taller text sets the header height.
		setHeaderText( 0, this.mappingHeaderLabel );
		Dimension theSize1 = this.mappingHeaderLabel.getPreferredSize();
		setHeaderText( 1, this.mappingHeaderLabel );
		Dimension theSize2 = this.mappingHeaderLabel.getPreferredSize();
		result = Math.max( theSize1.height, theSize2.height );
	}
	else
	{
		int rowHeight1 = super.getRowHeight( pos );
		// Body rows are at least as tall as the choice field, so the choice field fits.
		int rowHeight2 = this.choiceMeasurer.getPreferredSize().height;
		result = Math.max( rowHeight1, rowHeight2 );
	}

	return result;
}

/**
 * Return the width to use for a grid column.
 * @param pos Identifies the column.
 * @return The width in pixels.
 */
@Override
public synchronized int getColWidth( NdGridColPos pos )
{
	int result = 0;

	int colIndex = pos.getColIndex();
	if( colIndex != 1 )
	{
		int colWidth1 = super.getColWidth( pos );
		// Each column is at least as wide as the widest choice and as its own header text.
		int colWidth2 = maxChoiceWidth();
		setHeaderText( colIndex, this.nameHeaderLabel );
		Dimension theSize1 = this.nameHeaderLabel.getPreferredSize();
		result = Math.max( colWidth1, Math.max( colWidth2, theSize1.width ) );
	}
	else
	{
		int colWidth2 = maxChoiceWidth();
		setHeaderText( colIndex, this.mappingHeaderLabel );
		Dimension theSize2 = this.mappingHeaderLabel.getPreferredSize();
		result = Math.max( colWidth2, theSize2.width );
	}

	return result;
}
}
