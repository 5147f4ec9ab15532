package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdAWTEvent;

/**
 * Defines an event that encapsulates changes in a text value.
 *
 */
public class NdTextEvent extends NdAWTEvent {
    public static final String VERSION_ID =
            "$Revision$";

// Constants +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * Marks the first integer id for the range of text event ids.
   */
  public static final int TEXT_FIRST = 2001;

  /**
   * Marks the last integer id for the range of text event ids.
   */
  public static final int TEXT_LAST = 2001;

  /**
   * The text value has been changed.
   */
  public static final int TEXT_VALUE_CHANGED = 2001;

// Constructors ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
/**
 * Constructs a NdTextEvent with the specified source object and type.
 *
 * @param source the object where the event originated
 * @param id     the event type
 */
  public NdTextEvent(Object source, int id) {
    // The ID range is a single value: TEXT_FIRST, TEXT_LAST and TEXT_VALUE_CHANGED are all 2001.
    super(source,id);
  }

  public String paramString() {

      // Any ID other than TEXT_VALUE_CHANGED is reported as "unknown type".
      String param = "unknown type";

      switch (id) {
          case TEXT_VALUE_CHANGED:
              param = "TEXT_VALUE_CHANGED";
              break;
          default:
              break;
      }
      return param;
  }
}
