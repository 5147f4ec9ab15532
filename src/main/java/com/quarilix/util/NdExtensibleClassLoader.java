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
     * @return the entry with each ${name} replaced by the system property of that name
     * @throws IOException when a referenced property isn't set
     */
    public static String replacePropertyReferences(String entry) throws java.io.IOException
    {
        Matcher m = REFERENCE.matcher(entry);
        StringBuffer result = new StringBuffer();
        while (m.find())
        {
            String value = NdSystemProperties.getSystemProperty(m.group(1));
            if (value == null)
                throw new java.io.IOException("The property " + m.group(1) + " of " + entry + " is not set");
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        m.appendTail(result);
        return result.toString();
    }
}
