/*
 * Holds one GroupToggleButton reference, null until set, replaceable anytime.
 */
package com.quarilix.devtools.ui;

public class ButtonHolder {

  private GroupToggleButton button;

  public GroupToggleButton getButton() {
    return button;
  }

  public void setButton(GroupToggleButton button) {
    this.button = button;
  }

}
