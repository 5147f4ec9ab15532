/*
 * Closes the chooser's options dialog when that dialog's close button is pressed.
 */
package com.quarilix.devtools.iwb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
  final CredentialChooserPanel chooser;

  CloseButtonListener(final CredentialChooserPanel chooser) {
    this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent e) {
    // optionsDialog stays null until the options button is first pressed.
    if (chooser.optionsDialog != null) {
      chooser.optionsDialog.hide();
    }
  }
}
