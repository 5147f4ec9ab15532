package com.quarilix.devtools.dialogs;

/**
 * A single action taking no arguments and returning nothing.
 */
public interface DialogCallback
{
  public void execute();
}
