/*
 * JDialog for the credential options that reports a fixed 300 by 150 preferred size whatever it
 * contains.
 */
package com.quarilix.devtools.iwb;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

class OptionsDialog extends JDialog {
  final OptionsButtonListener owner;

  OptionsDialog(final OptionsButtonListener owner, final Frame frame, final String title, final boolean modal) {
    super(frame, title, modal);
    this.owner = owner;
  }

  public Dimension getPreferredSize() {
    return new Dimension(300, 150);
  }
}
