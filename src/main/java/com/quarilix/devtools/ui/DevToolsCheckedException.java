package com.quarilix.devtools.ui;

import com.quarilix.util.NdWrappedException;

/**
 * Needs a message in every form, and the cause must be an Exception rather than any Throwable.
 */
public class DevToolsCheckedException
  extends NdWrappedException {

  /**
   * Creates a new <code>DevToolsCheckedException</code> exception.
   * 
   * @param theMessage The error message.
   */
  public DevToolsCheckedException(String theMessage) {
    super(theMessage);
  }

  /**
   * Creates a new <code>DevToolsCheckedException</code> exception.
   * 
   * @param theMessage The error message.
   * @param theException The exception that caused the error.
   */
  public DevToolsCheckedException(String theMessage, Exception theException) {
    super(theMessage, theException);
  }
}
