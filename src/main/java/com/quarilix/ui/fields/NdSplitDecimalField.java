package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdClipboardCache;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Provides a decimal entry field that is split into field parts
 * (prefix, suffix, currency, percent and decimal parts)
 * but which provides the actual value as a decimal.
 * <p>The text format used by {@code NdSplitDecimalField}
 * is provided by {@link java.text.DecimalFormat DecimalFormat}.</p>
 * @see NdFormatField NdFormatField
 * @see NdFieldPartValue NdFieldPartValue
 */
public class NdSplitDecimalField extends NdFormatField {
    public static final String VERSION_ID =
            "$Revision$";


// Constants +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * A constant that identifies the currency field part.
   */
  public static final int CURRENCY_FIELD_PART = 1;
  /**
   * A constant that identifies the percent field part.
   */
  public static final int PERCENT_FIELD_PART = 2;
  /**
   * A constant that identifies the prefix field part.
   */
  public static final int PREFIX_FIELD_PART = 3;
  /**
   * A constant that identifies the suffix field part.
   */
  public static final int SUFFIX_FIELD_PART = 4;
  /**
   * A constant that identifies the decimal field part.
   */
  public static final int DECIMAL_FIELD_PART = 5;

   
// Inner classes +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Handles key events.
   */
  class MinusKeyListener extends KeyAdapter implements Serializable {

    /**
     * Handles key pressed events and recognizes the typing of the minus key.
     * @param event key event
     */
    @Override
    public void keyPressed(KeyEvent event) {
      // Consuming the event stops the decimal part from also inserting the minus character. The
      // sign is shown only by toggling the prefix and suffix.
      if (isMinusKey(event)) {
        event.consume();
        // Take the field's lock because the negative and positive value arrays read here are
        // replaced under the same lock in customizeFieldPartAttributes.
        synchronized (NdSplitDecimalField.this) {
          restorePrefixSuffixValues();
        }
      }
    }
  }


// Private methods +++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Determines if a key event is for typing the minus key.
   * @param event key event
   */
  private boolean isMinusKey(KeyEvent event) {
    // Treats the numeric keypad minus as minus in every locale. Any other key counts only if its
    // character equals the formatter's locale minus sign.
    boolean minusKey = false;
    int keyCode = event.getKeyCode();
    char keyChar = event.getKeyChar();

    if (keyCode == KeyEvent.VK_SUBTRACT) {
        minusKey = true;
    }
    else {
      synchronized (this) {
        // Relies on the formatter being the PercentCurrencyField installed by the constructor.
        // Any other formatter type fails this cast.
        if (keyChar == ((PercentCurrencyField)getFieldPartFormatter()).getSymbols().getMinusSign())
            minusKey = true;
      }
    }
    return minusKey;
  }

