package com.quarilix.devtools.dialogs;

import com.quarilix.ui.controls.NdProgress;

import java.awt.BorderLayout;

public class ProgressDialog extends AbstractButtonDialog {

  private NdProgress progressBar;

  protected int getClosingId() {
    return 1;
  }

  public ProgressDialog(java.awt.Frame owner, String title) {
    // Only button 1 is added, and the close box reports the same id.
    super(owner, title, 1);

    addStandardButton(1);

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
