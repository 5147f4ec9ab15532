package com.quarilix.devtools.rules;

/**
 * Interface for objects wishing to receive notification when any NdAdvisorBuilder's composite state changes.
 */
public interface NdAdvisorBuilderListener
{
	/**
	 * Called to notify the listener that a NdAdvisorBuilder's composite state has changed.
	 */
	public void onNdAdvisorBuilderEvent(NdAdvisorBuilderEvent event);
}
