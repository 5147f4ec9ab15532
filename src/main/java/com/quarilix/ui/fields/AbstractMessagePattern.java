/*
 * Splits a message pattern into literal text and brace-delimited fields of up to three
 * comma-separated pieces: name, type and style. parsePattern walks the pattern one character at a
 * time with a small state machine and hands its buffers to fillParts each time a field closes or
 * the text ends. rebuildFieldParts then replays the stored parts, in order, through handlePart,
 * which subclasses override. Callers set the pattern, then call parsePattern, then
 * rebuildFieldParts. The name tables let a subclass turn type and style words into codes through
 * indexOfName.
 */
package com.quarilix.ui.fields;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *  This handles the details of parsing a message format pattern.
 *  Patterns operate on text, which can easily be placed in any number
 *  of national languages, and can contain field specifiers made up of a
 *  data name a data type and a formatting style.
 */
public abstract class AbstractMessagePattern implements FieldLocalized, Serializable
{
/*
**  Fields
*/

    protected String pattern;
    /**
     * After parsePattern this counts only fields. The trailing text part is counted in
     * textPartCount, and rebuildFieldParts adds the two back together.
     */
    protected int partCount = 0;
    protected int indexCount = 0;
    /**
     * Read back by rebuildFieldParts through partAt, emptied by resetParts on each parse, and
     * replaced in setFormatSpec.
     */
    protected PartVector2 parts = new PartVector2(5, 5);
    /**
     * Emptied at the start of rebuildFieldParts, before handlePart runs for each part.
     */
    protected PartVector fieldParts = new PartVector(5, 5);
    protected int[] argumentIndexes;
    /**
     * The first four values match the buffer indexes that parsePattern fills: 0 text, 1 name, 2
     * type, 3 style.
     */
    protected static final int TEXT_PART = 0;
    protected static final int ARG_NAME_PART = 1;
    protected static final int ARG_TYPE_PART = 2;
    protected static final int ARG_STYLE_PART = 3;
    protected static final int ARG_CHOICE_PART = 4;
    protected static final int ARG_SUBFORMAT_PART = 5;

    // Index in the pattern where the current text part starts.
    private int textStart;
    // Number of field parts found by the last parse.
    private int fieldCount;
    // Number of plain text parts found by the last parse.
    private int textPartCount;

/*
**  Constants
*/

    protected static final int ARG_CHOICE_KIND = 4;
    /**
     * Type codes are even and index TYPE_NAMES directly, so TYPE_DATE (4) maps to "date" and
     * TYPE_TEXT (10) maps to "nd_text".
     */
    protected static final int TYPE_NONE = 0;
    protected static final int TYPE_NUMBER = 2;
    protected static final int TYPE_DATE = 4;
    protected static final int TYPE_TIME = 6;
    protected static final int TYPE_CHOICE = 8;
    protected static final int TYPE_TEXT = 10;
    protected static final int TYPE_RICH_TEXT = 12;
    protected static final int TYPE_ND_NUMBER = 14;
    protected static final int TYPE_INTEGER = 16;
    protected static final int TYPE_SPLIT_DECIMAL = 18;

    /**
     * The odd slots are fillers, so indexOfName returns the TYPE_ code itself; for example, "
     * Number " yields 2, which is TYPE_NUMBER.
     */
    protected static final String[] TYPE_NAMES =
    {
        "",
        "",
        "number",
        "",
        "date",
        "",
        "time",
        "",
        "choice",
        "",
        "nd_text",
        "",
        "nd_rtext",
        "",
        "nd_number",
        "",
        "nd_integer",
        "",
        "nd_splitdecimal"
    };

    /**
     * Uses the same even-index layout: "currency" is 2, "percent" is 4 and "integer" is 6.
     */
    protected static final String[] NUMBER_STYLE_NAMES =
    {
        "",
        "",
        "currency",
        "",
        "percent",
        "",
        "integer"
    };

    /**
     * Uses the same layout: "short" is 2, "medium" is 4, "long" is 6 and "full" is 8.
     */
    protected static final String[] DATE_STYLE_NAMES =
    {
        "",
        "",
        "short",
        "",
        "medium",
        "",
        "long",
        "",
        "full"
    };

