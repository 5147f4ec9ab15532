/*
 * Lays out an icon, text and border inside given bounds for a text component and answers width
 * questions about that text. Each constructor calls initLayout once, which hands the geometry work
 * to NdUtil.calcIconRects and keeps the font metrics. The masked constructors first build a run of
 * mask characters as long as the text, so layout and later width queries measure mask characters
 * instead of the real text. The rectangle getters return new copies, and the average character
 * width is computed on first use.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

//
//	Package-local class (not for external use).
//

class IconTextLayout implements Serializable {

			  //-------------
			  //	Constants
			  //-------------

	public static final String VERSION_ID = "$Revision$";

			  //--------------
			  //	Attributes
			  //--------------

	// Sample text used to estimate the average character width.
	private static final String sampleText = new String("E");

		private static final int defaultThickness = 0;
		private static final int defaultGap = 0;

		private Rectangle bounds;
		private Rectangle textRect;
		private Rectangle iconRect;
		private Rectangle borderRect;
		private FontMetrics fontMetrics;
	private boolean masked;
	private char maskChar;
	private StringBuffer maskBuffer;
	private int avgCharWidth;

		/**
		 * Copies bounds so the caller's rectangle is not kept, then lets calcIconRects fill the
		 * three empty rectangles. It also resets masked to false.
		 */
		private void initLayout(NdTextComponent component, String text, Image image, Font font, int horizAlign, int vertAlign, int iconTextGap, int borderStyle, int borderThickness, int borderTextGap, Rectangle bounds) {
			masked = false;
			this.bounds = new Rectangle(bounds);
			textRect = new Rectangle();
			iconRect = new Rectangle();
			borderRect = new Rectangle();
			fontMetrics = component.getFontMetrics(font);
			NdUtil.calcIconRects(iconRect, textRect, text, image, font, horizAlign, vertAlign, iconTextGap, borderRect, borderStyle, borderThickness, borderTextGap, bounds, component);
		}

	/**
	 * Builds one fillChar per character of string, so "abc" with '*' gives "***". An empty string
	 * gives an empty buffer.
	 */
	private void fillMask(String string, char fillChar) {
		int stringLength = string.length();
		maskBuffer = new StringBuffer(stringLength);

		for (int i = 0; i < stringLength; i++) {
			maskBuffer.append(fillChar);
		}

	}

	private int computeAvgCharWidth() {
		// Divides the sample's pixel width by its length and rounds with rint. With a
		// one-character sample, this is simply that character's width.
		return (int) Math.rint((double) fontMetrics.stringWidth(sampleText) / (double) sampleText.length());
	}

		/**
		 * Uses the default border style with zero thickness and zero text-to-border gap.
		 */
		IconTextLayout(NdTextComponent component, String text, Image image, Font font, int horizAlign, int vertAlign, int iconTextGap, Rectangle bounds) {
			initLayout(component, text, image, font, horizAlign, vertAlign, iconTextGap, NdTextBorderStyle.getDefaultStyle(), defaultThickness, defaultGap, bounds);
		}

		IconTextLayout(NdTextComponent component, String text, Image image, Font font, int horizAlign, int vertAlign, int iconTextGap, NdTextBorderStyle borderStyle, Rectangle bounds) {
			initLayout(component, text, image, font, horizAlign, vertAlign, iconTextGap, borderStyle.getStyle(), borderStyle.getThickness(), borderStyle.getTextToBorderGap(), bounds);
		}

	IconTextLayout(NdTextComponent component, String text, Image image, char maskChar, Font font, int horizAlign, int vertAlign, int iconTextGap, Rectangle bounds) {
		fillMask(text, maskChar);
		initLayout(component, maskBuffer.toString(), image, font, horizAlign, vertAlign, iconTextGap, NdTextBorderStyle.getDefaultStyle(), defaultThickness, defaultGap, bounds);
		// Must follow initLayout, because initLayout clears masked.
		masked = true;
		this.maskChar = maskChar;
	}

	IconTextLayout(NdTextComponent component, String text, Image image, char maskChar, Font font, int horizAlign, int vertAlign, int iconTextGap, NdTextBorderStyle borderStyle, Rectangle bounds) {
		fillMask(text, maskChar);
		initLayout(component, maskBuffer.toString(), image, font, horizAlign, vertAlign, iconTextGap, borderStyle.getStyle(), borderStyle.getThickness(), borderStyle.getTextToBorderGap(), bounds);
		masked = true;
		this.maskChar = maskChar;
	}

		Rectangle getTextRect() {
			return new Rectangle(textRect);
		}

		Rectangle getBorderRect() {
			return new Rectangle(borderRect);
		}

		Rectangle getIconRect() {
			return new Rectangle(iconRect);
		}

		Rectangle getBounds() {
			return new Rectangle(bounds);
		}

		Dimension getBoundsSize() {
			return new Dimension(bounds.width, bounds.height);
		}

		FontMetrics getFontMetrics() {
			return fontMetrics;
		}

	int stringWidth(String text) {

		// When masked, measures a mask string of the same length, so the real characters never
		// affect the width.
		if (! masked) {
			return fontMetrics.stringWidth(text);
		}

		else {
			return fontMetrics.stringWidth(maskText(text));
		}

	}

	String maskText(String text) {

		if (! masked) {
			return text;
		}

		else {
			int textLength = text.length();
			int bufferLength = maskBuffer.length();
			String maskedText = null; 

			// The shared buffer only grows. With buffer "***", a five-character text appends two
			// mask characters to give "*****", and a two-character text gets the prefix "**".
			if (bufferLength < textLength) {

				for (int i = bufferLength; i < textLength; i++) {
					maskBuffer.append(maskChar);
				}

				maskedText = maskBuffer.toString();
			}

			else {
				maskedText = (maskBuffer.toString()).substring(0, textLength);
			}

			return maskedText;
		}

	}

	int charsToWidth(int charCount) {

		// Zero means not yet computed. If the font's sample width rounds to zero, it is recomputed
		// on every call.
		if (avgCharWidth == 0) {
			avgCharWidth = computeAvgCharWidth();
		}

		// For example, an average width of 7 and 4 characters gives 28 pixels.
		return charCount * avgCharWidth;
	}

	int widthOfChars(int charCount) {
		return charsToWidth(charCount);
	}
}
