/*
 * Implementers receive each rule event as a WatchEvent.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public abstract interface RuleListener
  extends EventListener
{
  public abstract void onRuleEvent(WatchEvent event);
}
