/*
 * Registers confirmable entries, removes one or all of them, and is told when one changes.
 */
package com.quarilix.ui.fields;

public interface NdConfirmer
{
  void addConfirmable(
    NdConfirmable confirmable);

  void removeConfirmable(
    NdConfirmable confirmable);

  void removeAllConfirmables();

  void processConfirmableChanged();
}
