package com.quarilix.ui.fields;

import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.Serializable;

/**
 * NdFieldStyle is a container class used to group together all the information necessary
 * for an NdComponent to appear as a field.
 */
public class NdFieldStyle implements Cloneable, Serializable {
  /**
   * Version id for persistence.
   */
  public final static String VERSION_ID = "$Revision$";

// Constants
/** default border style */
  private final static int DEFAULT_BORDER_STYLE = 6;
/** default border thickness */
  private final static int DEFAULT_BORDER_THICKNESS = 2;
/** default panel border style */
  private final static int DEFAULT_PANEL_BORDER_STYLE = 0;
/** default panel border thickness */
  private final static int DEFAULT_PANEL_BORDER_THICKNESS = 0;
/** default panel margin, in pixels, for entire top, left, bottom, and right sides */
  private final static int DEFAULT_PANEL_ZERO_MARGIN = 0;
/** default panel margin width, in pixels, of top, left, bottom, and right sides */
  private final static int DEFAULT_PANEL_MARGIN_WIDTH = 2;

// Instance Variables
  private Color fBackgroundColor;
  private Color fForegroundColor;
  private Color fBorderColor;
  private int fBorderThickness;
  private int fBorderStyle;
  private Insets fInnerMargin;
  private Color fFieldPartsPanelBgColor;  
  private Color fFieldPartsPanelBorderColor;
  private int fFieldPartsPanelBorderThickness;
  private int fFieldPartsPanelBorderStyle;
  private Insets fFieldPartsPanelInnerMargin;

//
// public class functions
//
  
  public static Color getDefaultBackgroundColor()
  {                                    
    // SystemColor defaults follow the platform's desktop colors.
    return SystemColor.control;
  }

  public static Color getDefaultForegroundColor()
  {
    return SystemColor.controlText;
  }

  public static Color getDefaultBorderColor()
  {
    return SystemColor.control;
  }

  public static int getDefaultBorderStyle()
  {
    return DEFAULT_BORDER_STYLE;
  }

  public static int getDefaultBorderThickness()
  {
    return DEFAULT_BORDER_THICKNESS;
  }
  
  public static Insets getDefaultInnerMargin()
  {
    // A new Insets is built on every call because Insets is mutable and a shared default could be
    // altered by callers.
    return new Insets(DEFAULT_PANEL_ZERO_MARGIN, DEFAULT_PANEL_ZERO_MARGIN, 
                  DEFAULT_PANEL_ZERO_MARGIN, DEFAULT_PANEL_ZERO_MARGIN);
  }

  public static Color getDefaultFieldPartsPanelBgColor()
  {
    return NdTextStyle.getDefaultTextBgColor();
  }

  public static Color getDefaultFieldPartsPanelBorderColor()
  {
    return SystemColor.control;
  }

  public static int getDefaultFieldPartsPanelBorderStyle()
  {
    return DEFAULT_PANEL_BORDER_STYLE;
  }

  public static int getDefaultFieldPartsPanelBorderThickness()
  {
    return DEFAULT_PANEL_BORDER_THICKNESS;
  }

  public static Insets getDefaultFieldPartsPanelInnerMargin()
  {
    return new Insets(DEFAULT_PANEL_MARGIN_WIDTH, DEFAULT_PANEL_MARGIN_WIDTH,
                  DEFAULT_PANEL_MARGIN_WIDTH, DEFAULT_PANEL_MARGIN_WIDTH);
  }

  /**
   * Every member gets its default; the parts panel background comes from NdTextStyle's default
   * text background.
   */
  public NdFieldStyle() {
                          
    // set non-color data members to default values                                  
    fBorderThickness = getDefaultBorderThickness();
    fInnerMargin = getDefaultInnerMargin();
    fBorderStyle = getDefaultBorderStyle();
    fBorderColor = getDefaultBorderColor();
    fFieldPartsPanelBgColor = getDefaultFieldPartsPanelBgColor();
    fFieldPartsPanelBorderThickness = getDefaultFieldPartsPanelBorderThickness();
    fFieldPartsPanelInnerMargin = getDefaultFieldPartsPanelInnerMargin();
    fFieldPartsPanelBorderStyle = getDefaultFieldPartsPanelBorderStyle();
    fFieldPartsPanelBorderColor = getDefaultFieldPartsPanelBorderColor();
    
    fBackgroundColor = getDefaultBackgroundColor();
    fForegroundColor = getDefaultForegroundColor();
  }
  
  /**
   * Colors are shared because Color is immutable; both Insets are cloned because Insets is
   * mutable. A null argument or null margin throws NullPointerException.
   */
  public NdFieldStyle(NdFieldStyle fieldStyle) {
    // set data members to values of supplied field style
    
    fBackgroundColor = fieldStyle.fBackgroundColor;
    fForegroundColor = fieldStyle.fForegroundColor;
    fBorderThickness = fieldStyle.fBorderThickness;
    fInnerMargin = (Insets)fieldStyle.fInnerMargin.clone();
    fBorderStyle = fieldStyle.fBorderStyle;
    fBorderColor = fieldStyle.fBorderColor;
    fFieldPartsPanelBgColor = fieldStyle.fFieldPartsPanelBgColor;
    fFieldPartsPanelBorderThickness = fieldStyle.fFieldPartsPanelBorderThickness;
    fFieldPartsPanelInnerMargin = (Insets)fieldStyle.fFieldPartsPanelInnerMargin.clone();
    fFieldPartsPanelBorderStyle = fieldStyle.fFieldPartsPanelBorderStyle;
    fFieldPartsPanelBorderColor = fieldStyle.fFieldPartsPanelBorderColor;
  }
  
