package com.quarilix.ui.fields;

import java.awt.Font;
import java.util.Calendar;
import java.util.Locale;

/**
 * An <code>NdPatternField</code> allows for the entering of multiple
 * values that display like a String. Each value corresponds to an element
 * within the pattern's string.
 * <p>
 * Whenever the pattern or Locale is changed, the internal structures of the
 * class must be updated.
 */
public class NdPatternField extends NdFieldImpl
{

    /**
     * Parts with this ID, or with Integer.MIN_VALUE, are literal text from the pattern. They are
     * never counted as editable and never take a value.
     */
    public static final int ID_STATIC_ELEMENT = -1;
    private FieldElementBuilder patternModel;
    /**
     * Set by applyPattern and applyLocale when the model really changes, and cleared only as the
     * last step of rebuildParts. The public setters rebuild only while it is set.
     */
    private boolean  partsStale;
    private NdTextStyle textStyle;
    /**
     * Both value conversions require arrays with exactly this many entries. It is recounted from
     * the installed parts on every rebuild.
     */
    private int valueCount;  // number of editable fields
    public static final String VERSION_ID = "$Revision$";

    /**
     * Must run before any setPattern or setLocale call, because both dereference patternModel.
     * partsStale starts true, so the first setter always rebuilds, even if the pattern and locale
     * compare equal to the model's.
     */
    private void initialize()
    {
        textStyle = new NdTextStyle();
        partsStale = true;
        this.patternModel = new FieldElementBuilder();
        NdStdConfirmerControl confirmer = new NdStdConfirmerControl();
        this.setConfirmerControl(confirmer);
    }

    private void applyLocale( Locale locale )
    {
        // The superclass always gets the locale. Only the model update and the stale flag depend
        // on a real change.
        super.setLocale( locale );
        if (!this.patternModel.getLocale().equals(locale))
        {
            partsStale = true;
            this.patternModel.setLocale(locale);
        }
    }

    private void applyPattern(String pattern)
    {
        // A null current pattern counts as a change. The first pattern therefore always marks the
        // parts stale, even when it is null itself.
        String currPattern = this.patternModel.getPattern();
        if (currPattern != null)
        {
            if (!currPattern.equals(pattern))
            {
                this.patternModel.setPattern(pattern);
                partsStale = true;
            }
        }
        else
        {
            this.patternModel.setPattern(pattern);
            partsStale = true;
        }
    }

    private void rebuildParts()
    {
        // Order matters: the model is refreshed, then its parts are rebuilt, then they are read.
        // Parts are customized before addFieldPart, so subclass changes are in place when each
        // part is added.
        this.patternModel.parsePattern();
        this.patternModel.rebuildFieldParts();
        PartVector vector = this.patternModel.getFieldParts();
        int newSize = vector.size();
        NdFieldPart[] newParts = null;
        if (newSize > 0)
        {
            newParts = new NdFieldPart[newSize];
            vector.copyPartsTo(newParts);
            customizeFieldPartAttributes(newParts);
        }
        // Old parts are removed even when the new list is empty. An empty pattern leaves no parts
        // and a valueCount of 0.
        this.removeAllFieldParts();
        if (newSize > 0)
        {
            for (int i = 0; i < newSize; ++i)
                this.addFieldPart(newParts[i]);
        }
        valueCount = this.countEditableParts();
        this.validate();
        // Cleared last, so an exception earlier in the rebuild leaves the flag set and the next
        // setter tries again.
        partsStale = false;
    }

    private boolean isEditablePart(NdFieldPart part)
    {
        boolean editable = false;
        int id = part.getID();
        if (id != Integer.MIN_VALUE && id != ID_STATIC_ELEMENT)
            editable = true;
        return editable;
    }

    private int countEditableParts()
    {
        int count = 0;
        NdFieldPart[] parts = this.getFieldParts();
        for (NdFieldPart part : parts)
            if (isEditablePart(part))
                ++count;
        return count;
    }

