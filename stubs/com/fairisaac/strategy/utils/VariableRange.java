/*
 * Stand-in for the strategy-graph library's numeric range: an interval of doubles whose ends may
 * be open or closed, used as a numerical key's bounding range and as a condition node's branch.
 * Written from the callers.
 */
package com.fairisaac.strategy.utils;

public class VariableRange
{
    private final double minValue;
    private final double maxValue;
    private final boolean minInclusive;
    private final boolean maxInclusive;

    public VariableRange(double minValue, double maxValue, boolean minInclusive, boolean maxInclusive)
    {
        if (minValue > maxValue)
        {
            throw new IllegalArgumentException("Range minimum " + minValue + " is above its maximum " + maxValue);
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public double getMinValue()
    {
        return minValue;
    }

    public double getMaxValue()
    {
        return maxValue;
    }

    public boolean isMinInclusive()
    {
        return minInclusive;
    }

    public boolean isMaxInclusive()
    {
        return maxInclusive;
    }

    /** True when the two ranges share at least one value. */
    public boolean overlaps(VariableRange other)
    {
        if (maxValue < other.minValue || other.maxValue < minValue)
        {
            return false;
        }
        if (maxValue == other.minValue)
        {
            return maxInclusive && other.minInclusive;
        }
        if (other.maxValue == minValue)
        {
            return other.maxInclusive && minInclusive;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof VariableRange) || obj.getClass() != getClass())
        {
            return false;
        }
        VariableRange other = (VariableRange)obj;
        return minValue == other.minValue && maxValue == other.maxValue
            && minInclusive == other.minInclusive && maxInclusive == other.maxInclusive;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(minValue) * 31 + Double.hashCode(maxValue) * 7
            + (minInclusive ? 2 : 0) + (maxInclusive ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return (minInclusive ? "[" : "(") + minValue + ", " + maxValue + (maxInclusive ? "]" : ")");
    }
}
