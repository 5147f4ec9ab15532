package com.quarilix.ui.containers;

import com.quarilix.ui.controls.NdButton;

// Scroll button of the tab set that never takes the focus
class ScrollButton extends NdButton {

  ScrollButton()
  {
  }
  
  /**
   * Never takes focus, so clicking a scroll button leaves focus and arrow keys with the tab set.
   */
  @Override
  public boolean isFocusTraversable()
  {
      return false;
  }
  
  @Override
  public void requestFocus()
  {
  }
}
