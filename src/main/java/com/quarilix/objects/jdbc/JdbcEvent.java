package com.quarilix.objects.jdbc;

import java.util.EventObject;

/**
 * An SQL statement that a JDBC class provider ran.
 */
public class JdbcEvent extends EventObject {
   private final String text;

   public JdbcEvent(Object source, String text) {
      super(source);
      this.text = text;
   }

   /** The SQL text of the statement. */
   public String getText() {
      return text;
   }
}
