/*
 * Shows a modal OK/Cancel dialog with one AWT text field, prefilled with startingUrl or left
 * empty, and turns the entered text into a URL.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlPrompt
{
	public static URL promptForUrl (Frame owner, String startingUrl) throws MalformedURLException
	{
		URL url = null;

		OkCancelDialog dlg = new OkCancelDialog (owner, NdStrings.getString("SelectURL") + NdLocalizedConstants.getColon());
		TextField textField;

		textField = new TextField();
		textField.setText (startingUrl != null ? startingUrl : "");
		dlg.getMainPanel().add (BorderLayout.CENTER, textField);
		// Returns null unless OK was pressed; on OK, invalid URL text makes the constructor throw
		// MalformedURLException.
		if (dlg.showDialog2() == OkCancelDialog.OK_BUTTON)
			url = new URL (textField.getText());

		return url;
	}
}
