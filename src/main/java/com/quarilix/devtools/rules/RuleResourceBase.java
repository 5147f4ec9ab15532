package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;

import java.awt.Color;

/**
 * Colors such as blueColor are inherited from ColorPalette; the three below are the names some
 * callers use for its text and control backgrounds.
 */
public abstract class RuleResourceBase extends ColorPalette {

	public static Color BACKGROUND_COLOR = textBackground;

	public static Color backgroundColor = controlColor;

	public static Color labelBackground = controlColor;
}
