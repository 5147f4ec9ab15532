package com.quarilix.devtools.commands;

/**
 * Target on which commands are executed.
 * @see NdCommand
 */
public interface NdCommandTarget {

   /**
    * Executes the command.
    * @param command the command to execute.
    */
   public void executeCommand(NdCommand command);
}