  /**
   * Toggles the prefix and suffix parts between their negative
   * and positive values when the minus key is typed.
   */
  private void restorePrefixSuffixValues() {
    // Rule: if every prefix and suffix part currently shows its negative text, switch both to the
    // positive text. If any one differs, including text the user edited, switch to the negative
    // text. So the first minus press on a positive number shows it negative, and a second press
    // restores it.
    boolean defaultPrefixSuffixValues = true;
    // The parts array and the value arrays are parallel: index i of each refers to the same part.
    // The value arrays must be at least as long as the parts array.
    NdFieldPart parts[] = getFieldParts();
    int numParts = parts.length;
    int firstId = getFieldPartFormatter().getFirstId();
    // Check whether the prefix and suffix currently show the negative values.
    for (int i = 0; i < numParts; i++) {
      NdFieldPart part = parts[i];
      // Part IDs are offset by the formatter's first ID, so subtract it before comparing with the
      // *_FIELD_PART constants. For example, with a first ID of 10, a part ID of 13 gives 3, which
      // is PREFIX_FIELD_PART.
      int id = part.getID() - firstId;
      // Only the prefix and suffix parts are considered.
      if (id == PREFIX_FIELD_PART
        || id == SUFFIX_FIELD_PART) {
        // Compared by text, since the stored values are separate objects from the part's current
        // value.
        if (!part.getFieldPartValue().toString().equals(negativeValues[i].toString())) {
          defaultPrefixSuffixValues = false;
          break;
        }
      }
    }
    // Decide which set of values we'll be restoring.
    NdFieldPartValue values[] = null;
    if (defaultPrefixSuffixValues) {
      values = positiveValues;
    }
    else {
      values = negativeValues;
    }
    // Set the prefix and suffix parts to the chosen values.
    for (int i = 0; i < numParts; i++) {
      NdFieldPart part = parts[i];
      int id = part.getID() - firstId;
      // Only the prefix and suffix parts are changed.
      if (id == PREFIX_FIELD_PART
        || id == SUFFIX_FIELD_PART) {
        part.setFieldPartValue(values[i]);
        // Each changed part is reported individually, right after its value is set.
        fieldPartValueChanged(part);
      }
    }
  }

// Instance variables +++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Indicates if the values of the prefix and suffix parts try to convey
   * the sign of the numeric value by being different.
   */
  private boolean prefixSuffixDiffers;
  /**
   * Handles key events.
   */
  private MinusKeyListener minusKeyListener;
  /**
   * Points to the decimal part.
   */
  private NdFieldPart decimalPart;
    /**
   * The value of the field parts when the actual value was negative.
   */
  private NdFieldPartValue negativeValues[];
  /**
   * The value of the field parts when the actual value was positive.
   */
  private NdFieldPartValue positiveValues[];





// Overridden protected methods +++++++++++++++++++++++++++++++++++++++++++
  /**
   * Overridden from NdFieldImpl.
   * Returns the editable part of the field.
   */
  @Override
  NdFieldPart getEditablePart() {
    // The decimal part is preferred only while it exists and is editable. Otherwise the parent's
    // choice is used.
    NdFieldPart part = null;
    // If not null and is editable, the decimal part is the
    // editable part we're looking for.
    if (decimalPart != null && decimalPart.isEditable()) {
      part = decimalPart;
    }
    // If we haven't found the part, ask the parent class.
    if (part == null) {
      part = super.getEditablePart();
    }
    return part;
  }

  /**
   * Overridden from NdFieldImpl.
   * Customizes the attributes of the part.
   * @param parts the array of parts in the field
   */
  protected void customizeFieldPartAttributes(NdFieldPart parts[]) {
    // All derived state is reset and rebuilt every time the parts are customized, so nothing found
    // for an earlier set of parts is reused.
    synchronized (this) {
        // Prepare objects that will be used only when the real value
        // is positive or negative.
        negativeValues = createFieldPartValues(new Double(-1.0));
        positiveValues = createFieldPartValues(new Double(1.0));
        prefixSuffixDiffers = false;
        decimalPart = null;
        minusKeyListener = null;
        // If the values of the prefix and suffix are different
        // in positive and negative values, we take special measures
        // to help the user.
        int firstId = getFieldPartFormatter().getFirstId();
        // The count comes from the value array but indexes the parts array too. The parts must be
        // at least this many.
        int numParts = negativeValues.length;
        for (int i = 0; i < numParts; i++) {
            NdFieldPart part = parts[i];
            int id = part.getID() - firstId;
            // Only the prefix and suffix parts are considered.
            if (id == PREFIX_FIELD_PART
                    || id == SUFFIX_FIELD_PART) {
                boolean equal = negativeValues[i].toString().equals(
                        positiveValues[i].toString());
                if (!equal) {
                    prefixSuffixDiffers = true;
                    // One differing prefix or suffix part is enough to enable the minus-key
                    // handling.
                    break;
                }
            }
        }
        // Find the decimal part.
        for (int i = 0; i < numParts; i++) {
            // No break here, so if several parts carry the decimal ID, the last one wins.
            NdFieldPart part = parts[i];
            int id = part.getID() - firstId;
            if (id == DECIMAL_FIELD_PART) {
                decimalPart = part;
            }
        }
        // If the prefix/suffix values differ and are editable,
        // we use a key listener to detect when the user has typed the minus key.
        if (prefixSuffixDiffers && decimalPart != null
                && isPrefixAndSuffixEditable()) {
            // The listener is added only when the sign changes the prefix or suffix text and those
            // parts are editable. Otherwise the minus key is left to the decimal part.
            minusKeyListener = new MinusKeyListener();
            decimalPart.getUIImplementation().addKeyListener(minusKeyListener);
        }
    }
  }


// Public constructors +++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Constructs a decimal field used for entry of a numeric value.
   */
  public NdSplitDecimalField() {
    // Construct the default decimal format and locale.
    this((DecimalFormat) NumberFormat.getInstance(Locale.getDefault()),
      Locale.getDefault());
  }

