package com.quarilix.util.hmi;

/**
 * A primitive argument (int, long, double, boolean) of an HMI call. Its text is a type letter, a
 * colon and the value: "i:5", "l:5", "d:1.5", "b:true".
 */
public class NdHmiPrimitiveType implements NdHmiSerializableType
{
    public static final Class CLASS = NdHmiPrimitiveType.class;

    private final String text;

    public NdHmiPrimitiveType(int value)
    {
        text = "i:" + value;
    }

    public NdHmiPrimitiveType(long value)
    {
        text = "l:" + value;
    }

    public NdHmiPrimitiveType(double value)
    {
        text = "d:" + value;
    }

    public NdHmiPrimitiveType(boolean value)
    {
        text = "b:" + value;
    }

    /**
     * Reads the text of a primitive argument.
     */
    public NdHmiPrimitiveType(String text)
    {
        if (text.length() < 2 || text.charAt(1) != ':' || "ildb".indexOf(text.charAt(0)) < 0)
            throw new IllegalArgumentException("Not a primitive HMI value: " + text);
        this.text = text;
    }

    /**
     * @return the value as an Integer, Long, Double or Boolean.
     */
    public Object getValue()
    {
        String value = text.substring(2);
        switch (text.charAt(0))
        {
            case 'i': return Integer.valueOf(value);
            case 'l': return Long.valueOf(value);
            case 'd': return Double.valueOf(value);
            default: return Boolean.valueOf(value);
        }
    }

    public String serializeValue()
    {
        return text;
    }

    public boolean equals(Object other)
    {
        return other instanceof NdHmiPrimitiveType && ((NdHmiPrimitiveType) other).text.equals(text);
    }

    public int hashCode()
    {
        return text.hashCode();
    }

    public String toString()
    {
        return text;
    }
}
