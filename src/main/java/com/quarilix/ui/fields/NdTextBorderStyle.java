package com.quarilix.ui.fields;

import java.awt.Color;
import java.io.Serializable;

/**
 * Represents the style properties of a text border.
 */
public class NdTextBorderStyle implements Cloneable, Serializable {
    public static final String VERSION_ID =
            "$Revision$";


// Class constants +++++++++++++++++++++++++++++++++++++++++++++++++++++++
  private static final Color defaultColor = NdTextStyle.getDefaultTextColor();
  /**
   * The default thickness and text-to-border gap are each 1 pixel.
   */
  private static final int   defaultThickness = 1;
  private static final int   defaultTextToBorderGap = 1;

// Class methods +++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * Returns the world-wide default text border color
   * used by instances of this class.
   * <p>The default text border color at the time
   * this class is loaded is the current default text color.</p>
   */
  public static Color getDefaultColor() {
    // The color is captured once when the class loads. Later changes to the default text color do
    // not affect it.
    return defaultColor;
  }

  /**
   * Returns the world-wide default text border thickness
   * used by instances of this class.
   * <p>The default text border thickness is 1 pixel.</p>
   */
  public static int getDefaultThickness() {
    return defaultThickness;
  }

  /**
   * Returns the world-wide default style of a text border
   * used by instances of this class.
   */
  public static int getDefaultStyle() {
    // The default style is 0, returned directly rather than from a field.
    return 0;
  }

  /**
   * Returns the world-wide default gap between a text border
   * and the text it surrounds.
   * <p>The default gap between a text border
   * and the text it surrounds is 1 pixel.</p>
   */
  public static int getDefaultTextToBorderGap() {
    return defaultTextToBorderGap;
  }

// Private instance variables ++++++++++++++++++++++++++++++++++++++++++++
  /**
   * The color (line color) of the style.
   */
  private Color color;
  /**
   * The thickness (width) in pixels.
   */
  private int thickness;
  /**
   * The style of the text border.
   */
  private int style;
  /**
   * The gap between a text border and the text it surrounds.
   */
  private int textToBorderGap;

// Constructors ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Constructs a NdTextBorderStyle which is a copy of the class default values.
   */
  public NdTextBorderStyle() {
    // Each new instance starts from the class defaults.
    color = getDefaultColor();
    thickness = getDefaultThickness();
    style = getDefaultStyle();
    textToBorderGap = getDefaultTextToBorderGap();
  }
  /**
   * Constructs a NdTextBorderStyle by copying the values
   * from the supplied text border style.
   */
  public NdTextBorderStyle(NdTextBorderStyle style) {
    // A null source throws NullPointerException. The color reference is copied, not the Color
    // object.
    this.color = style.color;
    this.thickness = style.thickness;
    this.style = style.style;
    this.textToBorderGap = style.textToBorderGap;
  }

  /**
   * Constructs a NdTextBorderStyle with the given parameter values.
   */
  public NdTextBorderStyle(int style, int thickness, int textToBorderGap,
      Color color) {
    // Note that the parameter order (style, thickness, gap, color) differs from the field order.
    // No value is range-checked, and the color may be null.
    this.color = color;
    this.thickness = thickness;
    this.style = style;
    this.textToBorderGap = textToBorderGap;
  }


// Public Methods ++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Returns a newly constructed NdTextBorderStyle
   * instance with the same values.
   * <p>The returned object is a copy of this object.</p>
   * @return an object which is a clone of this object
   */
  public Object clone() {
    // super.clone is not called, so a subclass inherits a clone that returns a plain
    // NdTextBorderStyle.
    return new NdTextBorderStyle(this);
  }


  /**
   * Returns the color (i.e. the line color) of the text border.
   *
   * @return the color
   *
   * @see Color
   * @see #setColor setColor
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color (i.e. the line color) of the text border.
   *
   * @param color The color to set for the text border.
   *
   * @see Color
   * @see #getColor getColor
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Returns the thickness (i.e. the width in pixels) of the text border.
   *
   * @return the thickness
   *
   * @see #setThickness setThickness
   */
  public int getThickness() {
    return thickness;
  }

  /**
   * Sets the thickness (i.e. the width in pixels) of the text border.
   *
   * @param thickness The thickness to use.
   *
   * @see #getThickness getThickness
   */
  public void setThickness(int thickness) {
    // Any int is stored, including zero or negative values.
    this.thickness = thickness;
  }

  /**
   * Returns the style of the text border.
   *
   * @return the style
   *
   * @see #setStyle setStyle
   */
  public int getStyle() {
    return style;
  }

  /**
   * Sets the style of the text border.
   *
   * @param style the border style
   *
   * @see #getStyle getStyle
   */
  public void setStyle(int style) {
    this.style = style;
  }

  /**
   * Returns the gap (in pixels) between the text border
   * and the text it surrounds.
   *
   * @return the value
   *
   * @see #setTextToBorderGap setTextToBorderGap
   */
  public int getTextToBorderGap() {
    return textToBorderGap;
  }

  /**
   * Sets the gap (in pixels) between the text border and the text it
   * surrounds.
   *
   * @param gap the gap to apply
   *
   * @see #getTextToBorderGap getTextToBorderGap
   */
  public void setTextToBorderGap(int gap) {
    this.textToBorderGap = gap;
  }

}
