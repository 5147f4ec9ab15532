package com.quarilix.devtools.dialogs;

/**
 * Interface for objects that hold a help callback and a dialog content.
 */
public interface HelpComponentHolder {
	/**
	 * Returns the dialog callback that is associated with this object.
	 * @return the dialog callback
	 */
	public DialogCallback getHelpHost();

	/**
	 * Sets the dialog content for this object.
	 * @param host the new dialog content
	 */
	public void setHelpHost(DialogContent host);
}
