/*
 * Listener contract: implementers receive each DevFocusEvent through onNdDevFocusEvent.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public interface DevFocusListener extends EventListener {

	void onNdDevFocusEvent(DevFocusEvent focusEvent);
}
