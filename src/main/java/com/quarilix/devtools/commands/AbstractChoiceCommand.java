package com.quarilix.devtools.commands;

import java.awt.Image;

/**
 * AbstractChoiceCommand extends AbstractCommand with a set of choices, whose
 * changes are fired as property changes, and a selected item index.
 * @see AbstractCommand
 */
public abstract class AbstractChoiceCommand extends AbstractCommand implements ChoiceCommand {

	private Object[] choices;
	private int selectedItemIndex;
	
/** Constructs the command, defaulting remaining properties. */
	protected AbstractChoiceCommand () {
		super();
	}
/** Constructs the command, defaulting remaining properties. */ 

	public AbstractChoiceCommand ( String id, String label, Image image ) {
		super(id,label,image);
	}
	
/** Constructs the command, defaulting remaining properties. */ 

	public AbstractChoiceCommand( NdCommandTarget target, String id, String label, Image image ) {
		super( target, id, label, image );
	}
	
/** Constructs the command, defaulting remaining properties. */ 

	public AbstractChoiceCommand ( String id ) {
		// No target, label or image; these can be set later.
		this(null,id,null,null);
	}
	
/**
 * Sets the choices, firing a property change if they differ from the current ones.
 */
@Override
public void setChoices( Object[] choices ) {
	Object[] oldChoices = this.choices;
	// Compared by reference, so a new array with equal contents still fires, and changing the
	// current array in place fires nothing.
	if (choices != oldChoices) {
		this.choices = choices;
		firePropertyChange("choices",oldChoices,choices);
	}
}

/**
 * Returns the choices.
 */
@Override
public Object[] getChoices() {
	return choices;
}

/** Allows subclasses to update the selected item index as selections change */
@Override
public void setSelectedItemIndex( int selectedItemIndex ) {
	// Not checked against the length of the choices, and no property change is fired.
	this.selectedItemIndex = selectedItemIndex;
}

/** @see #setSelectedItemIndex */
@Override
public int getSelectedItemIndex() {
	return selectedItemIndex;
}

/** Appends choices to the default implementation. */
@Override
protected String describeState() {
	// Appends the array reference, so this shows the array's identity, not its elements.
	return super.describeState()+", choices="+choices;
}
}
