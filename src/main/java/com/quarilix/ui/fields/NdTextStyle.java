/*
 * Bundles the visual settings of a text component: a font, five colours, an alignment code, an
 * image-placement code and a border style. The no-argument constructor fills these from the
 * platform default font, the system colours and fixed default codes. Font and colours are shared
 * by reference. The border style is cloned on construction, on copy, on set and on get, so no two
 * styles share one. clone goes through the copy constructor.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.Serializable;

public class NdTextStyle
	implements Cloneable, Serializable
{

	public static final String VERSION_ID = "$Revision$";

	private Font font;

	private Color textHighlightBgColor;

	private Color textHighlightColor;

	private Color textBgColor;

	private Color textColor;

	private Color inactiveTextColor;

	private int contentsAlignment;

	private int imagePlacement;

	private NdTextBorderStyle borderStyle;

	public static Font getDefaultFont() {
		return(NdUtil.getDefaultFont());
	}

	public static Color getDefaultTextColor() {
		return(SystemColor.windowText);
	}

	public static Color getDefaultTextBgColor() {
		return(SystemColor.window);
	}

	public static Color getDefaultTextHighlightColor() {
		return(SystemColor.textHighlightText);
	}

	public static Color getDefaultTextHighlightBgColor() {
		return(SystemColor.textHighlight);
	}

	public static Color getDefaultInactiveTextColor() {
		return(SystemColor.textInactiveText);
	}

	public static int getDefaultContentsAlignment() {
		return(1);
	}

	public static int getDefaultImagePlacement() {
		return(3);
	}

	/**
	 * Returns a new border style on every call, so styles built from defaults never share one.
	 */
	public static NdTextBorderStyle getDefaultBorderStyle() {
		return(new NdTextBorderStyle());
	}

	/**
	 * Each field takes the value of its matching static getDefault method.
	 */
	public NdTextStyle() {
		font = getDefaultFont();
		textHighlightBgColor = getDefaultTextHighlightBgColor();
		textHighlightColor = getDefaultTextHighlightColor();
		textBgColor = getDefaultTextBgColor();
		textColor = getDefaultTextColor();
		inactiveTextColor = getDefaultInactiveTextColor();
		contentsAlignment = getDefaultContentsAlignment();
		imagePlacement = getDefaultImagePlacement();
		borderStyle = getDefaultBorderStyle();
	}

	/**
	 * Copy constructor: the font and colour objects are shared, but the border style is cloned. A
	 * source whose borderStyle is null throws NullPointerException.
	 */
	public NdTextStyle(NdTextStyle source) {
		font = source.font;
		textHighlightBgColor = source.textHighlightBgColor;
		textHighlightColor = source.textHighlightColor;
		textBgColor = source.textBgColor;
		textColor = source.textColor;
		inactiveTextColor = source.inactiveTextColor;
		contentsAlignment = source.contentsAlignment;
		imagePlacement = source.imagePlacement;
		borderStyle = (NdTextBorderStyle) source.borderStyle.clone();
	}

	/**
	 * There is no parameter for the inactive text colour; it always takes the system default. The
	 * parameter order differs from the order of assignment, with textColor before textBgColor.
	 * borderStyle is cloned, so it must not be null.
	 */
	public NdTextStyle(
		Font font, Color textColor, Color textBgColor,
		Color textHighlightColor, Color textHighlightBgColor,
		int contentsAlignment, int imagePlacement,
		NdTextBorderStyle borderStyle)
	{
		this.font = font;
		this.textHighlightBgColor = textHighlightBgColor;
		this.textHighlightColor = textHighlightColor;
		this.textBgColor = textBgColor;
		this.textColor = textColor;
		this.inactiveTextColor = getDefaultInactiveTextColor();
		this.contentsAlignment = contentsAlignment;
		this.imagePlacement = imagePlacement;
		this.borderStyle = (NdTextBorderStyle) borderStyle.clone();
	}

	public Object clone() {
		return(new NdTextStyle(this));
	}

	public Font getFont() {
		return(font);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getTextHighlightBgColor() {
		return(textHighlightBgColor);
	}

	public void setTextHighlightBgColor(Color textHighlightBgColor) {
		this.textHighlightBgColor = textHighlightBgColor;
	}

	public Color getTextHighlightColor() {
		return(textHighlightColor);
	}

	public void setTextHighlightColor(Color textHighlightColor) {
		this.textHighlightColor = textHighlightColor;
	}

	public Color getTextBgColor() {
		return(textBgColor);
	}

	public void setTextBgColor(Color textBgColor) {
		this.textBgColor = textBgColor;
	}

	public Color getTextColor() {
		return(textColor);
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getInactiveTextColor() {
		return(inactiveTextColor);
	}

	public void setInactiveTextColor(Color inactiveTextColor) {
		this.inactiveTextColor = inactiveTextColor;
	}

	public void setContentsAlignment(int contentsAlignment) {
		this.contentsAlignment = contentsAlignment;
	}

	public int getContentsAlignment() {
		return(contentsAlignment);
	}

	public void setImagePlacement(int imagePlacement) {
		this.imagePlacement = imagePlacement;
	}

	public int getImagePlacement() {
		return(imagePlacement);
	}

	/**
	 * Stores a clone, so later changes to the caller's object do not reach this style; a null
	 * argument throws NullPointerException.
	 */
	public void setBorderStyle(NdTextBorderStyle borderStyle) {
		this.borderStyle = (NdTextBorderStyle) borderStyle.clone();
	}

	/**
	 * Returns a clone, so editing the result changes nothing here. To change the border, edit the
	 * result and pass it to setBorderStyle.
	 */
	public NdTextBorderStyle getBorderStyle() {
		return((NdTextBorderStyle)borderStyle.clone());
	}

}
