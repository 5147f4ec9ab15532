/*
 * Receives notice that decision-table graphic options were modified.
 */
package com.quarilix.devtools.dectable;

public interface DecTableGraphicOptionsListener
{
  public void decTableGraphicOptionsModified();
}
