/*
 * Stand-in for the strategy-graph library's coded range: a range whose ends are kept as the text
 * the user gave (a number or an alphanumeric code); numeric ends also give the double bounds that
 * VariableRange compares. Written from the callers.
 */
package com.fairisaac.strategy.utils;

public class TriadVariableRange extends VariableRange
{
    private final String minText;
    private final String maxText;

    public TriadVariableRange(String minText, String maxText,
                              boolean minInclusive, boolean maxInclusive)
    {
        super(toBound(minText, Double.NEGATIVE_INFINITY),
              boundAbove(minText, maxText), minInclusive, maxInclusive);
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

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj))
        {
            return false;
        }
        TriadVariableRange other = (TriadVariableRange)obj;
        return minText.equals(other.minText)
            && String.valueOf(maxText).equals(String.valueOf(other.maxText));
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

    private static double toBound(String text, double otherwise)
    {
        return isNumber(text) ? Double.parseDouble(text.trim()) : otherwise;
    }

    // A code that isn't a number gives no numeric upper bound; the text comparison decides.
    private static double boundAbove(String min, String max)
    {
        if (max == null)
        {
            return toBound(min, Double.POSITIVE_INFINITY);
        }
        return toBound(max, Double.POSITIVE_INFINITY);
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
