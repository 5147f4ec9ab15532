package com.quarilix.devtools.commands;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * CommandButton is a CommandButton2 with a minimum preferred size of 16x16,
 * small margins and centered vertical alignment.
 * @see CommandButton2
 */
public class CommandButton extends CommandButton2 {

/**
 * Raises each dimension to at least 16 pixels and keeps larger ones; for example, 12x20 becomes
 * 16x20.
 */
@Override
public Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	if ( size.height < 16 ) {
		size.height = 16;
	}
	if ( size.width < 16 ) {
		size.width = 16;
	}
	return size;
}

/**
 * Constructs the button for the command item, showing its label.
 */
public CommandButton( CommandItem commandItem ) {
	this( commandItem, true );
}

/**
 * Constructs the button for the command item.
 * @param showLabel whether the label is shown
 */
protected CommandButton( CommandItem commandItem, boolean showLabel ) {
	super( commandItem,showLabel );
	setMargin(new Insets(1,2,1,3));
	// Centers the button vertically when it is laid out in a BoxLayout.
	setAlignmentY(0.5f);
}
}
