/*
 * Supplies the four colors of a span tag and inherits all of its shape drawing from
 * RoundUnpairedTag.
 */
package com.quarilix.devtools.text;

import java.awt.Color;

public class SpanTagView extends RoundUnpairedTag {
	@Override
	protected Color getBackgroundColor() {
		return EditorColors.buttonColor;
	}
	@Override
	protected Color getForegroundColor() {
		// TextTag.getColor returns this foreground value.
		return EditorColors.warningBackground;
	}

	@Override
	protected Color getBorderColor() {
		return EditorColors.background;
	}
	@Override
	protected Color getHighlightColor() {
		return EditorColors.selectionForeground;
	}
}
