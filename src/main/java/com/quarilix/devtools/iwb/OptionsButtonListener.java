/*
 * Opens a new modal options dialog over the main frame each time the chooser's options button is
 * pressed, and fills it with a freshly built options panel.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class OptionsButtonListener implements ActionListener {
  final CredentialChooserPanel chooser;

  OptionsButtonListener(final CredentialChooserPanel chooser) {
    this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent e) {
    NdAdvisorBuilderFrameBase parent = chooser.context.getMainFrame();
    Dimension dialogSize = new Dimension(300, 150);
    // Stored on the chooser so CloseButtonListener can hide it. The modal show below blocks until
    // the dialog is hidden.
    chooser.optionsDialog = new OptionsDialog(this, parent, NdStrings.getString("Options"), true);
    chooser.optionsDialog.setLayout(new BorderLayout());
    JPanel panel = chooser.createOptionsPanel();
    chooser.optionsDialog.add(panel, BorderLayout.CENTER);
    NdUtil.addDefaultKeyBindings(chooser.optionsDialog);
    if (dialogSize != null) {
      // The size is fixed at 300 by 150, and the dialog is centered on the main frame.
      chooser.optionsDialog.setSize(dialogSize);
      chooser.optionsDialog.setLocationRelativeTo(parent);
    }
    else {
      chooser.optionsDialog.pack();
    }
    chooser.optionsDialog.show();
  }
}
