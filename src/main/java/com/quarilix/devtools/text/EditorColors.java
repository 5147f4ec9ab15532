/*
 * Holds the shared colour palette for the editor's tag painters as mutable public statics, which
 * can be reassigned at run time. Some entries are copied from others when the class initialises,
 * such as frame from border and caret from focusBackground. Those copies keep the earlier value if
 * the source field is reassigned later.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.RuleResourceBase;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JTextArea;

public abstract class EditorColors {

	/** Light tint colors */
	private static final Color redTint = new Color(255, 160, 160);
	private static final Color greenTint = new Color(160, 255, 160);
	private static final Color blueTint = new Color(160, 160, 255);
	private static final Color yellowTint = new Color(255, 255, 160);
	private static final Color magentaTint = new Color(255, 160, 255);
	private static final Color cyanTint = new Color(160, 255, 255);

	public final static Color blackText = Color.black;

	public static Color foreground = SystemColor.black;
	public static Color lightYellow = yellowTint;
	public static Color disabledText = SystemColor.gray;

	public static Color background = SystemColor.white;
	/**
	 * Reads RuleResourceBase's static colours during class initialisation, as brightFrame,
	 * accentColor and darkFrame also do.
	 */
	public static Color buttonColor = RuleResourceBase.darkRedColor;
	public static Color pressedBorder = SystemColor.black;
	public static Color border = SystemColor.black;
	/**
	 * Set from lightYellow, which is yellowTint at this point, so focusBackground, caret and
	 * warningBackground all start as that tint.
	 */
	public static Color focusBackground = lightYellow;

	public static Color labelText = SystemColor.black;
	public static Color validBackground = greenTint;
	public static Color frame = border;
	public static Color caret = focusBackground;

	public static Color selectionText = SystemColor.white;
	public static Color linkBlue = new Color(66, 105, 165);
	public static Color selectionForeground = foreground;

	public static Color warningBackground = lightYellow;
	public static Color errorText = SystemColor.black;
	public static Color okBackground = greenTint;

	public static Color inactiveText = SystemColor.black;
	public static Color hoverColor = cyanTint;
	public static Color separator = SystemColor.black;

	public static Color highlightYellow = new Color(255, 214, 99);

	public static Color brightFrame = RuleResourceBase.controlColor.brighter();
	public static Color accentColor = RuleResourceBase.controlLight;

	static public Color systemSelection = Color.black;
	/**
	 * Creates a JTextArea during class initialisation just to read the look and feel's selection
	 * colour. Swing must be usable when this class is first loaded, and selectionDark is derived
	 * from that colour.
	 */
	public static Color selectionBackground = new JTextArea().getSelectionColor();
	public static Color selectionDark = selectionBackground.darker();

	public static Color darkFrame = RuleResourceBase.controlColor.darker();
	// Outline of a tag shape, as the other tag painters draw it: pressed border when selected.
	public static Color selectedOutline = pressedBorder;
	/**
	 * Starts as disabledText, which is grey, and is the unselected counterpart to selectedOutline.
	 */
	public static Color outline = disabledText;

}
