package com.quarilix.devtools.ui;

/**
 * ThreeStateCheckBox that shows the state of one tree node (a ThreeStateModel).
 */
public class TriStateCheckBox extends ThreeStateCheckBox {

  public TriStateCheckBox(String text) {
    super(text);
  }

  /** Shows the node's state from now on; clicks change the node's state. */
  public void bindNode(ThreeStateModel node) {
    setThreeStateModel(node);
  }

  public void addListener(NdThreeStateCheckBoxListener l) {
    addStateListener(l);
  }

  public void removeListener(NdThreeStateCheckBoxListener l) {
    removeStateListener(l);
  }
}
