/*
 * Holds the shared UI colors as public static fields, filled once by the static initializer when
 * the class loads. Text colors come from either the text or the window system colors, depending on
 * the toolkit type. controlBright depends on the Java vendor. colorByName maps a fixed set of
 * names to AWT constants or to the custom colors set here. The fields are not final, so any code
 * can replace a color, and later readers see the new value.
 */
package com.quarilix.ui.base;

import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.SystemColor;

public abstract class ColorPalette {
	/**
	 * Field initializers and static blocks run in source order, so this is set before the static
	 * block runs. lighten and BrightControlColor below both read it.
	 */
	public static Color controlColor = SystemColor.control;	
	public static Color controlTextColor = SystemColor.controlText;	

	public static Color textBackground;	
	public static Color textForeground;	
	public static Color controlFace;	
	public static Color grayColor;	
	public static Color controlBright;	
	public static Color selectionBackground;	
	public static Color selectionForeground;	
	public static Color controlLight;	
	public static Color disabledForeground;	
	public static Color redColor;
	public static Color deepBlueColor;
	public static Color lightGrayColor;
	public static Color neutralGray;
	public static Color blueColor;
	public static Color whiteColor;
	public static Color blackColor;
	public static Color tealColor;
	public static Color warningRed;
	public static Color cyanColor;
	public static Color ochreColor;
	public static Color brownColor;
	public static Color darkGreenColor;
	public static Color mediumGreenColor;
	public static Color deepBlue;
	public static Color darkCyanColor;
	public static Color darkRedColor;
	public static Color aquaColor;
	public static Color paleYellowColor;
	public static Color paleGrayColor;
	

	
	static {

		if (NdUtil.getToolkitType() == 1) {
			textBackground = SystemColor.text;
			textForeground = SystemColor.textText;
		} else {
			textBackground = SystemColor.window;
			textForeground = SystemColor.windowText;
		}
		
		// This must follow the textBackground assignment. For vendor types other than
		// JAVA_VENDOR_APPLE it is a control-coloured Color whose brighter() gives textBackground.
		if (NdSystemProperties.getJavaVendorType() != NdSystemProperties.JAVA_VENDOR_APPLE)
			controlBright = new BrightControlColor();
		else
			controlBright = textBackground;
			
		controlFace = SystemColor.control;	
		grayColor = Color.gray;	
		selectionBackground = SystemColor.textHighlight;	
		selectionForeground = SystemColor.textHighlightText;
		
		// For example, a control color of (192,192,192) gives (220,220,220).
		controlLight = lighten(controlColor);	
		disabledForeground = controlTextColor;
		redColor = Color.red;
		blueColor = Color.blue;
		whiteColor = Color.white;
		blackColor = Color.black;
		tealColor = new Color(0,128,128);
		warningRed = Color.red;
		ochreColor = new Color(154,  0,  4);
		brownColor = new Color(128, 64,  0);
		darkGreenColor = new Color(0, 125, 0);
		mediumGreenColor = new Color(90, 170, 4);
		deepBlue = new Color(0, 64, 128);
		darkCyanColor = new Color(0, 81, 81);
		darkRedColor = new Color(153, 0, 0);
		aquaColor = new Color(133, 153, 177);
		paleYellowColor = new Color(255, 255, 128);
		paleGrayColor = new Color(239, 239, 239);
		// Same object as deepBlue, so both names give the same color.
		deepBlueColor = deepBlue;
		neutralGray = Color.gray;
		lightGrayColor = Color.lightGray;
		cyanColor = Color.cyan;
	}
	
	static Color lighten(Color col) {
		// Each channel is multiplied by 1.15, truncated to int and capped at 255, so 230 gives
		// 264, which is capped to 255. Alpha is not carried over, so the result is opaque.
		return new Color(Math.min((int)(col.getRed() * 1.15), 255), Math.min((int)(col.getGreen() * 1.15), 255), Math.min((int) (col.getBlue() * 1.15), 255));
	}

	/**
	 * Uses controlColor's RGB as it stands at construction time, but brighter() returns
	 * textBackground instead of a computed lighter shade.
	 */
	static class BrightControlColor extends Color {

		BrightControlColor() {
			super(controlColor.getRGB());
		}

		public Color brighter() {
			return textBackground;
		}
	}

	/**
	 * Names are matched case-sensitively with equals, so "White" gives null, as does any unknown
	 * name. A null name throws NullPointerException.
	 */
	public static Color colorByName(String name) {
		if (name.equals("white"))
			return Color.white;
		if (name.equals("lightGray"))
			return Color.lightGray;
		if (name.equals("gray"))
			return Color.gray;
		if (name.equals("darkGray"))
			return Color.darkGray;
		if (name.equals("black"))
			return Color.black;
		if (name.equals("red"))
			return Color.red;
		if (name.equals("pink"))
			return Color.pink;
		if (name.equals("orange"))
			return Color.orange;
		if (name.equals("yellow"))
			return Color.yellow;
		if (name.equals("green"))
			return Color.green;
		if (name.equals("magenta"))
			return Color.magenta;
		if (name.equals("cyan"))
			return Color.cyan;
		if (name.equals("blue"))
			return Color.blue;
		if (name.equals("ochre"))
			return ochreColor;
		if (name.equals("brown"))
			return brownColor;
		if (name.equals("darkGreen"))
			return darkGreenColor;
		if (name.equals("mediumGreen"))
			return mediumGreenColor;
		if (name.equals("deepBlue"))
			return deepBlue;
		if (name.equals("darkCyan"))
			return darkCyanColor;
		if (name.equals("darkRed"))
			return darkRedColor;
		if (name.equals("aqua"))
			return aquaColor;

        return null;
	}
}
