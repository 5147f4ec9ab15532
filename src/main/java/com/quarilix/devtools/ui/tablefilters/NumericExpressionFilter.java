package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.patterns.NdRegExMatch;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;
import com.quarilix.util.NdComparable;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A filter expression matcher for numeric cells.
 */
public class NumericExpressionFilter
    extends AbstractRangeTableFilter
{
    /** The basic pattern for recognizing numbers in a string. */
    private static String numberPattern = 
            "(-?(\\d{1,3}(#SEP#\\d{3})*|\\d*)(#DEC#\\d+)?)";
    /** The pattern for recognizing an exact number in a string. */
    private static final String exactNumberPattern = "^#NUMBER_REGEX#$";
    /** The pattern for recognizing a comparison in a string. */
    private static final String comparisonPattern =
            "^(=|<|>|>=|<=)\\s*#NUMBER_REGEX#$"; 
    /** The pattern for recognizing a range of values in a string. */
    private static final String rangePattern = 
            "^#NUMBER_REGEX#\\s*(<|<=)\\s*\\.\\.\\s*(<|<=)\\s*#NUMBER_REGEX#$"; 

    
    /**
     * Set up the patterns for recognizing the various predicate forms.
     */
    static
    {
        // Slot order is fixed: 0 exact number, 1 comparison, 2 range. The switch in
        // matchExpression relies on these indexes.
        compiledPatterns = new NdRegularExpression[3];
        try
        {
            // do this once
            Locale l = Locale.getDefault();
            // The separators come from the default locale once, at class load. With ',' grouping
            // and '.' decimal, the number pattern becomes (-?(\d{1,3}(,\d{3})*|\d*)(\.\d+)?).
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(l);
            String pattern = replaceAll(numberPattern, "#SEP#", 
                escapeSeparator(symbols.getGroupingSeparator()));
            pattern = replaceAll(pattern, "#DEC#",
                escapeSeparator(symbols.getDecimalSeparator()));
            // All three forms embed the same number pattern, so they accept the same number
            // syntax.
            String expr = replaceAll(exactNumberPattern, "#NUMBER_REGEX#",
                    pattern); 
            compiledPatterns[0] =  new NdRegularExpression(expr, null);
            expr = replaceAll(comparisonPattern, "#NUMBER_REGEX#",
                    pattern); 
            compiledPatterns[1] = new NdRegularExpression(expr, null);
            expr = replaceAll(rangePattern, "#NUMBER_REGEX#", pattern); 
            compiledPatterns[2] = new NdRegularExpression(expr, null);
        }
        catch (NdRegExSyntaxException e)
        {
            // this shouldn't happen.  I guess we do nothing
        }
    }

    /**
     * Ensure that that the filter text is a valid expression. 
     */
    public void compile() throws FilterException
    {
        // Clear the flag on every compile so that an earlier failure does not stick.
        invalid = false;
        
        // if no filter text then nothing to compile
        if (filterText == null || filterText.toString().trim().length() == 0)
        {
            // Empty or whitespace-only text switches filtering off and is not an error.
            filtering = false;
            return;
        }
        
        // handle the special blank syntax
        if ("{~blank~}".equals(filterText))
        {
            // The blank marker is compared with the raw filterText before trimming, and range is
            // left as it was.
            filtering = true;
            return;
        }
       
        // match against possible syntax patterns
        String filterStr = filterText.toString().trim(); 
        // On any pattern match, matchExpression also sets filtering to true.
        range = matchExpression(filterStr);
        if (range == null)
        {
            // Filtering is switched off and the text marked invalid before the throw, so the state
            // matches the failure.
            filtering = false;
            invalid = true;
            String s = NdStrings.getString("InvalidNumericExpression");
            throw new FilterException(this,s);
        }
    }

    /**
     * Parse a string value into a cell value. 
     * 
     * @param value The text value.
     * @return The value.
     * @exception FilterParseException Invalid numeric expression.
     */
    public NdComparable parseValue(String value) throws FilterParseException
    {
        try {
            String s = value.toString();
            // An unmatched string gives a null range, and the next line then throws; the generic
            // catch below wraps that as a FilterParseException.
            ComparableRange range = matchExpression(s);
            // This is a reference comparison. The exact form stores the same object as both
            // bounds, so only comparisons and ranges return here.
            if (range.getLower() != range.getUpper() || s.startsWith("=")) {
                return range;
            }
            // NumberFormat uses the default locale, the same one the patterns were built from. A
            // ParseException lands in the generic catch.
            Number number = (Number)NumberFormat.getInstance().parseObject(s);
            return new NumberValue(number);
        } catch (NumberFormatException nfe) {
            String msg = NdStrings.getString("InvalidNumericExpression");
            throw new FilterParseException(msg, nfe);
        } catch (Exception e) {
            String m2 = NdStrings.getString("InvalidNumericExpression");
            throw new FilterParseException(m2, e);
        }
    }

    /**
     * Parse a number into a numeric value.
     * 
     * @param value String that contains a valid number.
     * @return A number (can be used for compare and sort.)
     * @exception FilterParseException Invalid numeric expression.
     */
    public NdComparable parseNumber(String value) throws FilterParseException
    {
        try {
            // Any parse failure, including text that does not start with a number, is rethrown as
            // a FilterParseException.
            Number number = (Number)NumberFormat.getInstance()
                .parseObject(value);
            return new NumberValue(number);
        } catch (NumberFormatException nfe) {
            String msg = NdStrings.getString("InvalidNumericExpression");
            throw new FilterParseException(msg, nfe);
        } catch (Exception e) {
            String m2 = NdStrings.getString("InvalidNumericExpression");
            throw new FilterParseException(m2, e);
        }
    }

    /**
     * Check a filter expression against the set of possible predicates. 
     * Returns a range for the expression or null if it's not valid. 
     * 
     * @param value The predicate to check.
     * @return A matching range, or null if the predicate is not
     *         valid.
     */
    private ComparableRange matchExpression(String value)
    {
        ComparableRange range = null;
        // Patterns are tried in slot order, and the first one that matches and parses wins.
        for (int i = 0; i < compiledPatterns.length; i++)
        {
            try
            {
                NdRegExMatch match = compiledPatterns[i].match(
                    value.toString());
                // The patterns are anchored with ^ and $, so a match covers the whole string.
                if (match.getMatch() != null)
                {
                    // This is set as soon as a pattern matches, before its number has been parsed.
                    filtering = true;
                    range = new ComparableRange();
                
                    switch (i)
                    {
                        case 0: // exact
                            // Both bounds are the same object and both are inclusive; parseValue
                            // depends on that identity.
                            NdComparable num = parseNumber(value.trim());
                            return
                                new ComparableRange(num, true, num, true);
                        case 1: // comparison
                            String op = match.getSubmatch(0);
                            // The number is whatever follows the operator, trimmed. Example: ">=
                            // 10" gives op ">=" and the number 10.
                            num = parseNumber(
                                value.substring(op.length()).trim());
                            int comp = 0;
                            // '=' alone leaves comp at 0, so applyBound sets both bounds and does
                            // not touch the inclusive flags.
                            boolean inclusive =
                                op.indexOf("=") != -1;
                            if (op.charAt(0) == '>')
                            {
                                comp = -1;
                            }
                            else if (op.charAt(0) == '<')
                            {
                                comp = 1;
                            }
                            applyBound(range, comp, num, inclusive);
                            return range; 
                        case 2: // range
                            // Submatch 0 is the first number, 4 the lower operator, 5 the upper
                            // operator and 6 the second number. At 194 opl holds the upper
                            // operator and oper holds the number. Example: "1 <= .. < 10" gives
                            // the bounds 1 inclusive and 10 exclusive.
                            String opl = match.getSubmatch(0);
                            String oper = match.getSubmatch(4);
                            num = parseNumber(opl.trim());
                            applyBound(range, -1, num, 
                                oper.indexOf("=") != -1);
                            opl = match.getSubmatch(5);
                            oper = match.getSubmatch(6);
                            num = parseNumber(oper.trim());
                            applyBound(range, 1, num,
                                opl.indexOf("=") != -1);
                            return range; 
                    }
                }
            }
            catch (FilterParseException e)
            {
                // we can't parse the value as a number, so must not be a
                // numeric predicate, etc.  keep looping and maybe we'll
                // find a match    
                range = null;
            }
        }
        // This is null if no pattern matched, or if a pattern matched but its number failed to
        // parse.
        return range;
    }


    /**
     * Escape a character that separates groups 
     * 
     * @param c The character to escape.
     * @return The escaped separator, or the separator itself if it does
     *         not need to be escaped.
     */
    private static String escapeSeparator(char c)
    {
        // handle white space
        if (c == ' ') // space
        {
            // Any whitespace character stands in for a space separator.
            return "\\s";
        }
        if (c == '.') // dot
        {
            // An unescaped '.' would match any character. All other separators pass through
            // unescaped.
            return "\\.";
        }
        
        return String.valueOf(c);
    }
    
    /**
     * A straightforward replaceAll utility method.
     * 
     * @param s The string to work on.
     * @param find The substring to find in the string.
     * @param replace The replacement string. 
     * @return The string with all instances of 'find' replaced with 'replace'.
     */
    private static String replaceAll(String s, String find, String replace)
    {
        String str = s;
        int loc = -1;
        
        // The search restarts from the start each time, so replace must not contain find or the
        // loop never ends.
        while ((loc = str.indexOf(find)) != -1)
        {
            String pre = str.substring(0, loc);
            String post = str.substring(loc + find.length());
            str = pre + replace + post;
        }
        
        return str;
    }

    /**
     * Update a range condition from an operator and number.
     * 
     * @param range The range to modify.
     * @param comp The comparison operator (see Comparable).
     * @param num The number to use as the boundary condition.
     * @param inclusive Indicate if the boundary should be inclusive or not.
     */
    private void applyBound(ComparableRange range, 
                           int comp,
                           NdComparable num,
                           boolean inclusive)
    {
        // comp follows the Comparable sign: -1 sets the lower bound, 1 the upper, and 0 both,
        // ignoring inclusive. Any other value leaves the range unchanged.
        switch (comp)
        {
            case -1: // >
                range.setLower(num);
                range.setLowerInclusive(inclusive);
                break;
            case 0: // ==
                range.setLower(num);
                range.setUpper(num);
                break;
            case 1: // <
                range.setUpper(num);
                range.setUpperInclusive(inclusive);
                break;
        }
    }
    /**
     * Hold a parsed numeric value that can be compared and sorted.
     */
    private class NumberValue
        implements NdComparable
    {
        /** The parsed number. */
        private Number value;
       
        /**
         * Construct a numeric value that contains a parsed number.
         * 
         * @param value The parsed number.
         */
        public NumberValue(Number value)
        {
            this.value = value;
        }

        /**
         * Access the numeric value.
         * 
         * @return An appropriate number.
         */
        public Number getValue()
        {
            return value;
        }
        
        /**
         * Compare this value with another numeric value.
         * 
         * @param value The other value to compare against.
         * @return < 0 if this value is smaller than the other value, > 0
         *         if larger, or == 0 if the values are the same.
         */
        public int compareTo(NdComparable value)
        {
            if (!(value instanceof NumberValue))
            {
                // Any value that is not a NumberValue compares as greater than this one.
                return -1; // sort before
            }

            // The comparison goes through double. Longs above 2^53 can compare equal, for example
            // 9007199254740993 and 9007199254740992. NaN compares equal to everything.
            double lhsd = getValue().doubleValue();
            double rhsd = ((NumberValue)value).getValue().doubleValue();
            if (lhsd < rhsd)
            {
                return -1;
            }
            if (lhsd > rhsd)
            {
                return 1;
            }
            return 0;
        }
        
        /**
         * Access the value as a string.
         * 
         * @return A string suitable for presentation to the user.
         */
        public String toString()
        {
            // The text is always in double form, so 5 shows as "5.0".
            return String.valueOf(getValue().doubleValue());
        }
    }
}
