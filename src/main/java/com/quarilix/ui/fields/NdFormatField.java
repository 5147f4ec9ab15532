/*
 * A field whose value is parsed and formatted through a FormattedFieldBase, which also builds the
 * field parts. setFieldPartFormatter must be called before values, styles or default widths are
 * used, because those methods go through fFormatter. The field can itself be a part inside another
 * field. While nested, setField strips its borders, margins, confirmer control and editor button,
 * and restores them when it is detached. Value, selection, size, key and focus notifications are
 * passed on to the outer field. After each confirm, a listener re-applies the value when its
 * formatted text differs from the text the parts show.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdTransferableContainer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Format;
import java.util.Locale;

public abstract class NdFormatField extends NdFieldImpl implements NdFieldPart
{
  /**
   * Version id for persistence.
   */
  public final static String VERSION_ID = "$Revision$";

  /**
   * Private copy of the format; readObject replaces it with NdDecimalFieldPart.cloneFormat applied
   * for the current locale.
   */
  private Format fFormat;
  private FormattedFieldBase fFormatter;

  private NdTextStyle fTextStyle = new NdTextStyle();
  private NdField fField;
  private int fID;
  
  /**
   * Values saved when the field is nested, put back by setField(null).
   */
  private NdConfirmerControl fSavedConfirmerControl;
  private NdFieldStyle fSavedFieldStyle;
  private boolean fSavedButtonAlwaysHidden;
  
//
// inner classes
//
  
  static class OwnerConfirmListener implements NdConfirmableListener, Serializable
  {
    /**
     * The field that registered this listener; canceling does nothing, and confirming calls
     * refreshValueIfChanged on it.
     */
    private NdFormatField fOwner;

    public OwnerConfirmListener(NdFormatField owner)
    {
      super();
      fOwner = owner;
    }
    
    public void confirmableCanceled(NdConfirmableEvent e)
    {
    }
    
    public void confirmableConfirmed(NdConfirmableEvent e)
    {
      fOwner.refreshValueIfChanged();
    }
  }
  
//
// private functions
//

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    fFormat = NdDecimalFieldPart.cloneFormat(fFormat, getLocale());
  }
  
  void invalidateAndValidate()
  {
    // When nested, it only marks this component invalid and lets the outer field handle the size
    // change; otherwise the inherited behavior applies.
    NdField field = getField();
    if (field != null)
    {
      invalidate();
      field.fieldPartSizeChanged(this);
    }
    else
      super.invalidateAndValidate();
  }
  
//
// friends
//
  
  // re-applies the unconfirmed value when its formatted form differs from the current text
  void refreshValueIfChanged()
  {
    // Formats the unconfirmed object back into part values and joins them with
    // createFieldStringValue. If that text differs from the unconfirmed string, setObjectValue
    // rewrites the parts in formatted form. When the two match, nothing is set and no extra change
    // notifications are sent.
    Object objValue = getUnconfirmedObjectValue();
    String fieldPartStrValue = NdFieldImpl.createFieldStringValue(fFormatter.toPartValues(objValue));
    if (!getUnconfirmedStringValue().equals(fieldPartStrValue))
      setObjectValue(objValue);
  }
  
//
// protected functions
//
    
  protected synchronized Object createFieldValue(final NdFieldPartValue fieldPartValues[])
  {
    Object objectValue = null;

    // The last exception is cleared first, so a null result with no recorded exception came from
    // the formatter itself, while a recorded exception means parsing threw. Any Exception is
    // caught here and not rethrown.
    setLastCreateValueException(null);
    try
    {
      objectValue = fFormatter.parseValues(fieldPartValues);
    }
    catch (Exception e)
    {
      setLastCreateValueException(e);
    }
    
    return objectValue;
  }

  protected synchronized NdFieldPartValue[] createFieldPartValues(Object objectValue)
  {
    return fFormatter.toPartValues(objectValue);
  }

  protected synchronized void setUnconfirmedObjectValue(Object objectValue)
  {
    // After the inherited update, the outer field, if any, is told that this part's value changed.
    super.setUnconfirmedObjectValue(objectValue);
    
    NdField field = getField();
    if (field != null)
      field.fieldPartValueChanged(this);
  }

