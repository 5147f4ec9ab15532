package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdDialog;
import com.quarilix.ui.dialogs.NdDialogIcons;
import com.quarilix.ui.dialogs.NdInformDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * Shows a modal inform dialog with an OK button for a field.
 * 
 */
public class NdFieldInformDialog
{
	/**
	 * The label of the OK button.
	 */
	private static final String okLabel =
		NdStrings.getString("OK");

	/**
	 * Shows a modal inform dialog in the frame of the given component. Nothing
	 * is shown if the component has no frame.
	 * 
	 * @param component the component to get a frame for a modal inform dialog for.
	 * @param textID the text passed to the inform dialog.
	 */
	public static void inform(Component component, String textID)
	{
		Frame frame = NdDialog.getFrame(component);
		if (frame != null)
		{
			NdInformDialog keyWarningDialog = new NdInformDialog(frame,textID);
			keyWarningDialog.setIcon(NdDialogIcons.getIcon(component,1));
			NdButton[] okButtons = new NdButton[1];
			// This button drops key events stamped within 250 ms of its creation, so a key pressed
			// just before the dialog opened does not answer it.
			okButtons[0] = new DelayedButton();
			okButtons[0].setLabel(okLabel);
			keyWarningDialog.setButtons(okButtons);
			keyWarningDialog.setModal(true);
				keyWarningDialog.getAnswer();
		}
	}

	/**
	 * A button that ignores key events for a short time after it was created.
	 * 
	 */
	private static class DelayedButton extends NdButton
	{
		/**
		 * The time this button has been created.
		 */
		private long creationTime;
		
		/**
		 * Default constructor that records the creation time.
		 */
		public DelayedButton()
		{
			this.creationTime = System.currentTimeMillis();
		}
			
		/**
		 * Ignores a key event that happens within 250 milliseconds of the
		 * creation of the button.
		 * 
		 * @param e the event that occurred.
		 */
		@Override
		public void processKeyEvent(KeyEvent e)
		{
			// getWhen is in milliseconds, like currentTimeMillis. Events stamped before creation
			// are dropped too, since they are also below the limit.
			if (e.getWhen() < creationTime+250L) return;
			super.processKeyEvent(e);
		}
	}
}
