/*
 * Called by CaretBlinker's ticker thread each tick, with a null event.
 */
package com.quarilix.ui.fields;

import java.util.EventListener;

public interface TickListener extends EventListener
{
	public void accept(CaretBlinkEvent e);
}