/**
 * Sets the format used to interpret the value of this field.
 * When this method is invoked, the field parts of this 
 * NdFormatField are replaced.
 * @param format the new format used to interpret this field
 * @param locale the locale of the associated format
 */
protected void setFormat(Format format, Locale locale) {
  // The stored format is a clone, while the formatter receives the caller's instance. The new
  // parts are built and customized before the old ones are removed, and they are then added in the
  // order rebuildParts returns them.
  fFormat = (Format)format.clone();
  setLocale(locale);
  fFormatter.configure(format, locale);

  NdFieldPart fieldParts[] = fFormatter.rebuildParts();
  customizeFieldPartAttributes(fieldParts);
  removeAllFieldParts();
  for (NdFieldPart fieldPart : fieldParts)
    addFieldPart(fieldPart);
}


/**
 * Return the format used to interpret this field.
 * @return Format
 */
protected Format getFormat() {
  return fFormat;
}

protected synchronized void setFieldPartFormatter(FormattedFieldBase fieldPartFormatter)
{
  fFormatter = fieldPartFormatter;
  // Replacing the formatter also rebuilds every part from the formatter's format and locale
  // through setFormat.
  setFormat(fFormatter.getFormat(), fFormatter.getLocale());
}

protected FormattedFieldBase getFieldPartFormatter()
{
  return fFormatter;
}

/**
 * Hook that setFormat calls with the newly built parts before they are added; it does nothing
 * here.
 */
protected void customizeFieldPartAttributes(NdFieldPart fieldParts[])
{
}

protected NdFormatField()
{
  super();
  
  // The font comes from the default NdTextStyle created in the field declaration. No formatter
  // exists yet at this point.
  super.setFont(fTextStyle.getFont());
  // Confirmation events on this field trigger refreshValueIfChanged on the same instance.
  addNdConfirmableListener(new OwnerConfirmListener(this));
}

public synchronized NdTextStyle getTextStyle()
{
  NdTextStyle rv = null;
  // Returns a clone, so changes to it do not affect this field; the result is null only if
  // fTextStyle is null.
  if (fTextStyle != null)
    rv = (NdTextStyle)fTextStyle.clone();

  return rv;
}

public synchronized void setTextStyle(NdTextStyle textStyle)
{
  // The stored style is a clone of the argument, and it is applied only to parts that already
  // exist. setDefaultTextStyle sends the style to the formatter instead.
  fTextStyle = (NdTextStyle)textStyle.clone();

  // set style of pre-existing fieldParts
  int fieldPartCount = getFieldPartCount();
  if (fieldPartCount > 0)
  {
    NdFieldPart fieldParts[] = getFieldParts();
    for (int index = 0; index < fieldPartCount; index++)
      FormattedFieldBase.applyTextStyle(fieldParts[index], fTextStyle);
  }
}
  
public synchronized void setDefaultTextStyle(NdTextStyle textStyle)
{
  fFormatter.setTextStyle(textStyle);
}

/**
 * Return the default text style of the field part formatter.
 * @return NdTextStyle
*/
public NdTextStyle getDefaultTextStyle() {
  return fFormatter.getTextStyleCopy();
}

  public synchronized void setFont(Font font)
  {
    // The font is set on this component, recorded in fTextStyle, and pushed to the component of
    // each existing part.
    super.setFont(font);
    fTextStyle.setFont(font);
    
    // set font of preexisting fieldParts
    int fieldPartCount = getFieldPartCount();
    if (fieldPartCount > 0)
    {
      NdFieldPart fieldParts[] = getFieldParts();
      for (int index = 0; index < fieldPartCount; index++)
        fieldParts[index].getUIImplementation().setFont(font);
    }
  }

  public synchronized void setEditablePartsMinimumWidth(int minimumChars)
  {
    // set minwidth of preexisting fieldParts
    int fieldPartCount = getFieldPartCount();
    // Applies only to existing parts; setEditablePartsDefaultMinimumWidth stores the value in the
    // formatter instead.
    if (fieldPartCount > 0)
    {
      NdFieldPart fieldParts[] = getFieldParts();
      for (int index = 0; index < fieldPartCount; index++)
        FormattedFieldBase.applyMinimumWidth(fieldParts[index], minimumChars);
    }
  }

  public synchronized void setEditablePartsDefaultMinimumWidth(int minimumChars)
  {
    fFormatter.setMinimumWidth(minimumChars);
  }
  
  public int getEditablePartsDefaultMinimumWidth()
  {
    return fFormatter.getMinimumWidth();
  }

