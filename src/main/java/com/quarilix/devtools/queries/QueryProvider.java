package com.quarilix.devtools.queries;

/**
 * Lists query entries for one typed name or for all names, and builds a query from an entry and a
 * name.
 */
public interface QueryProvider
{
  public KeyedLabel[] getQueryInfos(TypeNameKey name);
  public KeyedLabel[] getAllQueryInfos();
  public KeyedLabel getQueryInfo(TypeNameKey name);
  public Query createQuery(KeyedLabel info, TypeNameKey name);

  /** The explorer's name for createQuery. */
  public default Query findQuery(KeyedLabel info, TypeNameKey name) {
    return createQuery(info, name);
  }
}
