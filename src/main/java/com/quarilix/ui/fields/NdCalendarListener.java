/*
 * Receives NdCalendarEvent notifications through onCalendarEvent.
 */
package com.quarilix.ui.fields;

import java.util.EventListener;

public interface NdCalendarListener
	extends      EventListener
{
	public final static
	String _listenerK = "NdCalendarL";

	public void onCalendarEvent(NdCalendarEvent ev);
}
