/*
 * Signals that a choice field's value changed. Its one id, 2004, is the first, last and only id in
 * the range. paramString returns just that id's name, or "unknown type" for any other id.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdAWTEvent;

public
class NdChoiceFieldEvent
	extends NdAWTEvent
{
	public final static
	String VERSION_ID =
		"$Revision$";

	public final static int CHOICE_FIRST         = 2004;
	public final static int CHOICE_LAST          = 2004;
	public final static int CHOICE_VALUE_CHANGED = 2004;

	public
		NdChoiceFieldEvent
			(Object source, int id)
	{
		super(source, id);
	}

	public
		String paramString()
	{
		String typeStr;

		switch(id) {
		case CHOICE_VALUE_CHANGED:
			typeStr = "CHOICE_VALUE_CHANGED";
			break;
		default:
			typeStr = "unknown type";
		}

		return typeStr;
	}
}
