/*
 * A labelled query entry whose equality and hash use only the name given to the constructor. Two
 * entries with the same name but different display names or groups therefore count as equal.
 */
package com.quarilix.devtools.queries;

public class NamedQueryInfo extends KeyedLabel implements EntityQuery
{
  private String name;
  
  public NamedQueryInfo(String name,
                         String displayName,
                         String group) {
    this(name,displayName,group,false);
  }

  public NamedQueryInfo(String name,
                         String displayName,
                         String group,
                         boolean restrictable) {
    super(name,displayName,group,restrictable);
    this.name = name;
  }

  public int hashCode() {
    // A null name makes hashCode and equals throw a NullPointerException.
    return this.name.hashCode();
  }
  
  public boolean equals(Object value) {
    if (!(value instanceof NamedQueryInfo)) return false;
    return this.name.equals(((NamedQueryInfo)value).name);
  }
}