    /**
     * FORMAT_DEFAULT and FORMAT_NUMBER share the value 1, and FORMAT_MAX equals FORMAT_FULL.
     */
    public static final int FORMAT_DEFAULT = 1;
    public static final int FORMAT_NUMBER = 1;
    public static final int FORMAT_CURRENCY = 2;
    public static final int FORMAT_PERCENT = 3;
    public static final int FORMAT_INTEGER = 4;
    public static final int FORMAT_SHORT = 5;
    public static final int FORMAT_MEDIUM = 6;
    public static final int FORMAT_LONG = 7;
    public static final int FORMAT_FULL = 8;
    public static final int FORMAT_MAX = 8;
    private static final int INITIAL_ROWS = 5;
    private static final int INITIAL_COLUMNS = 5;

/*
**  Overrides
*/

    public void onPartBuffers(int i, int j, StringBuffer[] buffers)
    {
    }

    /**
     *  Derived classes override this routine to handle individual parts of
     *  a pattern.
     */
    public void handlePart(FieldFormatSettings fieldformatsettings)
    {
    }

/*
**  Private
*/

    private void resetParts()
    {
        parts.removeAllElements();
        indexCount = 0;
        partCount = 0;
    }

    static final int indexOfName(String name, String[] names)
    {
        // Surrounding spaces and case are ignored, so " DATE " finds "date". A null name throws
        // NullPointerException.
        name = name.trim().toLowerCase();
        for(int i = 0; i < names.length; i++)
        {
            if(name.equals(names[i]))
                return i;
        }

        // Returns -1 when nothing matches; otherwise the first matching slot wins.
        return -1;
    }

    NumberFormat createNumberFormat(Locale currentLocale)
    {
        NumberFormat format = NumberFormat.getInstance(currentLocale);
        if(format instanceof DecimalFormat)
        {
            DecimalFormat decimalformat = (DecimalFormat)format;
            // With no fraction digits, formatting 12.7 gives "13" under DecimalFormat's default
            // half-even rounding. parseIntegerOnly makes "12.7" parse as 12. A format that is not
            // a DecimalFormat is returned unchanged.
            decimalformat.setMaximumFractionDigits(0);
            decimalformat.setDecimalSeparatorAlwaysShown(false);
            decimalformat.setParseIntegerOnly(true);
        }
        return format;
    }

/*
**  Accessors
*/

    public int getPartCount()
    {
        return partCount;
    }

    public int getIndexCount()
    {
        return indexCount;
    }

    public PartVector getFieldParts()
    {
        return fieldParts;
    }

    public int[] getArgumentIndexes()
    {
        return argumentIndexes;
    }

/*
**  Properties
*/

    private Locale locale = Locale.getDefault();

    @Override
    public void setPattern(String s)
    {
        pattern = s;
    }

    @Override
    public String getPattern()
    {
        return pattern;
    }

    /**
     *  @param  currentLocale The new locale.
     */
    @Override
    public void setLocale(Locale currentLocale)
    {
        locale = currentLocale;
    }

    @Override
    public Locale getLocale()
    {
        return locale;
    }

    /**
     *  The array is duplicated.
     */
    @Override
    public void setFormatSpec(PartVector2 s)
    {
        try
        {
            // If clone throws, including when the argument is null, parts keeps its previous
            // value.
            parts = (PartVector2)s.clone();
        }
        catch(Exception exception) { }
    }

    @Override
    public PartVector2 getFormatSpec()
    {
        try
        {
            return (PartVector2)parts.clone();
        }
        catch(Exception exception)
        {
            // When cloning fails, the live vector itself is returned.
            return parts;
        }
    }

/*
**  Methods
*/

