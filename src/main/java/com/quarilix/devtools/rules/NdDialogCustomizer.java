/*
 * A bean Customizer that supplies a SizedDialog owned by a given frame.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.dialogs.SizedDialog;

import java.awt.Frame;
import java.beans.Customizer;

public interface NdDialogCustomizer extends Customizer
{
	public SizedDialog getDialog(Frame owner);
}
