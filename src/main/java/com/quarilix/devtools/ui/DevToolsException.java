package com.quarilix.devtools.ui;

import com.quarilix.util.NdWrappedException;

/**
 * Every constructor passes straight to NdWrappedException; this class adds no state of its own.
 */
public class DevToolsException
  extends NdWrappedException {
  /**
   * Creates a new
   * <code>DevToolsException</code> exception.
   */
  public DevToolsException() {
    super();
  }

  /**
   * Creates a new
   * <code>DevToolsException</code> exception.
   * 
   * @param theThrowable The causing throwable.
   */
  public DevToolsException(Throwable theThrowable) {
    super(theThrowable);
  }

  /**
   * Creates a new
   * <code>DevToolsException</code> exception.
   * 
   * @param theMessage The error message.
   */
  public DevToolsException(String theMessage) {
    super(theMessage);
  }

  /**
   * Creates a new
   * <code>DevToolsException</code> exception.
   * 
   * @param theMessage The error message.
   * @param theThrowable The causing throwable.
   */
  public DevToolsException(String theMessage, Throwable theThrowable) {
    super(theMessage, theThrowable);
  }
}
