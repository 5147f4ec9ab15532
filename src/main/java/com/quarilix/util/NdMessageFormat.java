package com.quarilix.util;

import java.text.MessageFormat;

/**
 * Formats messages with arguments, as java.text.MessageFormat does.
 */
public final class NdMessageFormat
{
    private NdMessageFormat()
    {
    }

    /**
     * @return the pattern with {0}, {1}... replaced by the arguments.
     */
    public static String format(String pattern, Object[] arguments)
    {
        return MessageFormat.format(pattern, arguments);
    }
}
