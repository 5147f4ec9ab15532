package com.quarilix.devtools.dialogs;

/**
 * The help host of a dialog: it shows the dialog's help.
 */
public interface DialogCallback
{
  public void onHelp();

  /** Shows the help of the dialog. */
  default void showHelp() {
    onHelp();
  }

  /** Keeps the settings of the help pane; there are none to keep by default. */
  default void saveSettings() {
  }
}
