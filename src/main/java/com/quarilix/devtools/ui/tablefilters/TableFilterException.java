package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.util.NdWrappedException;

/**
 * Signifies that an exception occurred applying a filter to a table model or in parsing a filter expression.
 */
public class TableFilterException extends NdWrappedException {
   /**
    * Constructor
    *
    * @param message The message
    */
   public TableFilterException(String message) {
      // Carries a message only; this constructor wraps no cause.
      super(message);
   }

} // End Class TableFilterException
