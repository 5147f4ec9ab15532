package com.quarilix.devtools.commands;

public interface QueryCommand2 
	extends CommandStateListener, NdCommand
{
	/**
	 * Ids of the run and stop query commands.
	 */
	String RUN_QUERY_ID = "RunQueryCommand";
	String STOP_QUERY_ID = "StopQueryCommand";

	/**
	 * Set state to allow query to be executed
	 */
	public void executeCommand();
}
