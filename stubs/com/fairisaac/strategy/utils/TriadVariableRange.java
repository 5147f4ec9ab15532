/*
 * Stand-in for the strategy-graph library's triad range: a range whose ends are kept as the text
 * the user gave (a number or an alphanumeric code); numeric ends also give the double bounds that
 * VariableRange compares, other ends compare as text. Written from the callers.
 */
package com.fairisaac.strategy.utils;

public class TriadVariableRange extends VariableRange
{
    private final String minTriadValue;
    private final String maxTriadValue;

    public TriadVariableRange(String minTriadValue, String maxTriadValue,
                              boolean minInclusive, boolean maxInclusive)
    {
        super(toBound(minTriadValue, Double.NEGATIVE_INFINITY),
              boundAbove(minTriadValue, maxTriadValue), minInclusive, maxInclusive);
        if (minTriadValue == null)
        {
            throw new IllegalArgumentException("A triad range needs a minimum value");
        }
        this.minTriadValue = minTriadValue;
        this.maxTriadValue = maxTriadValue;
    }

    public TriadVariableRange(double minValue, double maxValue,
                              boolean minInclusive, boolean maxInclusive)
    {
        super(minValue, maxValue, minInclusive, maxInclusive);
        this.minTriadValue = format(minValue);
        this.maxTriadValue = format(maxValue);
    }

    public String getMinTriadValue()
    {
        return minTriadValue;
    }

    public String getMaxTriadValue()
    {
        return maxTriadValue;
    }

    /** True when the text lies inside the range; numbers compare by value, codes as text. */
    public boolean containsTriad(String value)
    {
        if (isNumber(value) && isNumber(minTriadValue) && isNumber(maxTriadValue))
        {
            return contains(Double.parseDouble(value));
        }
        int lo = compare(value, minTriadValue);
        int hi = maxTriadValue == null ? -1 : compare(value, maxTriadValue);
        return (lo > 0 || (lo == 0 && isMinInclusive())) && (hi < 0 || (hi == 0 && isMaxInclusive()));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj))
        {
            return false;
        }
        TriadVariableRange other = (TriadVariableRange)obj;
        return minTriadValue.equals(other.minTriadValue)
            && String.valueOf(maxTriadValue).equals(String.valueOf(other.maxTriadValue));
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + minTriadValue.hashCode();
    }

    @Override
    public String toString()
    {
        return (isMinInclusive() ? "[" : "(") + minTriadValue + ", " + maxTriadValue
            + (isMaxInclusive() ? "]" : ")");
    }

    private static int compare(String a, String b)
    {
        if (isNumber(a) && isNumber(b))
        {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        return a.compareTo(b);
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
