/*
 * Callback for text value changes, each delivered as an NdTextEvent.
 */
package com.quarilix.ui.fields;

import java.util.EventListener;

public interface NdTextListener
	extends EventListener
{

	public static final String _listenerK = "NdTextL";

	public void textValueChanged(NdTextEvent e);

}
