/*
 * One run of a query: the entry that ran, its context, a status code from the constants below, and
 * its result items.
 */
package com.quarilix.devtools.queries;

public interface QueryExecution
{
  public static final int STATUS_IDLE = 0;
  public static final int STATUS_RUNNING = 1;
  public static final int STATUS_COMPLETE = 2;
  
  public KeyedLabel getQueryInfo();
  public TypeNameKey getQueryContext();
  public int getStatus();
  public QueryResultItem[] getResults();
}