//
// public functions
//

  //
  // NdFieldPartListener functions
  //

  public void fieldPartValueChanged(NdFieldPart fieldPart)
  {
    // The inherited handling runs first, and then the change is reported to the outer field as a
    // change of this part.
    super.fieldPartValueChanged(fieldPart);
    
    NdField field = getField();
    if (field != null)
      field.fieldPartValueChanged(this);
  }
  
  public void fieldPartSelectionChanged(NdFieldPart fieldPart)
  {
    super.fieldPartSelectionChanged(fieldPart);
    
    NdField field = getField();
    if (field != null)
      field.fieldPartSelectionChanged(this);
  }

  public void processFieldPartKeyEvent(NdFieldPart fieldPart, KeyEvent event)
  {
    // When nested and enabled, handlers run in this order: focus traversal, selection keys,
    // clipboard keys. Each stops once the event is consumed. Unconsumed events, and all events
    // while disabled, then go to the outer field as coming from this part. Without an outer field,
    // the inherited handling is used.
    NdField field = getField();
    if (field != null)
    {
      if (isEnabled())
      {
        handleFocusTraversal(event);
        if (event.isConsumed())
          return;
        
        NdFieldPartProxy.dispatchSelectableKeyEvent(fieldPart, event);
        if (event.isConsumed())
          return;

        // The system clipboard is looked up on each key event rather than kept.
        NdFieldPartProxy.dispatchTransferableKeyEvent(fieldPart, NdToolkit.getSystemClipboard(getToolkit()), event);
        if (event.isConsumed())
          return;
      }
      
      field.processFieldPartKeyEvent(this, event);
    }
    else
      super.processFieldPartKeyEvent(fieldPart, event);
  }
  
  public void processFieldPartFocusEvent(NdFieldPart fieldPart, FocusEvent event)
  {
    super.processFieldPartFocusEvent(fieldPart, event);

    // The enabled state and editor availability are read under this object's lock, but the outer
    // field is called after the block, so the lock is not held during those calls. When disabled,
    // the method returns after the inherited handling.
    NdField field = null;
    boolean available = false;
    synchronized(this)
    {
      if (!isEnabled())
        return;

      field = getField();
      if (field != null)
        available = isFieldEditorControlAvailable();
    }
    
    if (field != null)
    {
      field.setFieldEditorControlAvailable(this, available);
      field.processFieldPartFocusEvent(this, event);
    }
  }

  //
  // NdComponent functions
  //

  /**
   * Returns the minimum size of this component.
   * @see java.awt.Component#getMinimumSize
   */
  public synchronized Dimension getMinimumSize()
  {
    Dimension retVal = null;
    NdField field = getField();
    // When nested, the minimum and maximum sizes both equal the preferred size, so the outer
    // layout keeps this part at its preferred size.
    if (field != null)
      retVal = getUIImplementation().getPreferredSize();
    else
      retVal = super.getMinimumSize();
    
    return retVal;
  }
  
  /**
   * Returns the maximum size of this component.
   * @see java.awt.Component#getMaximumSize
   */
  public synchronized Dimension getMaximumSize()
  {
    Dimension retVal = null;
    NdField field = getField();
    if (field != null)
      retVal = getUIImplementation().getPreferredSize();
    else
      retVal = super.getMaximumSize();
    
    return retVal;
  }
  
  //
  // NdFieldPart functions
  //

  public NdField getField()
  {
    return fField;
  }
  
  public synchronized void setField(NdField field)
  {
    // Only a change of field has any effect. Attaching saves the confirmer control, the button
    // setting and the style, then applies a style clone with zero border thicknesses and zero
    // inner margins. Detaching puts the saved values back in the reverse order.
    if (fField != field)
    {    
      fField = field;
      
      if (fField != null)
      {
        fSavedConfirmerControl = getConfirmerControl();
        setConfirmerControl(null);

        fSavedButtonAlwaysHidden = isFieldEditorControlButtonAlwaysHidden();
        setFieldEditorControlButtonAlwaysHidden(true);
        
        fSavedFieldStyle = getStyle();
        // The zeroed settings go on a clone, so the object kept for restoring is not altered.
        NdFieldStyle newFieldStyle = (NdFieldStyle)fSavedFieldStyle.clone();
        newFieldStyle.setBorderThickness(0);
        newFieldStyle.setFieldPartsPanelBorderThickness(0);
        Insets newInnerMargin = new Insets(0, 0, 0, 0);
        newFieldStyle.setInnerMargin(newInnerMargin);
        newFieldStyle.setFieldPartsPanelInnerMargin(newInnerMargin);
        setStyle(newFieldStyle);
      }
      else
      {
        setStyle(fSavedFieldStyle);

        setFieldEditorControlButtonAlwaysHidden(fSavedButtonAlwaysHidden);
        
        setConfirmerControl(fSavedConfirmerControl);
      }
    }
  }
  
  public Component getUIImplementation()
  {
    // The field is its own component.
    return this;
  }

  public int getID()
  {
    return fID;
  }
  
  public synchronized void setID(int id)
  {
    fID = id;
  }

  public boolean canCopyToTransferable()
  {
    return isSelected();                                               
  }
  
  public synchronized Transferable copyToTransferable()
  {
    CloneableSelection selection = null;
    if (canCopyToTransferable())
    {
      // Copies the whole field value, wrapped in FieldValue; the result is null when the field is
      // not selected.
      selection = new CloneableSelection(new FieldValue(getFieldPartValue()));
    }
    return selection;
  }
  
  public synchronized boolean canCutToTransferable()
  {
    boolean retVal = false;
    // True only when the field is editable, selected, and at least one transferable part can cut;
    // false when getTransferableParts returns an empty array.
    if (isEditable() && isSelected())
    {
      NdTransferableContainer transferableParts[] = getTransferableParts();
      for (NdTransferableContainer transferablePart :transferableParts)
      {
        if (transferablePart.canCutToTransferable())
        {
          retVal = true;
          break;
        }
      }
    }

    return retVal;
  }

  public synchronized Transferable cutToTransferable()
  {
    CloneableSelection selection = null;
    if (isEditable() && isSelected())
    {
      NdTransferableContainer transferableParts[] = getTransferableParts();
      int transferablePartsCount = transferableParts.length;
      if (transferablePartsCount > 0)
      {
        // The selection flags inherited from NdFieldImpl are reset around the loop. If
        // selectionChanged is set by the end, clearSelectionExcept(null, true) runs once, after
        // all parts are cut.
        selectionChanged = false;
        updatingSelection = true;
        // Built before any part is cut, so it holds the value as it stood before cutting.
        CloneableSelection cutSelection = new CloneableSelection(new FieldValue(getFieldPartValue()));
        boolean transferableObtained = false; // transferable copy obtained from at least one field part
        for (int index = 0; index < transferablePartsCount; index++)
        {
          if (transferableParts[index].cutToTransferable() != null)
            transferableObtained = true;
        }
        
        // Returned only when at least one part gave a non-null transferable; otherwise the result
        // is null even though every part was asked to cut.
        if (transferableObtained)
          selection = cutSelection;
        
        updatingSelection = false;
        if (selectionChanged)
          clearSelectionExcept(null, true);
      }
    }
    
    return selection;
  }

  /**
   * Subclasses decide which transferables they accept and how they are applied.
   */
  public abstract boolean canPasteFromTransferable(Transferable transferable);
  public abstract boolean pasteFromTransferable(Transferable transferable);
}
