package com.quarilix.util.hmi;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes values as the texts of the HMI protocol and reads them back. An array is its length,
 * then each element as its length, a colon and its text ("-1:" for null), e.g. ["ab", null] is
 * "2:2:ab-1:". An exception is "__HMI_E:" class name ":" message.
 */
public class NdHmiSerializer implements NdHmiConstants
{
    /**
     * @return the text of a value: NdHmiSerializableType gives its own, null gives null, anything
     *         else its String.valueOf.
     */
    public String serializeValue(Object value)
    {
        if (value == null)
            return null;
        if (value instanceof NdHmiSerializableType)
            return ((NdHmiSerializableType) value).serializeValue();
        if (value instanceof String[])
            return serializeArray((String[]) value);
        return String.valueOf(value);
    }

    public String serializeArray(Object[] values)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(values.length).append(':');
        for (int i = 0; i < values.length; i++)
        {
            String text = serializeValue(values[i]);
            if (text == null)
                buffer.append("-1:");
            else
                buffer.append(text.length()).append(':').append(text);
        }
        return buffer.toString();
    }

    public String[] deserializeStringArray(String text)
    {
        int[] position = {0};
        int count = readNumber(text, position);
        String[] result = new String[count];
        for (int i = 0; i < count; i++)
        {
            int length = readNumber(text, position);
            if (length >= 0)
            {
                result[i] = text.substring(position[0], position[0] + length);
                position[0] += length;
            }
        }
        return result;
    }

    private static int readNumber(String text, int[] position)
    {
        int colon = text.indexOf(':', position[0]);
        if (colon < 0)
            throw new IllegalArgumentException("Not an HMI array: " + text);
        int number = Integer.parseInt(text.substring(position[0], colon));
        position[0] = colon + 1;
        return number;
    }

    public String[][] deserialize2DStringArray(String text)
    {
        String[] rows = deserializeStringArray(text);
        String[][] result = new String[rows.length][];
        for (int i = 0; i < rows.length; i++)
            result[i] = rows[i] == null ? null : deserializeStringArray(rows[i]);
        return result;
    }

    /**
     * @param elementClass the class of the elements, made from each element's text by its
     *                     constructor that takes a String
     */
    public Object[] deserializeObjectArray(String text, Class elementClass)
    {
        String[] texts = deserializeStringArray(text);
        Object[] result = (Object[]) java.lang.reflect.Array.newInstance(elementClass, texts.length);
        try
        {
            Constructor constructor = elementClass.getConstructor(new Class[] {String.class});
            for (int i = 0; i < texts.length; i++)
                result[i] = texts[i] == null ? null : constructor.newInstance(new Object[] {texts[i]});
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot read " + elementClass.getName() + " values: " + e);
        }
        return result;
    }

    public int deserializeInteger(String text)
    {
        return Integer.parseInt(text.trim());
    }

    public boolean deserializeBoolean(String text)
    {
        return Boolean.valueOf(text.trim()).booleanValue();
    }

    /**
     * @return the parts of the text between the separators.
     */
    public String[] tokenizeString(String text, String separator)
    {
        List parts = new ArrayList();
        int start = 0;
        for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length())
            parts.add(text.substring(start, at));
        parts.add(text.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    public boolean isException(String text)
    {
        return text != null && text.startsWith(HMI_EXCEPTION_PREFIX);
    }

    /**
     * @return the exception the text stands for: of its class when that has a constructor taking
     *         the message, else a RuntimeException with the class name and message.
     */
    public Throwable deserializeException(String text)
    {
        String rest = text.substring(HMI_EXCEPTION_PREFIX.length());
        int colon = rest.indexOf(':');
        String className = colon < 0 ? rest : rest.substring(0, colon);
        String message = colon < 0 ? null : rest.substring(colon + 1);
        try
        {
            Class type = Class.forName(className);
            if (Throwable.class.isAssignableFrom(type))
                return (Throwable) type.getConstructor(new Class[] {String.class}).newInstance(new Object[] {message});
        }
        catch (Exception e)
        {
            // falls through to the generic exception
        }
        return new RuntimeException(className + ": " + message);
    }
}
