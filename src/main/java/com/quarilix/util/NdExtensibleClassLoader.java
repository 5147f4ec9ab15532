package com.quarilix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the class path entries of extensible class loaders.
 */
public final class NdExtensibleClassLoader
{
    private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

    private NdExtensibleClassLoader()
    {
    }

    /**
     * @return the entry with each ${name} replaced by the system property of that name; a
     *         reference to a property that isn't set stays as it is.
     */
    public static String replacePropertyReferences(String entry)
    {
        Matcher m = REFERENCE.matcher(entry);
        StringBuffer result = new StringBuffer();
        while (m.find())
        {
            String value = NdSystemProperties.getSystemProperty(m.group(1));
            m.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(result);
        return result.toString();
    }
}
