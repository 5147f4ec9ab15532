package com.quarilix.devtools.dialogs;

public class MessageDialog extends AbstractButtonDialog {
  protected int getClosingId() {
    return 1;
  }

  protected int getDefaultId() {
    return 2;
  }

  protected int getCancelId() {
    return 1;
  }

  public MessageDialog(java.awt.Frame owner, String title) {
    super(owner, title, 0);

    // Buttons appear in the order added: 2, 3, 1. Closing and cancel both report id 1.
    addStandardButton(2);
    addStandardButton(3);
    addStandardButton(1);
  }

}
