/*
 * Tells registered listeners that the decision graph's graphic options changed. fireOptionsChanged
 * calls the deliver hook of the AsyncEventDispatcher base directly. Adding, removing and
 * snapshotting listeners are synchronized on the channel.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.AsyncEventDispatcher;
import com.quarilix.devtools.rules.DevOptionsEvent;

import java.util.Vector;

public class NdDecGraphOptionsEventChannel
  extends AsyncEventDispatcher
{
  private Vector listeners = new Vector();
  
  public synchronized void addOptionsListener(NdDecGraphOptionsListener listener)
  {
    listeners.addElement(listener);
  }
  
  public synchronized void removeOptionsListener(NdDecGraphOptionsListener listener)
  {
    listeners.removeElement(listener);
  }
  
  /**
   * Copies the listeners under the lock into a fresh array, so delivery never iterates the shared
   * Vector itself.
   */
  private synchronized NdDecGraphOptionsListener[] getListeners()
  {
    NdDecGraphOptionsListener[] list = new NdDecGraphOptionsListener[listeners.size()];
    listeners.copyInto(list);
    
    return list;
  }
  
  public void fireOptionsChanged()
  {
    // The event is null because deliver never reads it.
    deliver(null);
  }
  
  @Override
  protected void deliver(DevOptionsEvent evt)
  {
    // Iterating a snapshot means a listener that registers or unregisters during delivery does not
    // change this pass.
    NdDecGraphOptionsListener[] listeners = getListeners();
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].decGraphGraphicOptionsModified();
    }
  }
}
