/*
 * A mutable name/value pair. Both fields start as empty strings, and the setters store whatever
 * they are given, null included.
 */
package com.quarilix.devtools.extensions.env.config;

public class NdEnvEntry {
  private java.lang.String _name = "";
  private java.lang.String _value = "";

  public NdEnvEntry() {
    super();
  }

  public java.lang.String getName() {
    return _name;
  }

  public void setName(java.lang.String name) {
    this._name = name;
  }

  public java.lang.String getValue() {
    return _value;
  }

  public void setValue(java.lang.String value) {
    this._value = value;
  }
}