  /**
   * Constructs a decimal field used for entry of a numeric value.
   * Initializes the value to the specified value.
   * @param value the initial value of the field.
   */
  public NdSplitDecimalField(double value) {
    // Call the default constructor.
    this();
    // Set the initial value.
    setDoubleValue(value);
  }

  /**
   * Constructs a decimal field used for entry of a numeric value.
   * @param format the decimal format
   * @param locale the locale
   */
  public NdSplitDecimalField(DecimalFormat format, Locale locale) {
    // Installed before the initial value is set. Later casts in this class depend on the formatter
    // being a PercentCurrencyField.
    setFieldPartFormatter(new PercentCurrencyField(format, locale));
    setConfirmerControl(new NdStdConfirmerControl());
    // Starts at 0.0 so the field holds a Double from construction on.
    setObjectValue(new Double(0.0));
  }


// Public methods ++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Sets the decimal format and locale for this field.
   * @param format the decimal format
   * @param locale the locale
   */
  public void setDecimalFormat(DecimalFormat format, Locale locale) {
    setFormat(format, locale);
  }

  /**
   * Returns the decimal format. The decimal format is a copy of the
   * format stored in the field.
   * @return the decimal format; returns null if no format is set
   */
  public DecimalFormat getDecimalFormat() {
    DecimalFormat format = null;
    Format fieldFormat = getFormat();
    if (fieldFormat != null) {
      // A clone is returned, so changes made by the caller do not reach the field's format. The
      // result is null when no format is set.
      format = (DecimalFormat) fieldFormat.clone();
    }
    return format;
  }

  /**
   * Specifies if the prefix and suffix parts are editable.
   * @param editable true if editable, false if not
   */
  public synchronized void setPrefixAndSuffixEditable(boolean editable) {
    // Nothing happens when the mode is unchanged, which prevents a second listener from being
    // registered.
    if (isPrefixAndSuffixEditable() != editable) {
      // The listener is removed only when switching to non-editable, and before the formatter's
      // mode changes.
      if (minusKeyListener != null && decimalPart != null && !editable) {
        decimalPart.getUIImplementation().removeKeyListener(
          minusKeyListener);
        minusKeyListener = null;
      }
      ((PercentCurrencyField) getFieldPartFormatter()).setEditableMode(editable);
      // If the prefix/suffix values differ and are now editable,
      // we use a key listener to detect when the user has typed the minus key.
      if (prefixSuffixDiffers && decimalPart != null && editable
          && minusKeyListener == null) {
        minusKeyListener = new MinusKeyListener();
        decimalPart.getUIImplementation().addKeyListener(
          minusKeyListener);
      }
    }
  }

  /**
   * Indicates if the prefix and suffix parts are editable.
   * @return true if editable, false if not
   */
  public boolean isPrefixAndSuffixEditable() {
    return ((PercentCurrencyField) getFieldPartFormatter()).isEditable();
  }
  /**
   * Sets the current value of the field.
   * @param value numerical value of the field
   */
  public void setDoubleValue(double value) {
    setObjectValue(new Double(value));
  }

