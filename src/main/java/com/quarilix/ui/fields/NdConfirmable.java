/*
 * Methods an entry provides so that it can be confirmed, canceled and asked for its pending value.
 */
package com.quarilix.ui.fields;

public interface NdConfirmable
{

  boolean tryConfirmEntry();
  void cancelEntry();

  boolean isConfirmed();

  Object getUnconfirmedObjectValue();

  void processConfirmerChanged(
    boolean confirmed);
}
