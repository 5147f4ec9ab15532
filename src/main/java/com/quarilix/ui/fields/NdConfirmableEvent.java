/*
 * An event with two ids from a consecutive range, one for confirmed and one for canceled.
 * paramString gives the name of the id.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdAWTEvent;

public class NdConfirmableEvent
  extends NdAWTEvent
{
  public static final String VERSION_ID
    = "$Revision$";
  public static final int CONFIRMABLE_FIRST
    = 2002;
  public static final int CONFIRMABLE_LAST
    = 2003;
  public static final int CONFIRMABLE_CONFIRMED
    = CONFIRMABLE_FIRST;
  public static final int CONFIRMABLE_CANCELED
    = CONFIRMABLE_FIRST + 1;

  public NdConfirmableEvent(
    Object source,
    int id)
  {
    super(source, id);
  }

  
  public String paramString()
  {
    String typeString = null;
    // Returns only the type name, without the superclass's parameters. Any id other than the two
    // known ones gives "unknown type".
    switch (id) {
      case CONFIRMABLE_CONFIRMED:
        {
          typeString = "CONFIRMABLE_CONFIRMED";
        }
        break;

      case CONFIRMABLE_CANCELED:
        {
          typeString = "CONFIRMABLE_CANCELED";
        }
        break;

      default:
        {
          typeString = "unknown type";
        }
        break;
    }
    return typeString;
  }

}
