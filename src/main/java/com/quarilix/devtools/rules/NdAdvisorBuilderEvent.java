package com.quarilix.devtools.rules;

import java.util.EventObject;

/**
 * Event for notifying important occurrences in the builder.
 * This event only defines constants for all possible events.
 */
public class NdAdvisorBuilderEvent extends EventObject {
  /**
   * Indicates that a new builder has been created.
   */
  public static final int BUILDER_START = 0;
  /**
   * Indicates that a builder is being destroyed.
   */
  public static final int BUILDER_END = 1;

  /**
   * Holds BUILDER_START or BUILDER_END. The constructor stores any value without checking it.
   */
  private int code;
  
  NdAdvisorBuilderEvent(Object source, int code) {
    super(source); 
    this.code = code;
  }

  /**
   * Return event code.
   * @return An integer identifying the type of event.
   */
  public int getCode() {
    return code;
  }
}
