package com.quarilix.devtools.dialogs;

/**
 * Interface that defines constants for describing which
 * standard button flows to show in a dialog.
 */
public interface ButtonFlags {
	/**
	 * Flag for the additional OK button. 
	 */
	public final static int FLAG_OK = 1;

	/**
	 * Flag for the additional Cancel button. 
	 */
	public final static int FLAG_CANCEL = 2;

	/**
	 * Flag for the additional Help button. 
	 */
	public final static int FLAG_HELP = 4;
  
	/**
	 * Flag for the standard OK, Cancel, and Help button flow.
	 */
	public final static int FLAG_ALL = FLAG_OK | FLAG_CANCEL | FLAG_HELP;
}
