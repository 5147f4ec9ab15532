package com.quarilix.ui.fields;

import java.io.Serializable;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// A struct for field collections.
//
/////////////////////////////////////////////////////////////////////////

class PartState implements Serializable
{
	public static final String cvsRevision =
		"$Revision$";

	/**
	 * Public fields with no checks; part may be null. Writing this object also needs part to be
	 * serializable.
	 */
	public NdFieldPartValue	part;		   // The field part being managed
	public boolean			selected;	   // Is the part selected?
	public boolean			changed;	   // Has the part changed?
}
