package com.quarilix.devtools.dialogs;

/**
 * The builder's dialog helper: a DialogHelper, with its help button (createHelpButton).
 */
public class NdDialogHelper extends DialogHelper {

  public NdDialogHelper(DialogContent dialogContent) {
    super(dialogContent);
  }
}
