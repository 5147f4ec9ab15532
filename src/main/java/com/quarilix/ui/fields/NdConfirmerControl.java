/*
 * A confirmer that is also a field control child and is backed by an AWT component.
 */
package com.quarilix.ui.fields;

import java.awt.Component;

public interface NdConfirmerControl
  extends NdConfirmer, NdFieldControlChild
{
  Component getUIImplementation();
}
