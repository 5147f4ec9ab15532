package com.quarilix.devtools.ui;

import java.util.EventObject;

/**
 * An event carrying an int id alongside its source.
 */
public class IdEvent
  extends EventObject
{
  private int id;

  public IdEvent( Object aSource, int anId ) {
    super( aSource );
    id = anId;
  } // end constructor

  public int getId() {
    return( id );
  } // end method

  @Override
  public String toString() {
    // The text begins "NdEvent" whatever the runtime class.
    return "NdEvent[source=" + getSource() + ", id=" + id + "]";
  } // end method

} // end class