    /**
     * The first argument is formatted into the message as given; the callers here pass the part's
     * ID.
     */
    private RuntimeException createInvalidElementTypeException(int partIndex,
                                                              String expected)
    {
        return new IllegalArgumentException(
            NdStrings.formatWithTwoArgs("InvalidPatternElementType",
                                        "" + partIndex, expected));
    }

    /**
     * Construct a default format with empty pattern.
     */
    protected NdPatternField()
    {
        this( Locale.getDefault() );
    }

    /**
     * Construct a default format with specified locale and empty pattern.
     */
    protected NdPatternField( Locale loc )
    {
        this.initialize();
        // partsStale starts true, so this builds the parts even for the default locale.
        this.setLocale(loc);
    }

    /**
     * @see com.quarilix.ui.fields.NdFieldImpl#createFieldValue
     */
    @Override
    protected synchronized Object createFieldValue(NdFieldPartValue[] values)
    {
        // Returns an Object[] with one entry per editable part, in part order, or null on failure.
        // The cause of a failure is kept through setLastCreateValueException, which is cleared
        // first so an earlier error is not reported again.
        Object returnedValue = null;
        setLastCreateValueException(null);
        // A pattern without editable parts is treated as an error rather than yielding an empty
        // array.
        if (valueCount < 1)
        {
            setLastCreateValueException(
                new IllegalArgumentException(
                    NdStrings.getString(
                        "AttemptToCreateValueForPatternField")));
            return returnedValue;
        }
        Object[] newValue = new Object[valueCount];
        int valuesLen = values.length;
        NdFieldPart[] parts = this.getFieldParts();
        // One type code per part index. 1 and 3 give a String, 4 and 6 a Long, 7 the date/time
        // value, 5 and 8 a Double, and 2 a copy of the choice value.
        int[] indexes = this.patternModel.getArgumentIndexes();
        int elementIndex = 0;
        // values is read in step with parts, while elementIndex advances only on editable parts.
        // For example, parts [literal, text, literal, number] give a two-entry result [String,
        // Long].
        for (int i = 0; i < valuesLen; ++i)
        {
            if (isEditablePart(parts[i]))
            {
                try
                {
                    int fieldIx = indexes[i];
                    switch(fieldIx)
                    {
                        case 1:
                        case 3:
                        {
                            NdTextFieldPartValue value =
                                (NdTextFieldPartValue)values[i];
                            newValue[elementIndex] =
                                new String(value.toString());
                            ++elementIndex;
                            break;
                        }
                        case 4:
                        {
                            NdNumberFieldPartValue value =
                                (NdNumberFieldPartValue)values[i];
                            newValue[elementIndex] =
                                new Long(value.getLongValue());
                            ++elementIndex;
                            break;
                        }
                        case 6:
                        {
                            NdIntegerFieldPartValue value =
                                (NdIntegerFieldPartValue)values[i];
                            newValue[elementIndex] =
                                new Long(value.getLongValue());
                            ++elementIndex;
                            break;
                        }
                        case 7:
                        {
                            NdDateTimeFieldPartValue value =
                                (NdDateTimeFieldPartValue)values[i];
                            newValue[elementIndex] = value.getDateTimeValue();
                            ++elementIndex;
                            break;
                        }
                        case 5:
                        case 8:
                        {
                            NdDecimalFieldPartValue value =
                                (NdDecimalFieldPartValue)values[i];
                            newValue[elementIndex] =
                                new Double(value.getDoubleValue());
                            ++elementIndex;
                            break;
                        }
                        case 2:
                        {
                            NdChoiceFieldPartValue value =
                                (NdChoiceFieldPartValue)values[i];
                            // Copied, so the returned array does not share the part's own value
                            // object.
                            newValue[elementIndex] =
                                new NdChoiceFieldPartValue(value);
                            ++elementIndex;
                            break;
                        }
                        // Thrown inside the try block, so it is caught below like a failed cast.
                        // The method then returns null instead of propagating the exception.
                        default:
                        {
                            FieldFormatSettings settings =
                                this.patternModel.getFormatSpec().
                                partAt(elementIndex);
                            throw new IllegalArgumentException(
                                NdStrings.formatWithArg(
                                    "UnknownPatternElementType",
                                    settings.getPromptText()));
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any failure, including a ClassCastException when a value does not match its
                    // type code, discards the whole result.
                    setLastCreateValueException(e);
                    return null;
                }
            }
        }
        return newValue;
    }

    /**
     * @see com.quarilix.ui.fields.NdFieldImpl#createFieldPartValues
     */
    @Override
    protected synchronized NdFieldPartValue[] createFieldPartValues(Object obj)
    {
        // obj must be an Object[] holding exactly valueCount entries, matched to editable parts in
        // order. Literal parts keep their current value. Unlike createFieldValue, a type mismatch
        // is thrown to the caller.
        Object[] dataArray = (Object[])obj;
        NdFieldPartValue[] newPartArray = null;
        int dataArrayLen = dataArray.length; // is this range checking needed?
        if (dataArrayLen != valueCount)
            throw new IllegalArgumentException(NdStrings.formatWithArg(
                "IncorrectNumberOfElementValues", "" + valueCount));
        NdFieldPart[] parts = this.getFieldParts();
        int len = parts.length;
        // With no parts, valueCount is 0 after a rebuild, so only an empty array gets this far and
        // null is returned.
        if (len < 1)
            return newPartArray;
        newPartArray = new NdFieldPartValue[len];
        int[] indexes = this.patternModel.getArgumentIndexes();
        int elementIndex = 0;
        for (int i = 0; i < len; ++i)
        {
            int id = parts[i].getID();
            if (isEditablePart(parts[i]))
            {
                switch (indexes[i])
                {
                    case 1:
                    case 3:
                    {
                        // instanceof is false for null, so a null element is rejected as a wrong
                        // type.
                        if (dataArray[elementIndex] instanceof String)
                        {
                            String value = (String)dataArray[elementIndex];
                            NdTextFieldPartValue partValue =
                                new NdTextFieldPartValue(value);
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "java.lang.String");
                        }
                        break;
                    }
                    case 4:
                    {
                        if (dataArray[elementIndex] instanceof Long)
                        {
                            Long valueLong = (Long)dataArray[elementIndex];
                            NdNumberFieldPartValue partValue =
                                new NdNumberFieldPartValue(
                                    valueLong.longValue());
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "java.lang.Long");
                        }
                        break;
                    }
                    case 6:
                    {
                        if (dataArray[elementIndex] instanceof Long)
                        {
                            Long valueLong = (Long)dataArray[elementIndex];
                            NdIntegerFieldPartValue partValue =
                                new NdIntegerFieldPartValue(
                                    valueLong.longValue());
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "java.lang.Long");
                        }
                        break;
                    }
                    case 7:
                    {
                        if (dataArray[elementIndex] instanceof Calendar)
                        {
                            Calendar cal = (Calendar)dataArray[elementIndex];
                            // A part with code 7 is cast to NdDateTimeField. Its own date format
                            // builds the display text, so the text matches what that part shows.
                            NdDateTimeField field =
                                (NdDateTimeField)parts[i];
                            String text =
                                field.getDateFormat().format(cal.getTime());
                            NdDateTimeFieldPartValue partValue =
                                new NdDateTimeFieldPartValue(cal, text);
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "java.util.Calendar");
                        }
                        break;
                    }
                    case 5:
                    case 8:
                    {
                        if (dataArray[elementIndex] instanceof Double)
                        {
                            Double valueDouble = (Double)dataArray[elementIndex];
                            NdDecimalFieldPartValue partValue =
                                new NdDecimalFieldPartValue(
                                    valueDouble.doubleValue());
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "java.lang.Double");
                        }
                        break;
                    }
                    case 2:
                    {
                        if (dataArray[elementIndex] instanceof
                            NdChoiceFieldPartValue )
                        {
                            NdChoiceFieldPartValue valueDouble =
                                (NdChoiceFieldPartValue)dataArray[elementIndex];
                            NdChoiceFieldPartValue partValue =
                                new NdChoiceFieldPartValue( valueDouble );
                            newPartArray[i] = partValue;
                            ++elementIndex;
                        }
                        else
                        {
                            throw
                                createInvalidElementTypeException(id,
                                    "com.quarilix.ui.fields.NdChoiceFieldPartValue");
                        }
                        break;
                    }
                    default:
                    {
                        FieldFormatSettings settings =
                            this.patternModel.getFormatSpec().
                            partAt(elementIndex);
                        throw
                            new IllegalArgumentException(
                                NdStrings.formatWithArg("UnknownPatternElementType",
                                                        settings.getPromptText()));
                    }
                }
            }
            else
            {
                // Literal parts keep their existing value, so the pattern's fixed text is
                // preserved.
                newPartArray[i] = parts[i].getFieldPartValue();
            }
        }
        return newPartArray;
    }

    /**
     * Called after fieldParts are built but before being added to the field.
     * Allows subclasses to change attributes of one or more parts.
     * This implementation will be empty.
     * The part array will be of the same length as the field part count,
     * and the items in each array element will match that of the field.
     * @see #getFieldParts
     * @see #addFieldPart
     */
    protected void customizeFieldPartAttributes(NdFieldPart[] parts)
    {
    }

    /**
     * @see com.quarilix.ui.fields.NdFieldImpl#isFieldPartTransferable
     */
    @Override
    protected boolean isFieldPartTransferable(NdFieldPart part)
    {
        // Literal parts are never transferable; the superclass is asked only about editable parts.
        boolean isTransferable = this.isEditablePart(part);
        if (isTransferable)
            isTransferable = super.isFieldPartTransferable(part);
        return isTransferable;
    }

    /**
     * Construct a NdPatternField with the specified pattern using the
     * default locale.
     * @param pattern the pattern to use.
     */
    public NdPatternField( String pattern )
    {
        this( pattern, Locale.getDefault() );
    }

    /**
     * Construct a NdPatternField with the specified pattern and locale.
     * @param pattern the pattern to use.
     * @param loc the locale to use for this field.
     */
    public NdPatternField( String pattern, Locale loc )
    {
        this.initialize();
        // Also applies the locale. Because partsStale starts true, the parts are always built
        // here.
        setPattern(pattern, loc);
    }

    /**
     * Applies the specified pattern and locale to the control.
     * The field parts are rebuilt only if the pattern or locale changed.
     * @param pattern the pattern to use.
     * @param loc the locale to use for this field.
     */
    public synchronized void setPattern( String pattern, Locale loc)
    {
        // Pattern and locale are both applied before the check, so a change to either costs a
        // single rebuild.
        this.applyPattern(pattern);
        this.applyLocale( loc );
        if (partsStale)
            rebuildParts();
    }

    /**
     * Applies the specified pattern to the control.
     * The field parts are rebuilt only if the pattern changed.
     * @param pattern the pattern to use.
     */
    public synchronized void setPattern( String pattern )
    {
        this.applyPattern(pattern);
        if (partsStale)
            rebuildParts();
    }

    /**
     * Returns the pattern used to build this field, or null if one has not
     * been set.
     * @return the pattern instance.
     */
    public String getPattern()
    {
        return this.patternModel.getPattern();
    }

    /**
     * Sets the locale to use for this field.
     * @param loc the new locale to use.
     * @see #getLocale
     */
    /*
     * Whenever the pattern or Locale is changed, the internal structures of the
     * class must be updated, like its NdFieldParts array.
     */
    @Override
    public synchronized void setLocale(Locale loc)
    {
        this.applyLocale(loc);
        if (partsStale)
            rebuildParts();
    }

    /**
     * @return a copy of the text style of this field, or null if none
     *         has been set.
     */
    public synchronized NdTextStyle getTextStyle()
    {
        // A clone is returned, so callers cannot alter the field's style.
        NdTextStyle style = null;
        if (textStyle != null)
            style = (NdTextStyle)textStyle.clone();
        return style;
    }

    /**
     * Sets the text style for all existing fields.
     */
    public synchronized void setTextStyle( NdTextStyle style )
    {
        // style must not be null, since clone is called on it. Only existing parts are restyled;
        // setDefaultTextStyle covers parts built later.
        textStyle = (NdTextStyle)style.clone();
        int partCount = this.getFieldPartCount();
        if (partCount > 0)
        {
            NdFieldPart[] parts = this.getFieldParts();
            for (int i = 0; i < partCount; ++i)
                FormattedFieldBase.applyTextStyle(parts[i], textStyle);
        }
    }

    /**
     * Sets the default text style to apply to dynamically created
     * field parts.
     * @param style the style that will be applied to any newly created
     *              text components.
     */
    public synchronized void setDefaultTextStyle(NdTextStyle style)
    {
        // Stored in the model only. Parts already built are not restyled until the model builds
        // them again.
        this.patternModel.setTextStyle(style);
    }

    /***
     * @return the current default text style, or null if none has been set.
     */
    public NdTextStyle getDefaultTextStyle()
    {
        return this.patternModel.getTextStyle();
    }
    /**
     * Sets the font used for all field parts.
     * @param font the new Font to set for the component
     */
    @Override
    public synchronized void setFont( Font font )
    {
        super.setFont(font);
        // Kept in the stored style too, so the style returned by getTextStyle shows the same font
        // as the parts.
        textStyle.setFont(font);
        int partCount = this.getFieldPartCount();
        if (partCount > 0)
        {
            NdFieldPart[] parts = this.getFieldParts();
            for (int i = 0; i < partCount; ++i)
                parts[i].getUIImplementation().setFont(font);
        }
    }

    /**
     * Set the minimum width for all editable parts.
     */
    public synchronized void setEditablePartsMinimumWidth( int minimumCharWidth )
    {
        int partCount = this.getFieldPartCount();
        if (partCount > 0)
        {
            NdFieldPart[] parts = this.getFieldParts();
            for (int i = 0; i < partCount; ++i)
            {
                // Every part is passed, literal ones included.
                FormattedFieldBase.applyMinimumWidth(parts[i], minimumCharWidth);
            }
        }
    }

    /**
     * Set the default minimum width for all editable fields.
     */
    public synchronized void setEditablePartsDefaultMinimumWidth( int minimumCharWidth )
    {
        // Stored in the model's flags. Existing parts are unchanged; setEditablePartsMinimumWidth
        // handles those.
        this.patternModel.setFlags(minimumCharWidth);
    }

    /**
     * Gets the default minimum width for all editable parts.
     * @see #setEditablePartsDefaultMinimumWidth
     */
    public int getEditablePartsDefaultMinimumWidth()
    {
        return this.patternModel.getFlags();
    }

    /**
     * Sets the current values for each element. This version is the same as
     * calling setObjectValue.
     * @param elements the current values for each element in the pattern.
     */
    public void setElementValues( Object[] elements )
    {
        this.setObjectValue( elements );
    }

    /**
     * Returns an Object array with the value for each element currently in
     * the array. This version is the same as calling getObjectValue.
     * @return the current value of each element in the pattern.
     */
    public Object[] getElementValues()
        throws NdUnconfirmedValueException
    {
        return (Object[])this.getObjectValue();
    }
    /**
     * Overridden to check the validity of the pattern field's unconfirmed
     * value.
     * @see #getUnconfirmedObjectValue
     */
    @Override
    public synchronized boolean checkValidity()
    {
        boolean valid = true;
        // Valid only when an unconfirmed value can be built; a null value fails the check.
        Object value = this.getUnconfirmedObjectValue();
        if (value == null)
            valid = false;
        return valid;
    }

    /**
     * @see com.quarilix.ui.fields.NdFieldImpl#processInvalidEntry
     */
    @Override
    public synchronized void processInvalidEntry()
    {
        if (this.isInvalidEntryMessageEnabled())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(NdStrings.getString(
                              "InvalidEntry"));
            // Appends the message kept from the last failed value creation. An empty message adds
            // nothing, and the message must not be null.
            String eMsg = this.getLastCreateValueExceptionMessage();
            if (eMsg.length() > 0)
            {
                buffer.append("\n");
                buffer.append(eMsg);
            }
            this.displayInvalidEntryMessage(buffer.toString());
        }
    }

}
