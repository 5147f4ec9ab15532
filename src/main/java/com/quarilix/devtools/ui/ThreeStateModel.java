package com.quarilix.devtools.ui;

/**
 * Model of a checkbox with checked, unchecked and mixed states that notifies listeners of changes.
 * Its constants take their values from TriStateValue, whose fields are not final, so they are set
 * when this interface is initialized rather than at compile time.
 */
public interface ThreeStateModel
{
	/** Constant representing checked state */
	static final int CHECKED_STATE = TriStateValue.CHECKED;

	/** Constant representing unchecked state */
	static final int UNCHECKED_STATE = TriStateValue.UNCHECKED;

	/** Constant representing mixed state */
	static final int MIXED_STATE = TriStateValue.MIXED;

	/**
	 * Returns checked state
	 * 
	 * @return true if checked
	 */
	boolean isChecked();

	/**
	 * Returns unchecked state
	 * 
	 * @return true if unchecked
	 */
	boolean isUnchecked();

	/**
	 * Returns mixed state
	 * 
	 * @return true if mixed
	 */
	boolean isMixed();

	/**
	 * Sets the state
	 * 
	 * @param state
	 *            The state of this checkbox.
	 */
	void setState(int state);

	/**
	 * Adds a checkbox listener to be notified of state changes.
	 * 
	 * @param l
	 *            a <code>NdThreeStateCheckBoxListener</code> object.
	 */
	void addListener(NdThreeStateCheckBoxListener l);

	/**
	 * Removes a checkbox listener from receiving state changes.
	 * 
	 * @param l
	 *            a <code>NdThreeStateCheckBoxListener</code> object.
	 */
	void removeListener(NdThreeStateCheckBoxListener l);
}
