package com.quarilix.objects.jdbc;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners to the SQL statements run by JDBC class providers; a provider calls
 * fireStatement for each statement it runs.
 */
public final class JdbcRegistry {
   private static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

   private JdbcRegistry() {
   }

   public static void registerJdbcListener(JdbcListener listener) {
      listeners.addIfAbsent(listener);
   }

   public static void unregisterJdbcListener(JdbcListener listener) {
      listeners.remove(listener);
   }

   public static void fireStatement(Object source, String sql) {
      JdbcEvent event = new JdbcEvent(source, sql);
      for (java.util.Iterator it = listeners.iterator(); it.hasNext();) {
         ((JdbcListener) it.next()).onStatement(event);
      }
   }
}
