/*
 * Pairs a state number with its ThreeStateModel, both fixed at construction; UNCHECKED, CHECKED
 * and MIXED are 0, 1 and 2.
 */
package com.quarilix.devtools.ui;

public class TriStateValue
{
	public static int UNCHECKED = 0;
	public static int CHECKED = UNCHECKED + 1;
	public static int MIXED = CHECKED + 1;
	private int state;
	private ThreeStateModel model;

	public TriStateValue(ThreeStateModel model, int state)
	{
		this.state = state;
		this.model = model;
	}

	public int getState()
	{
		return state;
	}

	public ThreeStateModel getModel()
	{
		return model;
	}

}
