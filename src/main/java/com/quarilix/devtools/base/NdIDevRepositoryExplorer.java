/*
 * A contract for a repository explorer that is also an NdEditableContainer and a
 * StateChangeListener. It holds a replaceable DevResourceHandlerBase model, can be refilled, told
 * its model was cleared, and selects rows by index.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevEditEvent;
import com.quarilix.devtools.rules.StateChangeListener;
import com.quarilix.devtools.ui.NdEditableContainer;

public interface NdIDevRepositoryExplorer extends NdEditableContainer, StateChangeListener
{
  void dispose (
  ); 
  void refill (
  ); 
  void selectRow (
    int index 
  ); 
  void modelCleared (
  ); 
  DevResourceHandlerBase getExplorerModel (
  ); 
  void setExplorerModel (
    DevResourceHandlerBase prov 
  ); 
  void handleEditEvent (
    NdDevEditEvent event 
  ); 
  /** Edit events reach the explorer through handleEditEvent. */
  default void onEdit(NdDevEditEvent event) {
    handleEditEvent(event);
  }
}
