package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.OkDialog;

import java.awt.Frame;

/**
 * Error dialog for the quick deployer.
 */
public class NdQDeployerContinueErrorDialog extends OkDialog {
	/**
	 * Creates the dialog.
	 * 
	 * @param parentFrame the frame that owns the dialog
	 * @param title the text passed to the base dialog
	 */
	public NdQDeployerContinueErrorDialog(Frame parentFrame, String title) {
		super(parentFrame, title);
	}

	/**
	 * Sizes and shows the dialog.
	 */
	public int showDialog() {
		// pack sizes the dialog to its contents before it is shown.
		pack();
		return showDialog2();
	}
}
