package com.quarilix.objects.jdbc;

/**
 * Told of every SQL statement that JDBC class providers run.
 */
public interface JdbcListener extends java.util.EventListener {

   void onStatement(JdbcEvent event);
}
