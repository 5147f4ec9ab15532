/*
 * Listener interface that receives breakpoint events through a single callback method.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public interface RuleEventListener extends EventListener {

	public void onBreakpointEvent(BreakpointEvent event);

}