  /**
   * Returns the current value of the field.
   * <p>If the field contains invalid data, this method
   * throws an unconfirmed value exception.
   * @return the numerical value of the field
   * @throws NdUnconfirmedValueException if the field contains invalid data
   */
  public double getDoubleValue() throws NdUnconfirmedValueException {
    // The object value must be a Double; anything else fails this cast.
    return ((Double)getObjectValue()).doubleValue();
  }


// Overridden public methods +++++++++++++++++++++++++++++++++++++++++++++

  /**
   * Determines whether the field contains valid data, that is
   * whether its unconfirmed value could be created.
   * <p>Overridden from {@link NdFormatField#checkValidity checkValidity }
   * in {@link NdFormatField NdFormatField }.</p>
   * @return true if the data is considered valid
   * @see NdFormatField#checkValidity NdFormatField.checkValidity
   */
  public synchronized boolean checkValidity() {
    boolean valid = true;

    // Valid exactly when an unconfirmed value could be created from the current entry.
    if (getUnconfirmedObjectValue() == null) {
      valid = false;
    }
    return valid;
  }

  /**
   * This method should be used to process an entry that is
   * considered invalid.
   * <p>Overridden from {@link NdFormatField#processInvalidEntry
   * processInvalidEntry} in
   * {@link NdFormatField NdFormatField}</p>
   * @see NdFormatField#processInvalidEntry NdFormatField.processInvalidEntry
   */
  public synchronized void  processInvalidEntry() {

    if (getField() != null) {
        return;
    }
    if (isInvalidEntryMessageEnabled()) {
      StringBuffer message = new StringBuffer();
      message.append(NdStrings.getString("InvalidDecimal"));
      // Augment the error message by the message that reflects
      // why the createValue call threw an exception.
      String additionalString = getLastCreateValueExceptionMessage();
      // An empty detail message adds no second line to the error text.
      if (additionalString.length() > 0) {
        message.append("\n");
        message.append(additionalString);
      }

      displayInvalidEntryMessage(message.toString());
    }
  }

  /**
   * Returns the current value of the field.
   * @return the current field value
   */
  public synchronized NdFieldPartValue getFieldPartValue() {
    return new NdDecimalFieldPartValue(this);
  }
  /**
   * Sets the value of the field from the given value.
   * @param value the value
   */
  public synchronized void setFieldPartValue(NdFieldPartValue value) {
    // If the decimal value's own conversion throws ParseException, its text is parsed again with
    // this field's format.
    try {
      // The value may be for a field part that
      // is not compatible with this field part.
      setDoubleValue(((NdDecimalFieldPartValue) value).getDoubleValue());
    }
    catch (ParseException ex1) {
        DecimalFormat decimalFormat = getDecimalFormat();
        // Fall back to parsing the text of the value.
        Number number;
        try {
            number = decimalFormat.parse(value.toString());
        }
        catch (ParseException ex2) {
          // A second parse failure surfaces as an unchecked exception carrying the localized parse
          // error.
          throw new IllegalArgumentException(NdStrings.formatWithArg(
              "ErrorParsingDecimal", ex2.toString()));
        }
        setDoubleValue(number.doubleValue());
    }
  }
  /**
   * Returns the text associated with the current value of the field.
   * @param value the value
   * @return the field part text associated with the value
   */
  public synchronized String formatFieldPartValue(NdFieldPartValue value) {
    // When the value cannot be converted, its own text is returned unchanged instead of an error.
    String text = null;

    try {
      // The value may be for a field part that
      // is not compatible with this field part.
      double val = ((NdDecimalFieldPartValue) value).getDoubleValue();
      text = formatValue(new Double(val));
    }
    catch (ParseException e) {
      // Use the value's text if we can't convert it.
      text = value.toString();
    }
    return text;
  }