  /**
   * Built with the copy constructor rather than super.clone(), so the clone gets its own Insets.
   */
  public Object clone() {
    return new NdFieldStyle(this);
  }

  public Color getBackgroundColor() {
    return fBackgroundColor;
  }
  
  public void setBackgroundColor(Color backgroundColor) {
    fBackgroundColor = backgroundColor;
  }

  public Color getForegroundColor() {
    return fForegroundColor;
  }
  
  public void setForegroundColor(Color foregroundColor) {
    fForegroundColor = foregroundColor;
  }

  public Color getBorderColor() {
    return fBorderColor;
  }
  
  public void setBorderColor(Color color) {
    fBorderColor = color;
  }

  public void setBorderStyle(int borderStyle) {
    fBorderStyle = borderStyle;
  }

  public int getBorderStyle() {
    return fBorderStyle;
  }

 /** 
  * Set the border thickness used to render this field.
  */
  public void setBorderThickness(int thickness) {
    fBorderThickness = thickness;
  }

 /**
  * Get the border thickness used to render this field.
  */
  public int getBorderThickness() {
    return fBorderThickness;
  }

  /**
   * Set the inner margins around the contents of this field.
   */
  public void setInnerMargin(Insets margin) {
    // Stored as a copy so later changes to the caller's Insets do not reach this style; null
    // throws.
    fInnerMargin = (Insets)margin.clone();
  }

  /**
   * Return the inner margins around the contents of this field.
   */
  public Insets getInnerMargin() {
    // Returns a copy; modifying it does not change the style.
    return (Insets)fInnerMargin.clone();
  }
  
  public Color getFieldPartsPanelBgColor() {
    return fFieldPartsPanelBgColor;
  }

  public void setFieldPartsPanelBgColor(Color fieldPartsPanelBgColor) {
    fFieldPartsPanelBgColor = fieldPartsPanelBgColor;
  }  
  
  public Color getFieldPartsPanelBorderColor() {
    return fFieldPartsPanelBorderColor;
  }

  public void setFieldPartsPanelBorderColor(Color fieldPartsPanelBorderColor) {
    fFieldPartsPanelBorderColor = fieldPartsPanelBorderColor;
  }
  
  public void setFieldPartsPanelBorderStyle(int fieldPartsPanelBorderStyle)
  {
    fFieldPartsPanelBorderStyle = fieldPartsPanelBorderStyle;
  }
  
  public int getFieldPartsPanelBorderStyle()
  {
    return fFieldPartsPanelBorderStyle;
  }
  
 /** 
  * Set the border thickness used to render the fieldParts panel of this component.
  */
  public void setFieldPartsPanelBorderThickness(int thickness) {
    fFieldPartsPanelBorderThickness = thickness;
  }

 /**
  * Get the border thickness used to render the fieldParts panel of this component.
  */
  public int getFieldPartsPanelBorderThickness() {
    return fFieldPartsPanelBorderThickness;
  }

  public void setFieldPartsPanelInnerMargin(Insets margin)
  {
    // Copied like the inner margin; null throws.
    fFieldPartsPanelInnerMargin = (Insets)margin.clone();
  }

  public Insets getFieldPartsPanelInnerMargin()
  {
    return (Insets)fFieldPartsPanelInnerMargin.clone();
  }

  /**
   * Only the background, parts panel background, parts panel thickness and parts panel margin come
   * from arguments. Border thickness, style, color and inner margin, plus parts panel border style
   * and color, take defaults. The margin is copied, so null throws.
   */
  public NdFieldStyle(Color backgroundColor, Color fieldPartsPanelBgColor,
                              int fieldPartsPanelBorderThickness, Insets fieldPartsPanelInnerMargin) {

    fBackgroundColor = backgroundColor;                                

    // set non-color data members to default values                                  
    fBorderThickness = getDefaultBorderThickness();
    fInnerMargin = getDefaultInnerMargin();
    fBorderStyle = getDefaultBorderStyle();
    fBorderColor = getDefaultBorderColor();

    fFieldPartsPanelBgColor = fieldPartsPanelBgColor;
    fFieldPartsPanelBorderThickness = fieldPartsPanelBorderThickness;
    fFieldPartsPanelInnerMargin = (Insets)fieldPartsPanelInnerMargin.clone();
    fFieldPartsPanelBorderStyle = getDefaultFieldPartsPanelBorderStyle();
    fFieldPartsPanelBorderColor = getDefaultFieldPartsPanelBorderColor();
    fForegroundColor = getDefaultForegroundColor();
  }
}
