package com.quarilix.devtools.dialogs;

import com.quarilix.ui.controls.NdProgress;

import java.awt.BorderLayout;

public class ProgressDialog extends AbstractButtonDialog {

  private NdProgress progressBar;

  protected int getClosingId() {
    return CANCEL_BUTTON;
  }

  public ProgressDialog(java.awt.Frame owner, String title) {
    // Only the Cancel button is added, and the close box reports the same id.
    super(owner, title, 1);

    addStandardButton(CANCEL_BUTTON);

    progressBar = new NdProgress();

    getMainPanel().add(progressBar, BorderLayout.CENTER);
  }

  public NdProgress getProgress() {
    return getProgressBar();
  }

  public NdProgress getProgressBar() {
    return progressBar;
  }

}
