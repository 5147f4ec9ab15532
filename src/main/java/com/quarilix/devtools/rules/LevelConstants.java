/*
 * Shared integer codes: levels low, medium and high as 0 to 2, and two sort orders.
 */
package com.quarilix.devtools.rules;

public interface LevelConstants
{
  public static final int LEVEL_LOW = 0;
  public static final int LEVEL_MEDIUM = 1;
  public static final int LEVEL_HIGH = 2;
  public static final int ORDER_ASCENDING = 0;
  public static final int ORDER_DESCENDING = 1;
}
