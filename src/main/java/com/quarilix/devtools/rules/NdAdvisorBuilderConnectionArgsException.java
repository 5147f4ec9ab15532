package com.quarilix.devtools.rules;

import com.quarilix.util.NdWrappedException;

/**
 * An {@code Exception} indicating there was a problem while processing the arguments to the frame.
 */
public class NdAdvisorBuilderConnectionArgsException extends NdWrappedException {
  /**
   * Class constructor.
   * @param message the exception message.
   */
  public NdAdvisorBuilderConnectionArgsException(String message) {
    // Each constructor hands its arguments straight to NdWrappedException.
    super(message);
  }

  /**
   * Class constructor.
   * @param message the exception message.
   * @param t checked exception.
   */
  public NdAdvisorBuilderConnectionArgsException(String message, Exception t) {
    // Both the message and the cause are kept.
    super(message, t);
  }

  /**
   * Class constructor.
   * @param t checked exception.
   */
  public NdAdvisorBuilderConnectionArgsException(Exception t) {
    super(t);
  }
}
