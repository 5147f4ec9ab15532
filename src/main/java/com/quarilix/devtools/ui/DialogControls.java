/*
 * Exposes a dialog's controls: its name, description, units, help, status and error labels, two
 * VirtualTextField choosers, an enabled check box, and the OK and Cancel buttons.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;

public interface DialogControls {
	public NdLabel getNameLabel();
	public NdLabel getDescriptionLabel();
	public NdLabel getUnitsLabel();
	public NdLabel getHelpLabel();
	public VirtualTextField getFirstChooser();
	public VirtualTextField getSecondChooser();
	public NdLabel getStatusLabel();
	public NdLabel getErrorLabel();
	public NdCheck getEnabledCheck();
	public NdButton getOkButton();
	public NdButton getCancelButton();

}
