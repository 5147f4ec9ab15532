/*
 * Receives choiceValueChanged notifications that carry an NdChoiceFieldEvent.
 */
package com.quarilix.ui.fields;

import java.util.EventListener;

public
interface NdChoiceFieldListener
	extends EventListener
{
	public final static
	String _listenerK = "NdChoiceFieldL";

	public
		void choiceValueChanged
			(NdChoiceFieldEvent e);
}
