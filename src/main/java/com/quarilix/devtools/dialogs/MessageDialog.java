package com.quarilix.devtools.dialogs;

public class MessageDialog extends AbstractButtonDialog {
  protected int getClosingId() {
    return CANCEL_BUTTON;
  }

  protected int getDefaultId() {
    return YES_BUTTON;
  }

  protected int getCancelId() {
    return CANCEL_BUTTON;
  }

  public MessageDialog(java.awt.Frame owner, String title) {
    super(owner, title, 0);

    // Buttons appear in the order added: Yes, No, Cancel. Closing and cancel both report
    // CANCEL_BUTTON.
    addStandardButton(YES_BUTTON);
    addStandardButton(NO_BUTTON);
    addStandardButton(CANCEL_BUTTON);
  }

}
