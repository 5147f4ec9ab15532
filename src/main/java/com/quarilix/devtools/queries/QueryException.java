package com.quarilix.devtools.queries;

import com.quarilix.util.NdWrappedException;

/**
 * An exception that occurred while executing a query.
 */
public class QueryException
   extends NdWrappedException
{

   /**
    * Creates a new QueryException with no detail message.
    */
   public QueryException() {
      super();
   }

   /**
    * Creates a new QueryException based on the specified error message.
    * @param message The error message.
    */
   public QueryException(String message) {
      super(message);
   }

   /**
    * Creates a new QueryException based on the specified exception.
    * @param src The source exception that caused this exception.
    */
   public QueryException(Exception src) {
      super(src);
   }

   /**
    * Returns the source exception for this exception.
    * @return The exception that caused this exception.
    */
   public Exception getSourceException() {
      // Every constructor here takes either an Exception or no source, which is what this cast
      // relies on.
      return (Exception)getSourceThrowable();
   }

}
