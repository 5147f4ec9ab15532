/*
 * Turns a java.text.Format, a value and a list of format field ids into a sequence of field parts.
 * The value is formatted once per requested field to find that field's span, and the non-empty
 * spans are kept in sorted order. The formatted string is then split into alternating read-only
 * text parts and field parts created by the subclass. Part IDs are offset by firstId. The result
 * is cached until configure, setFieldIndices or setValue clear it. Parsing goes the other way:
 * part values are joined into one string and handed to the format.
 */
package com.quarilix.ui.fields;

import com.quarilix.util.NdArray;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 *
 * The FormattedFieldBase is an abstract base for formatted
 * fields.
 *
 **/

public abstract class FormattedFieldBase
  implements Serializable {

  public static final String RCS_REVISION =
    "$Revision$";

  // class methods

  public static void applyTextStyle(NdFieldPart aFieldPart,
                                    NdTextStyle textStyle) {
    // Only NdTextComponent and NdFormatField implementations receive the style; any other UI
    // implementation is left unchanged.
    Component uiImplementation =
      aFieldPart.getUIImplementation();
    
    if (uiImplementation instanceof NdTextComponent) {
      ((NdTextComponent) uiImplementation).setTextStyle(textStyle);
    } else if (uiImplementation instanceof NdFormatField) {
      ((NdFormatField) uiImplementation).setTextStyle(textStyle);
    }
  }

  // private instance methods

  private void resetBuffer() {
    buffer = new StringBuffer();
  }
  
  private void readObject(ObjectInputStream aStream)
    throws IOException, ClassNotFoundException {
    // After default deserialization, the restored format is replaced by
    // NdDecimalFieldPart.cloneFormat of it for the restored locale.
    aStream.defaultReadObject();
    this.format =
      NdDecimalFieldPart.cloneFormat(this.format,
                                     this.getLocale());
  }
  
  /**
   *
   * Given an object and a field index, return the FieldRange that
   * the format places in the buffer, or null if it is empty.
   *
   **/
  
  private FieldRange formatSpan(Object anObject,
                                 StringBuffer stringBuffer,
                                 int fieldIndex) {
    // The whole object is reformatted into the shared buffer for each field, so the buffer always
    // ends up holding the full formatted text. The FieldRange is passed to format as its
    // FieldPosition and so receives that field's span.
    FieldRange fieldRange;
    int fieldLength;
    
    // fill buffer with formatted field
    
    fieldRange = new FieldRange(fieldIndex);
    stringBuffer.setLength(0);
    format.format(anObject,
                  stringBuffer,
                  fieldRange);
        
    // make sure the field is non-zero length
    
    fieldLength = fieldRange.getEndIndex() -
      fieldRange.getBeginIndex();
    
    // A field absent from the output, or of zero length, yields null, and formatSpans drops it.
    if (fieldLength < 1) {
      fieldRange = null;
    }
    
    return fieldRange;
  }
  
  private int countParts(StringBuffer stringBuffer,
                         FieldRange[] fieldRanges) {
    // Counts the parts createParts will produce: one per range, plus one for each gap of literal
    // text before a range and one for any text after the last range. For buffer "ab-cd!" with
    // ranges [0,2) and [3,5): no gap before the first, a gap of 1 before the second, and 5 < 6 at
    // the end, so the result is 2 + 2 = 4. The walk must stay identical to the one in createParts,
    // or the array it sizes will be too small.
    int rangeCount;
    int rangeIndex;
    int counter;
    int bufferLength;
    int beginIndex;
    int endIndex;
    int fieldLength;
    int lastEndIndex;
    int lastBeginIndex;
    
    // initialize
    
    rangeCount = fieldRanges.length;
    counter = 0;
    bufferLength = stringBuffer.length();
    lastBeginIndex = 0;
    lastEndIndex = 0;
    
    // iterate over field ranges
    
    for (rangeIndex=0; rangeIndex<rangeCount; rangeIndex++) {
      // retrieve this field's limits
      
      beginIndex = fieldRanges[rangeIndex].getBeginIndex();
      endIndex = fieldRanges[rangeIndex].getEndIndex();
      fieldLength = endIndex - beginIndex;
      
      // if empty field, keep last begin in sync so no separator
      // is created
      
      if (fieldLength > 0) {
        lastBeginIndex = beginIndex;
      }
      
      // count text between fields, if it exists
      
      if (lastBeginIndex - lastEndIndex > 0) {
        counter++;
      }
      
      // update last end, if field is of non-zero length
      
      if (fieldLength > 0) {
        lastEndIndex = endIndex;
      }
    }
    
    // check for trailing text after last field
    
    if (lastEndIndex < bufferLength) {
      // Text after the end of the last non-empty range counts as one trailing text part.
      counter++;
    }
    
    return rangeCount + counter;
  }
  
  private NdFieldPart[] createParts(Object anObject,
                                    int[] fields,
                                    int offset) {
    int partIndex;
    int rangeIndex;
    int rangeCount;
    int fieldLength;
    int beginIndex;
    int endIndex;
    int lastEndIndex;
    int lastBeginIndex;
    String bufferString;
    FieldRange[] fieldRanges;
    NdFieldPart[] backingArray;
    
    // initialize buffer
    
    fieldRanges = formatSpans(anObject, buffer, fields);
    // The buffer holds the formatted text left by formatSpans, and the array is sized by
    // countParts over the same ranges.
    backingArray = new NdFieldPart[countParts(buffer,
                                               fieldRanges)];
    
    // for each field
    
    bufferString = buffer.toString();
    partIndex = 0;
    lastEndIndex = 0;
    lastBeginIndex = 0;
    rangeCount = fieldRanges.length;
    for (rangeIndex=0; rangeIndex<rangeCount; rangeIndex++) {
      // retrieve field range information
      
      beginIndex = fieldRanges[rangeIndex].getBeginIndex();
      endIndex = fieldRanges[rangeIndex].getEndIndex();
      fieldLength = endIndex - beginIndex;
      
      // if empty field, keep last begin in sync so no separator
      // is created
      
      if (fieldLength > 0) {
        lastBeginIndex = beginIndex;
      }
      
      // text between fields
      
      if (lastBeginIndex - lastEndIndex > 0) {
        // Literal text between the previous field's end and this field's begin becomes one
        // read-only text part that takes no ID.
        backingArray[partIndex] =
          createTextPart(bufferString.substring(lastEndIndex, lastBeginIndex));
        partIndex++;
      }
      
      // if structured field, add last end
      
      if (fieldLength > 0) {
        // lastEndIndex only advances past non-empty ranges, so an empty range creates no gap and
        // no separator.
        lastEndIndex = endIndex;
      }
      
      // field
      
      backingArray[partIndex] =
        createFieldPart(bufferString, fieldRanges[rangeIndex]);
      // Each field part's ID is its format field id shifted by offset; setFirstId later relies on
      // that base to re-shift them.
      backingArray[partIndex].setID(offset + fieldRanges[rangeIndex].getField());
      partIndex++;
    }
    
    // text after last field
    
    if (lastEndIndex < bufferString.length()) {
      // Any text after the last field becomes the final text part.
      backingArray[partIndex] =
        createTextPart(bufferString.substring(lastEndIndex));
      partIndex++;
    }
    
    return backingArray;
  }
  
  // package instance methods
  
  /**
   *
   * Fill array with FieldRanges occurring in format with newly formatted
   * object, sorted by order of occurrence.
   *
   **/
  
  FieldRange[] formatSpans(Object anObject,
                            StringBuffer stringBuffer,
                            int[] fields) {
    // Returns only the fields that are present and non-empty, stored through NdArray.addSorted.
    // createParts walks them in that order and expects each to begin at or after the previous
    // one's end.
    int fieldCount;
    int fieldIndex;
    NdArray sortedRanges;
    FieldRange currentRange;
    FieldRange[] rangeArray;
    
    // range copy array
    
    fieldCount = fields.length;
    sortedRanges = new NdArray(fieldCount);
    
    // fill buffer and sortedRanges
    
    for (fieldIndex=0; fieldIndex<fieldCount; fieldIndex++) {
      currentRange = formatSpan(anObject,
                                stringBuffer,
                                fields[fieldIndex]);
      if (currentRange != null) {
        sortedRanges.addSorted(currentRange);
      }
    }
    rangeArray = new FieldRange[sortedRanges.count()];
    sortedRanges.copyInto(rangeArray);
    
    return rangeArray;
  }

  NdTextStyle getTextStyle() {
    return textStyle;
  }

  // protected constructors
  
  protected FormattedFieldBase(Format initialFormat,
                                Locale initialLocale,
                                int[] initialFields,
                                Object initialValue) {
    super();

    // The buffer must exist before any formatting. configure must run before the field indices and
    // value are used, because it stores the format that createParts formats with.
    resetBuffer();
    configure(initialFormat, initialLocale);
    setFieldIndices(initialFields);
    setValue(initialValue);
  }
  
  protected FormattedFieldBase() {
    super();

    // This constructor leaves format, locale and fieldIndices null; configure and setFieldIndices
    // must be called before getParts or rebuildParts.
    resetBuffer();
  }
  
  // protected instance methods
  
  protected synchronized NdFieldPart[] getParts() {
    // Parts are built lazily and cached; each setter that changes the format, fields or value sets
    // parts to null so the next call rebuilds them.
    if (parts == null) {
      parts = createParts(value,
                          fieldIndices,
                          firstId);
    }
    return parts;
  }

  protected NdFieldPart createTextPart(String text) {
    NdTextFieldPart part;

    part = new NdTextFieldPart(text);

    if (textStyle != null) {
      part.setTextStyle(textStyle);
    }

    part.setEditable(false);
    part.setSelectable(false);
    part.setLocale(getLocale());

    return part;
  }

  protected abstract NdFieldPart createFieldPart(String text,
                                                 FieldPosition position);

  protected synchronized String formatSubstring(Object anObject,
                                                int fieldID) {
    FieldPosition position;
    int beginIndex;
    int endIndex;
    String substring;
    
    position = new FieldPosition(fieldID);
    // Shares the buffer with part building; both run under this object's lock.
    buffer.setLength(0);
    format.format(anObject,
                  buffer,
                  position);
    beginIndex = position.getBeginIndex();
    endIndex = position.getEndIndex();
    substring = null;
    if (endIndex > beginIndex) {
      substring = buffer.toString().substring(beginIndex, endIndex);
    } else {
      // A missing or empty field gives an empty string, never null.
      substring = new String("");
    }
    
    return substring;
  }
  
  // public instance methods
  
  /**
   *
   * Sets the associated format and locale and discards the cached parts.
   *
   **/
  
  public synchronized void configure(Format value,
                                     Locale locale) {
    // The format is cloned on the way in, and getFormat clones it on the way out, so callers never
    // hold the instance used here; a null value throws here.
    this.format = (Format) value.clone();
    this.locale = locale;
    parts = null;
  }
  
  public Format getFormat() {
    Format requestedFormat;
    
    requestedFormat = null;
    if (format != null) {
      requestedFormat = (Format) format.clone();
    }
    
    return requestedFormat;
  }
  
  public Locale getLocale() {
    return locale;
  }
  
  public synchronized void setFieldIndices(int[] value) {
    // A defensive copy: later changes to the caller's array do not alter which fields are built.
    fieldIndices = new int[value.length];
    System.arraycopy(value, 0, fieldIndices, 0, value.length);
    parts = null;
  }
  
  public synchronized int[] getFieldIndices() {
    int[] fields;

    fields = null;
    if (fieldIndices != null) {
      fields = new int[fieldIndices.length];
      System.arraycopy(fieldIndices, 0, fields, 0, fieldIndices.length);
    }
    
    return fields;
  }
  
  public synchronized void setValue(Object value) {
    this.value = value;
    parts = null;
  }
  
  public Object getValue() {
    return value;
  }

  public synchronized void setFirstId(int newId) {
    int partCount;
    int partIndex;
    int oldId;
    int shiftedId;
    
    // Re-bases cached part IDs in place without rebuilding. With firstId 0 and newId 10, a part
    // with ID 3 becomes 3 - 0 + 10 = 13.
    if (firstId == newId) {
      return;
    }
    
    if (parts != null) {
      partCount = parts.length;
      for (partIndex=0; partIndex<partCount; partIndex++) {
        // get old id
        
        oldId = parts[partIndex].getID();
        
        // Parts whose ID is Integer.MIN_VALUE keep it and are not shifted.
        if (oldId != Integer.MIN_VALUE) {
          // compute and set new id
          
          shiftedId = oldId - firstId + newId;
          parts[partIndex].setID(shiftedId);
        }
      }
    }
    
    firstId = newId;
  }
  
  public int getFirstId() {
    return firstId;
  }
  
  public synchronized NdFieldPart[] rebuildParts() {
    // Unlike getParts, this always rebuilds, replacing the cached array even when it is still
    // valid.
    parts = createParts(value,
                        fieldIndices,
                        firstId);
    return parts;
  }
  
  public Object parseValues(NdFieldPartValue[] values)
    throws ParseException {
    String partValue;
    Object parsedObject;
    
    // The part values are joined into one string and parsed as a whole, so the format must accept
    // the text exactly as the parts combine it; parse failures surface as ParseException.
    partValue = NdFieldImpl.createFieldStringValue(values);
    parsedObject = this.format.parseObject(partValue);
    
    return parsedObject;
  }
  
  public Object parseValuesAt(NdFieldPartValue[] values,
                              ParsePosition position) {
    String partValue;
    Object parsedObject;
    
    partValue = NdFieldImpl.createFieldStringValue(values);
    // With the ParsePosition overload, failure is reported through the position, and parseObject
    // returns null rather than throwing.
    parsedObject = this.format.parseObject(partValue,
                                           position);
    
    return parsedObject;
  }
  
  public abstract NdFieldPartValue[] toPartValues(Object object);

  public static void applyMinimumWidth(NdFieldPart fieldPart,
                                       int minWidth) {
    // propagate the minimum width to the text component of the part

    Component uiImplementation = fieldPart.getUIImplementation();

    if (uiImplementation instanceof NdTextComponent) {
      NdTextComponent textComponent =
        (NdTextComponent) uiImplementation;

      // Only traversable text components get the minimum width; the static method takes the width
      // as an argument, not from the minWidth field.
      if (textComponent.isTraversable()) {
        textComponent.setMinimumWidth(minWidth);
      }

    }
  }

  public synchronized void setTextStyle(NdTextStyle value) {
    // Only parts created after this call pick up the style; parts already cached keep their old
    // style until they are rebuilt.
    this.textStyle = (NdTextStyle) value.clone();
  }

  public NdTextStyle getTextStyleCopy() {
    NdTextStyle textStyleCopy;

    textStyleCopy = null;

    if (textStyle != null) {
      textStyleCopy = (NdTextStyle) textStyle.clone();
    }

    return textStyleCopy;
  }

  public synchronized void setMinimumWidth(int minWidth) {
    this.minWidth = minWidth;
  }

  public int getMinimumWidth() {
    return minWidth;
  }

  // private instance fields
  
  private Format                format;
  private Locale                locale;
  private int[]                 fieldIndices;
  private Object                value;
  private int                   firstId;
  private StringBuffer          buffer;
  private NdFieldPart[]         parts;
  // Minimum width in columns of a text portion of a field
  private int                   minWidth;
  private NdTextStyle           textStyle;
  
  // initializers
  {
    // The instance initializer runs before either constructor body, so every instance starts at 3
    // columns.
    minWidth=3;
  }
}
