package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * Receives rule session events.
 */
public interface DevEventListener extends EventListener {

	public void onRuleEvent(SessionEvent e);
}
