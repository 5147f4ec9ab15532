package com.quarilix.devtools.rules;

import java.awt.Color;

/**
 * The panel and input backgrounds of the rule editors, taken from the color palette.
 */
public abstract class RuleColors extends RuleResourceBase
{
	public static Color PANEL_BACKGROUND = controlColor;

	public static Color INPUT_BACKGROUND = textBackground;
}
