package com.quarilix.ui.util;

/**
 * A collection of orientation possibilities. Note they do not all
 * lend themselves to every context, but they are easy to refer
 * to (and fairly understandable) by themselves.
 */
public interface NdOrientStyle
{
	/**
	 * Plain int constants 0 to 3; nothing here restricts arguments to them.
	 */
	int ORIENT_LEFT_TO_RIGHT = 0;

	int ORIENT_TOP_TO_BOTTOM = 1;

	int ORIENT_RIGHT_TO_LEFT = 2;

	int ORIENT_BOTTOM_TO_TOP = 3;
}
