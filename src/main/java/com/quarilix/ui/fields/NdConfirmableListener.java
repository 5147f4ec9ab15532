/*
 * A listener for confirm and cancel events. The constant holds a key string for this listener
 * type.
 */
package com.quarilix.ui.fields;

import java.util.EventListener;

public interface NdConfirmableListener
  extends EventListener
{
  public static final String
    _listenerK = "NdConfirmableL";

  void confirmableConfirmed(
    NdConfirmableEvent event);

  void confirmableCanceled(
    NdConfirmableEvent event);
}
