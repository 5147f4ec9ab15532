/*
 * A contract for an explorer view over a DevResourceHandlerBase model. Its default methods map
 * refresh, clearSelection and getState onto refill, deselectAll and getDisplayMode.
 */
package com.quarilix.devtools.base;

public interface NdIDevProjectExplorer 
{
  DevResourceHandlerBase getExplorerModel (
  ); 
  void setExplorerModel (
    DevResourceHandlerBase prov 
  ); 
  void refill (
  ); 
  void dispose (
  ); 
  int getRowCount (
  ); 

    int getDisplayMode();

    void deselectAll();

    default void refresh() { refill(); }

    default void clearSelection() { deselectAll(); }

    default int getState() { return getDisplayMode(); }
}