    /**
     * Parses the display pattern, storing the different
     * parts of the pattern in internal arrays.
     */
    @Override
    public void parsePattern()
    {
        // braces counts nested '{' inside a field, so an inner '}' does not close the field.
        // status selects the buffer being filled.
        int braces = 0;
        int status = 0;
        boolean inQuote = false;
        // retIndex stays 0, so every trailing text part gets "0" appended to its name buffer.
        int retIndex = 0;
        // A null pattern leaves the parts and counts from the previous parse untouched.
        if(pattern == null)
            return;
        fieldCount = 0;
        textPartCount = 0;
        textStart = 0;
        int length = pattern.length();
        resetParts();
        StringBuffer buffers[] = new StringBuffer[5];
        for(int i2 = 0; i2 < buffers.length; i2++)
            buffers[i2] = new StringBuffer();

        for(int i3 = 0; i3 < length;)
        {
            char ch = pattern.charAt(i3);
            if(status == 0)
            {
                // The final character goes to the else branch unless it is '}', which here is just
                // appended as text.
                if(i3 + 1 < length || ch == '}')
                {
                    // In text, a doubled quote yields one literal quote, and a single quote
                    // toggles quoting and is itself dropped; for example, "it''s" gives "it's".
                    if(ch == '\'')
                    {
                        if(i3 + 1 < length && pattern.charAt(i3 + 1) == '\'')
                        {
                            buffers[status].append(ch);
                            i3++;
                        } else
                        {
                            inQuote = !inQuote;
                        }
                    } else
                    if(ch == '{' && !inQuote)
                        status = 1;
                    else
                        buffers[status].append(ch);
                } else
                {
                    // A quote that closes an open quoted span is dropped. Any other last character
                    // is kept, the text gathered so far becomes a part, and the loop stops.
                    if(ch != '\'' || !inQuote)
                        buffers[status].append(ch);
                    buffers[1].append(Integer.toString(retIndex));
                    fillParts(partCount, buffers);
                    partCount++;
                    break;
                }
            } else
            if(inQuote)
            {
                // Inside a field, quoted text keeps its quotes and only a quote ends the span. So
                // in "{0,choice,'}'}" the quoted '}' is kept and the last '}' closes the field.
                buffers[status].append(ch);
                if(ch == '\'')
                    inQuote = false;
            } else
            {
                if(i3 + 1 < length || ch == '}')
                {
                    switch(ch)
                    {
                    default:
                        buffers[status].append(ch);
                        break;

                    case '{':
                        braces++;
                        buffers[status].append(ch);
                        break;

                    case '}':
                        // A '}' at depth 0 passes the field to fillParts along with the preceding
                        // text in buffers[0]. textStart then moves past the '}'.
                        if(braces == 0)
                        {
                            status = 0;
                            fillParts(partCount, buffers);
                            fieldCount++;
                            partCount++;
                            textStart = i3 + 1;
                        } else
                        {
                            braces--;
                            buffers[status].append(ch);
                        }
                        break;

                    case '\'':
                        inQuote = true;
                        buffers[status].append(ch);
                        break;

                    // Commas advance from name to type to style. After the style starts, further
                    // commas stay in the style text.
                    case ',':
                        if(status < 3)
                            status++;
                        else
                            buffers[status].append(ch);
                        break;
                    }
                } else
                {
                    // Unterminated field: treat the rest of the pattern as text.
                    for(int i5 = 0; i5 <= status; i5++)
                        buffers[i5].setLength(0);

                    // For example, "Hi {0,num" becomes the single text part "Hi {0,num", because
                    // textStart is still 0.
                    buffers[0].append(pattern.substring(textStart));
                    buffers[1].append(Integer.toString(retIndex));
                    fillParts(partCount, buffers);
                    partCount++;
                    break;
                }
            }
            i3++;
        }

        // At most one text part exists, because both trailing branches break. For "Total
        // {0,number} items", fieldCount is 1 and partCount is 2, which yields textPartCount 1 and
        // partCount 1.
        textPartCount = partCount - fieldCount;
        partCount = fieldCount;
    }

    public void rebuildFieldParts()
    {
        fieldParts.removeAllElements();
        // A fresh array of indexCount zeros replaces the old one on each rebuild.
        argumentIndexes = new int[indexCount];
        // Call this after parsePattern so these counts match the entries in parts.
        for(int i = 0; i < partCount + textPartCount; i++)
            handlePart(parts.partAt(i));
    }
}