  /**
   * Pasting needs an editable field with a selection. A FieldValue qualifies only with exactly one
   * decimal, integer or number value. Any other transferable qualifies if it converts to a string,
   * without being parsed here, so the paste itself can still fail and beep. Flavor and I/O errors
   * count as not pasteable.
   */
  public synchronized boolean canPasteFromTransferable(Transferable td) {
      boolean pasteable = false;

      if (isEditable() && isSelected()) {
          if (td.isDataFlavorSupported(FieldValue.DATA_FLAVOR)) {
              try {
                  FieldValue fieldValue = (FieldValue) td.getTransferData(FieldValue.DATA_FLAVOR);
                  NdFieldPartValue values[] = fieldValue.getValues();
                  // Make sure the field value contains a single value.
                  if (values.length == 1) {
                      // We support decimal values and, as a convenience, integer and number values.
                      if (values[0] instanceof NdDecimalFieldPartValue) {
                          pasteable = true;
                      }
                      else if (values[0] instanceof NdIntegerFieldPartValue) {
                          pasteable = true;
                      }
                      else if (values[0] instanceof NdNumberFieldPartValue) {
                          pasteable = true;
                      }
                  }
              }
              catch (UnsupportedFlavorException e) {
              }
              catch (IOException e) {
              }
          }
          else {
              pasteable = NdClipboardCache.canConvertTransferableToString(td);
          }
      }
      return pasteable;
  }

  public boolean pasteFromTransferable(Transferable td) {
      boolean pasted = false;
      boolean parsed = false;
      // Only used when parsed is set; the 0 is never applied on its own.
      double value = 0;

      // Data is read under the lock, but the new value is set only after the lock is released.
      synchronized (this) {
          if (isEditable() && isSelected()) {
              // First try to get data as a FieldValue.
              if (td.isDataFlavorSupported(FieldValue.DATA_FLAVOR)) {
                  try {
                      FieldValue fieldValue = (FieldValue) td.getTransferData(FieldValue.DATA_FLAVOR);
                      NdFieldPartValue values[] = fieldValue.getValues();
                      // Make sure the field value contains a single value.
                      if (values.length == 1) {
                          // We support decimal values and, as a convenience, integer and number values.
                          if (values[0] instanceof NdDecimalFieldPartValue) {
                              value = ((NdDecimalFieldPartValue) values[0]).getDoubleValue();
                              parsed = true;
                          }
                          else if (values[0] instanceof NdIntegerFieldPartValue) {
                              // Long values become doubles, so integers above 2^53 lose precision.
                              // For example, 9007199254740993 becomes 9007199254740992.
                              value = ((NdIntegerFieldPartValue) values[0]).getLongValue();
                              parsed = true;
                          }
                          else if (values[0] instanceof NdNumberFieldPartValue) {
                              value = ((NdNumberFieldPartValue) values[0]).getLongValue();
                              parsed = true;
                          }
                      }
                  }
                  catch (UnsupportedFlavorException e) {
                  }
                  catch (IOException e) {
                  }
                  catch (ParseException e) {
                  }
              }
              else {
                  String text = NdClipboardCache.transferableToString(td);
                  if (text != null) {
                      DecimalFormat format = getDecimalFormat();

                      try {
                          // DecimalFormat.parse(String) may stop before the end of the text, so
                          // "3.5xyz" yields 3.5. Only text with no leading number fails.
                          value = format.parse(text).doubleValue();
                          parsed = true;
                      }
                      catch (ParseException e) {
                      }
                  }
              }
              if (parsed == false) {
                  // Beeps only when the field was editable and selected but no value came out.
                  // Otherwise false is returned silently.
                  getToolkit().beep();
              }
          }
      }

      if (parsed == true) {
          setUnconfirmedObjectValue(new Double(value));
          pasted = true;
      }
      return pasted;
  }


}
