/*
 * One named result value, with its default and whether it is set.
 */
package com.quarilix.devtools.queries;

public interface QueryResultItem
{
  public String getName();
  public boolean isSet();
  public Object getValue();
  public Object getDefaultValue();
}
