package com.quarilix.devtools.ui;

/** A striped cell renderer whose content is centered. */
public class CenteredLabel extends StripedCellRenderer {
	public CenteredLabel() {
		super();
		// Set after super() so that it replaces any alignment the striped renderer sets.
		setHorizontalAlignment(CENTER);
	}
}
