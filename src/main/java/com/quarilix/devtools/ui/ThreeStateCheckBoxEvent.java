package com.quarilix.devtools.ui;

/**
 * The new state of a three-state check box, and the model it belongs to.
 */
public class ThreeStateCheckBoxEvent extends TriStateValue {

  public ThreeStateCheckBoxEvent(ThreeStateModel model, int state) {
    super(model, state);
  }
}
