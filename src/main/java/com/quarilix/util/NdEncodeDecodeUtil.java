package com.quarilix.util;

/**
 * Turns cell values into the one-line texts that the table filters show and back: a backslash
 * becomes "\\", a line break "\n", a carriage return "\r" and a tab "\t".
 */
public final class NdEncodeDecodeUtil
{
    private NdEncodeDecodeUtil()
    {
    }

    public static String toDisplayValue(String value)
    {
        if (value == null)
            return null;
        StringBuffer buffer = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': buffer.append("\\\\"); break;
                case '\n': buffer.append("\\n"); break;
                case '\r': buffer.append("\\r"); break;
                case '\t': buffer.append("\\t"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * @return the value that toDisplayValue showed as the text.
     */
    public static String decode(String text)
    {
        if (text == null)
            return null;
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length())
            {
                char next = text.charAt(++i);
                switch (next)
                {
                    case 'n': buffer.append('\n'); break;
                    case 'r': buffer.append('\r'); break;
                    case 't': buffer.append('\t'); break;
                    default: buffer.append(next);
                }
            }
            else
                buffer.append(c);
        }
        return buffer.toString();
    }

    /**
     * @return the filter text of a formatted filter expression shown as text.
     */
    public static String toFilterText(String text)
    {
        return decode(text);
    }
}
