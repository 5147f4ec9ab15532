/*
 * Field-part value that can be cloned and shown as a string.
 */
package com.quarilix.ui.fields;

public interface NdFieldPartValue extends Cloneable
{
  public Object clone();
  
  public String toString();
}
