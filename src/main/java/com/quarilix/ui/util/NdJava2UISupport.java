package com.quarilix.ui.util;

/**
 * Interface for UI support code that needs to run in the AWT thread.
 */
public interface NdJava2UISupport
{
	/** 
	 * Runs the given runnable while AWT events keep being processed.
	 */
	public abstract void invokeWithAWTEventProcessing( final Runnable runnable );
}
