/*
 * Callback notified when the decision graph's graphic options are modified.
 */
package com.quarilix.devtools.decgraph;

public abstract interface NdDecGraphOptionsListener
{
  public abstract void decGraphGraphicOptionsModified();
}
