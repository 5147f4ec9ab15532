package com.quarilix.ui.fields;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.Transferable;
import java.util.Locale;

/**
 * Provides the base functionality of all fields that use a text component as the UI element.
 */
public abstract class NdTextComponentFieldImpl extends NdFieldImpl {
    public static final String VERSION_ID =
            "$Revision$";
    
  /**
   * The component created as a field part, used in this field as the UI element.
   */
  private NdTextComponent textComponent;

  /**
   * Creates the text component field part.
   */
  private void initTextComponent() {
    // Called from the constructor, so a subclass's createFieldPart runs before that subclass's own
    // fields are initialized.
    NdFieldPart fieldPart = createFieldPart();
    // The factory's part must use an NdTextComponent as its UI, or this cast fails.
    textComponent = (NdTextComponent) fieldPart.getUIImplementation();
    addFieldPart(fieldPart);
    setConfirmerControl(new NdStdConfirmerControl());
  }

  /**
   * Returns the text component created for this field.
   * @return text component field part
   */
  NdTextComponent getTextComponent() {
    return textComponent;
  }


  /**
   * Returns if the field has an unset preferred size.
   * @return false if a number of columns is set, otherwise the parent's result
   */
  @Override
  boolean isPreferredSizeUnset() {
    // A set number of columns counts as a set preferred size.
    boolean unset = super.isPreferredSizeUnset();

    // A column count other than -1 counts as a set preferred size. For example, 20 columns makes
    // this return false even when the parent reports the size as unset.
    if (unset && getColumns() != -1) {
      unset = false;
    }
    return unset;
  }


  /**
   * A default constructor that may be
   * used by subclasses.
   */
  protected NdTextComponentFieldImpl() {
    // Create the component that is used as the UI element.
    initTextComponent();
  }


  /**
   * A factory method to create a new field part.
   * @return the newly created field part.
   */
  protected abstract NdFieldPart createFieldPart();


