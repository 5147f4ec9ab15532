/*
 * Stand-in for the strategy-graph library's coded range: a range whose ends are kept as the text
 * the user gave (a number or an alphanumeric code); numeric ends also give the double bounds that
 * VariableRange compares, a code that isn't a number gives NaN, and ranges of such codes compare
 * as text. Written from the callers.
 */
package com.fairisaac.strategy.utils;

public class TriadVariableRange extends VariableRange
{
    private final String minText;
    private final String maxText;

    public TriadVariableRange(String minText, String maxText,
                              boolean minInclusive, boolean maxInclusive)
    {
        super(toBound(minText), toBound(maxText == null ? minText : maxText), minInclusive, maxInclusive);
        if (minText == null)
        {
            throw new IllegalArgumentException("A coded range needs a minimum value");
        }
        this.minText = minText;
        this.maxText = maxText;
    }

    public TriadVariableRange(double minValue, double maxValue,
                              boolean minInclusive, boolean maxInclusive)
    {
        super(minValue, maxValue, minInclusive, maxInclusive);
        this.minText = format(minValue);
        this.maxText = format(maxValue);
    }

    public String getMinTriadValue()
    {
        return minText;
    }

    public String getMaxTriadValue()
    {
        return maxText;
    }

    /** Codes that aren't all numbers compare as text (a code without a maximum is the one code). */
    @Override
    public boolean overlaps(VariableRange other)
    {
        if (!(other instanceof TriadVariableRange) || isNumeric() && ((TriadVariableRange)other).isNumeric())
        {
            return super.overlaps(other);
        }
        TriadVariableRange o = (TriadVariableRange)other;
        int below = top().compareTo(o.minText);
        int above = o.top().compareTo(minText);
        if (below < 0 || above < 0)
        {
            return false;
        }
        return (below > 0 || isMaxInclusive() && o.isMinInclusive()) && (above > 0 || o.isMaxInclusive() && isMinInclusive());
    }

    private boolean isNumeric()
    {
        return isNumber(minText) && isNumber(top());
    }

    private String top()
    {
        return maxText == null ? minText : maxText;
    }

    @Override
    public boolean equals(Object obj)
    {
        // By the texts: a code's NaN bound equals nothing.
        if (!(obj instanceof TriadVariableRange) || obj.getClass() != getClass())
        {
            return false;
        }
        TriadVariableRange other = (TriadVariableRange)obj;
        return minText.equals(other.minText)
            && String.valueOf(maxText).equals(String.valueOf(other.maxText))
            && isMinInclusive() == other.isMinInclusive() && isMaxInclusive() == other.isMaxInclusive();
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + minText.hashCode();
    }

    @Override
    public String toString()
    {
        return (isMinInclusive() ? "[" : "(") + minText + ", " + maxText
            + (isMaxInclusive() ? "]" : ")");
    }

    static boolean isNumber(String text)
    {
        if (text == null)
        {
            return false;
        }
        try
        {
            Double.parseDouble(text.trim());
            return true;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }

    private static double toBound(String text)
    {
        return isNumber(text) ? Double.parseDouble(text.trim()) : Double.NaN;
    }

    private static String format(double value)
    {
        if (Double.isInfinite(value))
        {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
        {
            return Long.toString((long)value);
        }
        return Double.toString(value);
    }
}
