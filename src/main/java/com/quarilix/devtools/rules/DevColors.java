package com.quarilix.devtools.rules;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The colors of the builder's windows and text fields, taken from the desktop's system colors.
 */
public final class DevColors {

	/** Behind the editors and tool panels of the main window. */
	public static final Color WORKSPACE_BACKGROUND = SystemColor.controlShadow;

	public static Color textForeground = SystemColor.textText;
	public static Color textBackground = SystemColor.text;
	public static Color selectionForeground = SystemColor.textHighlightText;
	public static Color selectionBackground = SystemColor.textHighlight;
	public static Color neutralGray = SystemColor.textInactiveText;
	public static Color controlColor = SystemColor.control;

	private DevColors() {
	}
}