  /**
   * Sets the enabled state of the field.
   * @param enabled true to enable; false to disable
   */
  public void setEnabled(boolean enabled) {
    // textComponent is null until initTextComponent runs in this class's constructor. Calls made
    // earlier only reach the parent.
    if (textComponent != null) {
      textComponent.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }


  /**
   * Sets the foreground color for the current and new field parts.
   * @param color the color
   */
  public void setForeground(Color color) {
    if (textComponent != null) {
      textComponent.setForeground(color);
    }
    super.setForeground(color);
  }


  /**
   * Sets the background color for the current and new field parts.
   * @param color the color
   */
  public void setBackground(Color color) {
    if (textComponent != null) {
      textComponent.setBackground(color);
    }
    super.setBackground(color);
  }


  /**
   * Sets the font for the component
   * and its parts.
   *
   * @param font the font
   *
   */
  public synchronized void setFont(Font font) {
    if (textComponent != null) {
      textComponent.setFont(font);
    }
    super.setFont(font);

    // Relayout and redraw only happen once a component exists to measure.
    if (textComponent != null) {
      validate();
      redraw();
    }
  }


  /**
   * Sets the locale for the component
   * and its parts.
   *
   * @param locale the locale
   *
   */
  public void setLocale(Locale locale) {
    if (textComponent != null) {
      textComponent.setLocale(locale);
    }
    super.setLocale(locale);
  }


  /**
   * Sets the number of columns of the text component.
   * @param columns number of columns
   */
  public synchronized void setColumns(int columns) {
    // Unlike the setters above, these methods assume construction has finished and the text
    // component exists.
    textComponent.setColumns(columns);
    validate();
    redraw();
  }


  /**
   * Returns the number of columns in use.
   * @return number
   */
  public synchronized int getColumns() {
    return textComponent.getColumns();
  }


  /**
   * Sets the minimum number of columns of the text component.
   * @param columns minimum columns to layout for the preferred size
   */
  public synchronized void setMinimumColumns(int columns) {
    textComponent.setMinimumColumns(columns);
    validate();
    redraw();
  }


  /**
   * Returns the minimum number of columns in use.
   * @return minimum columns
   */
  public synchronized int getMinimumColumns() {
    return textComponent.getMinimumColumns();
  }


  /**
   * Specifies if a text border is used.
   * @param is true if a border is used, false if not
   */
  public synchronized void setTextBorderEnabled(boolean is) {
    textComponent.setTextBorderEnabled(is);
  }


  /**
   * Indicates whether a text border is used.
   * @return true if a border is used, false if not
   */
  public synchronized boolean isTextBorderEnabled() {
    return textComponent.isTextBorderEnabled();
  }


  /**
   * Specifies if a text border is used in focus.
   * @param is true if a border is used, false if not
   */
  public synchronized void setFocusTextBorderEnabled(boolean is) {
    textComponent.setFocusTextBorderEnabled(is);
  }


  /**
   * Indicates whether a text border is used in focus.
   * @return true if a border is used, false if not
   */
  public synchronized boolean isFocusTextBorderEnabled() {
    return textComponent.isFocusTextBorderEnabled();
  }


  /**
   * Specifies if a text border is used when not in focus.
   * @param is true if a border is used, false if not
   */
  public synchronized void setNoFocusTextBorderEnabled(boolean is) {
    textComponent.setNoFocusTextBorderEnabled(is);
  }


  /**
   * Indicates whether a text border is used when not in focus.
   * @return true if a border is used, false if not
   */
  public synchronized boolean isNoFocusTextBorderEnabled() {
    return textComponent.isNoFocusTextBorderEnabled();
  }


  /**
   * Specifies the style properties of a text border, if used.
   * @param style the border style to use
   */
  public synchronized void setTextBorderStyle(NdTextBorderStyle style) {
    // A style change can change the component's size, so layout is redone.
    textComponent.setTextBorderStyle(style);
    // May need to re-layout now that style can effect size.
    validate();
    redraw();
  }


  /**
   * Indicates the style properties of a text border, if used.
   * @return the border style
   */
  public synchronized NdTextBorderStyle getTextBorderStyle() {
    return textComponent.getTextBorderStyle();
  }


  /**
   * Returns the component style used to draw the text.
   * @return the text style
   */
  public synchronized NdTextStyle getTextStyle() {
    return textComponent.getTextStyle();
  }


  /**
   * Sets the style used to draw text.
   * @param style a text style
   */
  public synchronized void setTextStyle(NdTextStyle style) {
    textComponent.setTextStyle(style);
  }


  /**
   * Defines how the text component's contents are aligned.
   *
   * @param contentsAlignment the alignment of the contents
   */
  public synchronized void setContentsAlignment(int contentsAlignment) {
    // An unchanged alignment returns early and avoids a needless relayout.
    if (contentsAlignment == getContentsAlignment()) {
      return;
    }
    textComponent.setContentsAlignment(contentsAlignment);
    // May need to re-layout now that style can effect size.
    validate();
    redraw();
  }


  /**
   * Returns the alignment parameter of the text component contents.
   * @return alignment parameter
   */
  public synchronized int getContentsAlignment() {
    return textComponent.getContentsAlignment();
  }


  /**
   * Sets the placement of the image (icon) relative to the text.
   * @param pos the image placement
   */
  public synchronized void setImagePlacement(int pos) {
    textComponent.setImagePlacement(pos);
    // May need to re-layout now that style can effect size.
    validate();
    redraw();
  }


  /**
   * Returns the placement of the image (icon) relative to the text.
   * @return the image placement
   */
  public synchronized int getImagePlacement() {
    return textComponent.getImagePlacement();
  }


  /**
   * Select the contents of the field.
   */
  public synchronized void selectAll() {
    textComponent.selectAll();
  }


  /**
   * Clear the selection, if any.
   */
  public synchronized void clearSelection() {
    textComponent.clearSelection();
  }


  /**
   * Returns whether there is a text selection.
   * @return if the text component has selected contents
   */
  public boolean isSelected() {
    return textComponent.isSelected();
  }


  /**
   * True only if the UI implementation can be selected.
   * @return True only if the UI implementation can be selected.
   */
  public boolean isSelectable() {
    return textComponent.isSelectable();
  }


  /**
   * Determines if the text in the field can be copied to
   * a Transferable instance.
   * @return can copy
   */
  public boolean canCopyToTransferable() {
    return textComponent.canCopyToTransferable();
  }


  /**
   * Copies the text in the text component
   * to a Transferable instance.
   * @return the data that was copied
   *
   */
  public synchronized Transferable copyToTransferable() {
    return textComponent.copyToTransferable();
  }


  /**
   * Determines if the text in the component can be cut and
   * copied to a Transferable instance.
   * @return can cut
   */
  public boolean canCutToTransferable() {
    return textComponent.canCutToTransferable();
  }


  /**
   * Cuts the text in the text component
   * to a Transferable instance.
   * @return the data that was cut
   *
   */
  public synchronized Transferable cutToTransferable() {
    return textComponent.cutToTransferable();
  }


  /**
   * Determines if data from a Transferable instance can be pasted into
   * this component.
   * @param td If paste is invoked, this data would be pasted.
   * @return can paste
   */
  public boolean canPasteFromTransferable(Transferable td) {
    // All clipboard checks and operations are delegated to the text component.
    return textComponent.canPasteFromTransferable(td);
  }


  /**
   * Pastes the transferable data into this component.
   * @param td Transferable source data used to paste.
   * @return true if the data was pasted
   *
   */
  public synchronized boolean pasteFromTransferable(Transferable td) {
    return textComponent.pasteFromTransferable(td);
  }


  /**
   * Always considered valid.
   * @return always true
   */
  public boolean checkValidity() {
    // Text in this field is never invalid, so invalid-entry processing below does nothing.
    return true;
  }


  /**
   * Not used - there are no invalid states.
   */
  public void processInvalidEntry() {
  }

}
